/*
 * Runs when the clear-history dialog is confirmed. It deletes every history row stored for the
 * activity's current userName, then calls loadHistory so the list and the clear button reflect the
 * emptied table.
 */
package vt.vsecurity.sync;

import android.content.DialogInterface;

import unnamed.HistoryDb;

class ClearHistoryConfirmListener implements
		DialogInterface.OnClickListener {

	final ClearHistoryClickListener holder;

	ClearHistoryConfirmListener(ClearHistoryClickListener holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		HistoryDb historyDb = new HistoryDb(this.holder.activity);
		historyDb.open();
		historyDb.deleteByPhone(this.holder.activity.userName);
		historyDb.close();
		this.holder.activity.loadHistory();
	}
}
