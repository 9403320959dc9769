package vt.languague.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.LocaleStrings;
import vt.vsecurity.R;
import vt.vsecurity.SafeUseActivity;

@RunWith(RobolectricTestRunner.class)
public class PopupDialogsTest {

	private static <T extends DialogFragment> T show(FragmentActivity host, T dialog) {
		dialog.show(host.getSupportFragmentManager(), "popup");
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	private static String text(DialogFragment dialog, int id) {
		return ((TextView) dialog.getView().findViewById(id)).getText().toString();
	}

	@Test
	public void infoAndWebPopupsShowTheirValuesAndClose() {
		SafeUseActivity host = Robolectric.setupActivity(SafeUseActivity.class);
		InfoDialogFragment info = new InfoDialogFragment();
		Bundle args = new Bundle();
		args.putString("name", "Pixel");
		args.putString("verision", "15");
		args.putString("imei", "358240051111110");
		args.putString("root", LocaleStrings.notRootedDeviceLabel);
		info.setArguments(args);
		show(host, info);
		assertEquals(LocaleStrings.deviceInfoHeader, text(info, R.id.tv_dialog_title));
		assertEquals("Pixel", text(info, R.id.tvName));
		assertEquals("15", text(info, R.id.tvVerision));
		assertEquals("358240051111110", text(info, R.id.tvIMEI));
		assertEquals(LocaleStrings.notRootedDeviceLabel, text(info, R.id.tvRoot));
		info.getView().findViewById(R.id.btn_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(host.getSupportFragmentManager().findFragmentByTag("popup"));

		SafeDialogFragment web = new SafeDialogFragment();
		web.title = LocaleStrings.latestOsLabel;
		web.url = "file:///android_asset/5.html";
		show(host, web);
		assertEquals(LocaleStrings.latestOsLabel, text(web, R.id.tv_dialog_title));
		assertEquals(LocaleStrings.closeLabel, text(web, R.id.btn_ok));
		WebView page = (WebView) web.getView().findViewById(R.id.web);
		assertEquals("file:///android_asset/5.html", shadowOf(page).getLastLoadedUrl());
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "app://caidatthongtinmay"));
		assertEquals(Settings.ACTION_DEVICE_INFO_SETTINGS, shadowOf(host).getNextStartedActivity().getAction());

		// The verify popup has no view of its own: it shows its empty frame.
		verifyDialogFragment verify = new verifyDialogFragment();
		Bundle phone = new Bundle();
		phone.putString("phone", "0912345678");
		verify.setArguments(phone);
		show(host, verify);
		assertTrue(verify.getDialog().isShowing());
		assertEquals("0912345678", verify.phone);
	}
}
