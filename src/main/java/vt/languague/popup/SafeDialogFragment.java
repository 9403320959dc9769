package vt.languague.popup;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.LocaleStrings;

import vt.vsecurity.R;

/**
 * Every dialog in this package repeats the same setup. The window has no title bar and a
 * transparent background, is full width and wraps its content. It is cancellable by outside touch
 * only when isCancelable() returns true.
 */
@SuppressLint("NewApi")
public class SafeDialogFragment extends DialogFragment implements View.OnClickListener {

	/** The title view. */
	TextView titleView;

	/** The web view. */
	WebView webView;

	/** The ok button. */
	TextView okButton;

	/** The url. */
	public String url;

	/** The title. */
	public String title;

	/**
	 * requestWindowFeature must run before setContentView, because Android refuses window features
	 * once content has been added.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);

		RelativeLayout root = new RelativeLayout(getActivity());

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		dialog.setContentView(root);
	
		// When isCancelable() is false, neither an outside touch nor the back key closes the dialog.
		if (!isCancelable()) {
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
		}

		else {
			dialog.setCanceledOnTouchOutside(true);
		}
		// Set after setContentView so the width and height apply to the window that now holds the
		// content.
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		return dialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated fragment takes back the title and url the caller set on the first one.
		if (savedInstanceState != null) {
			title = savedInstanceState.getString("title");
			url = savedInstanceState.getString("url");
		}
	}

	/**
	 * addOnLayoutChangeListener exists only from API 11.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// root view
		View v = inflater.inflate(R.layout.dialog_webview, container, false);

		okButton = (TextView) v.findViewById(R.id.btn_ok);

		titleView = (TextView) v.findViewById(R.id.tv_dialog_title);

		webView = (WebView) v.findViewById(R.id.web);

		// title and url are read here, so they must be set before the view is created.
		titleView.setText(title);

		okButton.setText(LocaleStrings.closeLabel);

		okButton.setOnClickListener(this);

		webView.loadUrl(url);

		// The title must be selected for a TextView marquee to scroll.
		titleView.setSelected(true);
		titleView.setEnabled(true);

		titleView.addOnLayoutChangeListener(new TitleLayoutListener(this));

		webView.setWebViewClient(new SettingsUrlWebViewClient(getActivity()));

		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("title", title);
		outState.putString("url", url);
	}

}
