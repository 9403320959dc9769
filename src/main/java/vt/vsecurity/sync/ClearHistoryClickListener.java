/*
 * Handles the clear-history button of SyncHistoryActivity by showing a confirmation dialog. Only
 * the positive button acts, handing off to ClearHistoryConfirmListener, which reaches the activity
 * through this listener's activity field.
 */
package vt.vsecurity.sync;

import android.app.AlertDialog;
import android.view.View;

import unnamed.LocaleStrings;

import vt.vsecurity.R;

class ClearHistoryClickListener implements View.OnClickListener {
		
		final SyncHistoryActivity activity;
		
		ClearHistoryClickListener(SyncHistoryActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(LocaleStrings.clearLogLabel);
			builder.setMessage(activity.getString(R.string.text_delete_sync));
			builder.setPositiveButton("Đồng ý",
					new ClearHistoryConfirmListener(this));
			// A null listener makes the negative button only dismiss the dialog.
			builder.setNegativeButton("Hủy", null);
			builder.show();
		}
	}
