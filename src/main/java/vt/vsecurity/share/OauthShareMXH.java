/*
 * Screen that loads the URL given under the intent extra "key" into a WebView with JavaScript
 * disabled, and shows a progress dialog while pages load. Links followed from the page load in the
 * same WebView. The extras bundle is kept in the saved instance state under "bundle". The action
 * bar's home arrow closes the screen.
 */
package vt.vsecurity.share;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import vt.vsecurity.R;
import vt.vsecurity.sync.BaseActivity;

@SuppressWarnings("deprecation")
public class OauthShareMXH extends BaseActivity{

	Bundle savedBundle;
	WebView webView;
	String url;
	boolean started = false;
	ProgressDialog progressDialog;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_oauth_twitter);
		setTitle(Html.fromHtml("<small>" + getString(R.string.SHARE) + "</small>"));
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
			actionBar.setIcon(getResources().getDrawable(R.drawable.icon_small2));
		}
		webView = (WebView)findViewById(R.id.wboauth);
		savedBundle = savedInstanceState == null ? null : savedInstanceState.getBundle("bundle");
		if (savedBundle == null) {
			savedBundle = getIntent().getExtras();
		}
		// The WebView is set up only when a saved or intent bundle was found; url stays null if
		// "key" is absent.
		if(savedBundle != null){
			savedBundle = getIntent().getExtras();
			if(savedBundle.getString("key") != null){
				url = savedBundle.getString("key");
			}
			webView.setWebViewClient(new PageClient());
			webView.getSettings().setJavaScriptEnabled(false);
			webView.loadUrl(url);
		}
	}

	/**
	 * Opens the progress dialog when a page starts and closes it when the page finishes.
	 */
	class PageClient extends WebViewClient{
		private final int stateStarted = 1;
		private final int stateFinished = 2;
		private int loading;
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loading the URL here keeps redirects and link taps inside this
			// WebView instead of another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			loading = stateStarted;
			// A dialog already showing is reused, so a redirect chain that starts several pages
			// shows one indeterminate, cancelable dialog.
			if(progressDialog == null || !progressDialog.isShowing()){
				progressDialog = ProgressDialog.show(OauthShareMXH.this,"", getString(R.string.LOADING),true , true);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Dismisses only after onPageStarted has run, which is when progressDialog has been
			// created.
			if(loading == stateStarted){
				progressDialog.dismiss();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Closes a dialog still on screen so it does not outlive the activity's window.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onCancel(DialogInterface dialog){
		
	}
	
	@Override
	protected boolean hasOptionsMenu() {
		return true;
	}

	@Override
	protected boolean shouldShowActionBar() {
		return true;
	}
	@Override
	protected boolean isHomeUpEnabled(){
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The home arrow enabled through isHomeUpEnabled simply closes this screen.
		if (id == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stored under "bundle", the key onCreate looks up when the activity is recreated.
		if (savedBundle != null) {
			outState.putBundle("bundle", savedBundle);
		}
		super.onSaveInstanceState(outState);
	}


}
