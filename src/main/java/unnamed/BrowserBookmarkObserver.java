/*
 * Only the watched content address differs. The platform browser's bookmarks URI goes to the
 * parent's package-private constructor, and all matching logic is inherited.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.provider.Browser;

/**
 * The same check as ChromeBookmarkObserver on the stock browser's history.
 */
public class BrowserBookmarkObserver extends ChromeBookmarkObserver {

	public BrowserBookmarkObserver(Handler handler, Context context) {
		super(handler, context, Browser.BOOKMARKS_URI);
	}
}
