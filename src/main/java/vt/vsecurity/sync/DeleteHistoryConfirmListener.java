/*
 * Does the same delete-then-reload step as the clear-history confirmation, but holds the activity
 * directly. It is attached to the delete menu action rather than the clear button.
 */
package vt.vsecurity.sync;

import android.content.DialogInterface;

import unnamed.HistoryDb;

class DeleteHistoryConfirmListener implements
	DialogInterface.OnClickListener {
	
	final SyncHistoryActivity activity;
	
	DeleteHistoryConfirmListener(SyncHistoryActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		HistoryDb historyDb = new HistoryDb(this.activity);
		historyDb.open();
		historyDb.deleteByPhone(this.activity.userName);
		historyDb.close();
		this.activity.loadHistory();
	}
}
