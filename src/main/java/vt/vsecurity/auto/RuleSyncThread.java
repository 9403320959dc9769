package vt.vsecurity.auto;

import unnamed.AppListDatabase;

import vt.vsecurity.setting.PrefsHelper;

/**
 * Records the last row ID of the four link and app tables in preferences.
 */
class RuleSyncThread extends Thread {

	final Auto owner;

	RuleSyncThread(final Auto owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			AppListDatabase db = new AppListDatabase(
					owner.getApplicationContext());
			db.open();
			PrefsHelper.setString("miwl", db.getLastIdFrom("WHITELINK"),
					owner.getApplicationContext());
			PrefsHelper.setString("mibl", db.getLastIdFrom("BLACKLINK"),
					owner.getApplicationContext());
			PrefsHelper.setString("miwa", db.getLastIdFrom("WHITEAPP"),
					owner.getApplicationContext());
			PrefsHelper.setString("miba", db.getLastIdFrom("BLACKAPP"),
					owner.getApplicationContext());
			db.close();
			// Set only after all four values are stored. Any exception skips it, so the next
			// service start retries.
			PrefsHelper.setInt("f", 1, owner.getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
