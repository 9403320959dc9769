/*
 * Reports the outcome of the feed dialog opened by FacebookShare.publishFeed as a long toast in
 * the sharing activity. A returned post id shows success. A missing id or the dialog's close
 * button shows the cancel text. Any other error shows the error text.
 */
package vt.vsecurity.share;

import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.widget.WebDialog;

import vt.vsecurity.R;

class ShareDialogListener implements WebDialog.OnCompleteListener{
	/**
	 * Supplies the activity the toasts are shown in and whose strings they use.
	 */
	final FacebookShare owner;
	
	ShareDialogListener(FacebookShare owner){
		this.owner=owner;
	}
	
	@Override
    public void onComplete(Bundle values, FacebookException error) {
        if (error == null) {
            // When the story is posted, report success
            final String postId = values.getString("post_id");
            if (postId != null) {
            	Toast.makeText(owner.activity, owner.activity.getString(R.string.TEXT_NOTIFY_SHARE_FACE_BOOK_SUCCESS), Toast.LENGTH_LONG).show();
            } else {
                // User clicked the Cancel button
            	Toast.makeText(owner.activity, owner.activity.getString(R.string.TEXT_NOTIFY_SHARE_FB_CANCEL), Toast.LENGTH_LONG).show();
            }
        } else if (error instanceof FacebookOperationCanceledException) {
            // User clicked the "x" button
        	Toast.makeText(owner.activity, owner.activity.getString(R.string.TEXT_NOTIFY_SHARE_FB_CANCEL), Toast.LENGTH_LONG).show();
        } else {
            // Generic, ex: network error
        	Toast.makeText(owner.activity, owner.activity.getString(R.string.TEXT_NOTIFY_SHARE_FB_ERROR), Toast.LENGTH_LONG).show();
        }
    }
}
