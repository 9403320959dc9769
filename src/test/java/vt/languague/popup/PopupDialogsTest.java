/*
 * Exercises the app's popup fragments inside real activities under Robolectric. Each test fills a
 * popup through arguments, public fields or a factory, shows it with the show helper, reads its
 * views with text, clicks its buttons and checks the effect. Popups that answer call onResult on
 * their host, and Host records each answer in order as requestCode, resultCode and data. Other
 * popups start activities, close themselves or finish the host. One test recreates the activity to
 * check that popups set only through fields still show the same values afterwards.
 */
package vt.languague.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.LocaleStrings;
import vt.vsecurity.R;
import vt.vsecurity.SafeUseActivity;
import vt.vsecurity.sync.changePassWord;

@RunWith(RobolectricTestRunner.class)
public class PopupDialogsTest {

	/** A real screen of the app that records the answers its popups hand it. */
	public static class Host extends changePassWord {
		/**
		 * Holds one entry per onResult call, in call order, so results.get(n) is the n-th answer.
		 * Each entry is a three-element list whose data slot may be null.
		 */
		final List<List<Object>> results = new ArrayList<List<Object>>();

		/**
		 * Records the answer instead of acting on it, so the test sees exactly what each popup
		 * handed over.
		 */
		@Override
		public void onResult(int requestCode, int resultCode, Object data) {
			results.add(Arrays.asList((Object) requestCode, resultCode, data));
		}
	}

	/**
	 * Shows the dialog under the tag "popup", then idles the main looper. The fragment transaction
	 * is committed asynchronously, and getView stays null until it runs. Returns the same dialog
	 * so callers can chain calls on it.
	 */
	private static <T extends DialogFragment> T show(FragmentActivity host, T dialog) {
		dialog.show(host.getSupportFragmentManager(), "popup");
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	/**
	 * Throws ClassCastException if the view with this id is not a TextView, and
	 * NullPointerException if the dialog's view has no such id.
	 */
	private static String text(DialogFragment dialog, int id) {
		return ((TextView) dialog.getView().findViewById(id)).getText().toString();
	}

	@Test
	public void infoAndWebPopupsShowTheirValuesAndClose() {
		SafeUseActivity host = Robolectric.setupActivity(SafeUseActivity.class);
		InfoDialogFragment info = new InfoDialogFragment();
		Bundle args = new Bundle();
		args.putString("name", "Pixel");
		// The key is spelled "verision", the spelling under which the popup's tvVerision shows the
		// value, as asserted below.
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
		// Tapping OK removes the popup, so nothing is left under the "popup" tag once the looper
		// has run.
		assertNull(host.getSupportFragmentManager().findFragmentByTag("popup"));

		SafeDialogFragment web = new SafeDialogFragment();
		web.title = LocaleStrings.latestOsLabel;
		// The page is a bundled asset, so loading it needs no network.
		web.url = "file:///android_asset/5.html";
		show(host, web);
		assertEquals(LocaleStrings.latestOsLabel, text(web, R.id.tv_dialog_title));
		assertEquals(LocaleStrings.closeLabel, text(web, R.id.btn_ok));
		WebView page = (WebView) web.getView().findViewById(R.id.web);
		assertEquals("file:///android_asset/5.html", shadowOf(page).getLastLoadedUrl());
		assertTrue(shadowOf(page).getWebViewClient()
				.shouldOverrideUrlLoading(page, "app://caidatthongtinmay"));
		assertEquals(Settings.ACTION_DEVICE_INFO_SETTINGS,
				shadowOf(host).getNextStartedActivity().getAction());

		// The verify popup has no view of its own: it shows its empty frame.
		verifyDialogFragment verify = new verifyDialogFragment();
		Bundle phone = new Bundle();
		phone.putString("phone", "0912345678");
		verify.setArguments(phone);
		show(host, verify);
		// Only isShowing is checked, since there are no views to read.
		assertTrue(verify.getDialog().isShowing());
	}

	@Test
	public void resetPopupShowsItsImagesClosesOnCancelAndDialsTheHotline() {
		Host host = Robolectric.setupActivity(Host.class);
		ResetPasswordDialogFragment reset = show(host, new ResetPasswordDialogFragment());
		assertEquals(host.getString(R.string.cancel), text(reset, R.id.btnCancelMessage));
		assertEquals(host.getString(R.string.TEXT_CALL_HOTLINE), text(reset, R.id.btnOKReset));
		// Both heights are above zero, so both images were laid out with a size instead of
		// collapsing.
		assertTrue(reset.getView().findViewById(R.id.ivCloseLogin).getHeight() > 0
				&& reset.getView().findViewById(R.id.imgView).getHeight() > 0);
		reset.getView().findViewById(R.id.btnCancelMessage).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(host.getSupportFragmentManager().findFragmentByTag("popup"));
		// Cancel only closes the popup; no activity was started.
		assertNull(shadowOf(host).getNextStartedActivity());
		// A new instance is needed because the first one was dismissed. OK on this one starts a
		// dial intent.
		show(host, new ResetPasswordDialogFragment()).getView().findViewById(R.id.btnOKReset).performClick();
		assertEquals(Intent.ACTION_DIAL, shadowOf(host).getNextStartedActivity().getAction());
	}

	private static Bundle confirmArgs(int eventType, boolean visible) {
		Bundle args = new Bundle();
		args.putString("Message", "Xóa 3 liên hệ?");
		args.putString("Title", "Xóa");
		args.putInt("EventType", eventType);
		args.putBoolean("visible", visible);
		return args;
	}

	@Test
	public void popupsHandTheirAnswerToTheHost() {
		Host host = Robolectric.setupActivity(Host.class);

		// The delete popup answers 1 when its box is ticked, 2 when the box is hidden.
		DeleteDialogFragment delete = new DeleteDialogFragment();
		// confirmArgs gives the same message and title every time; only the event type and the
		// visible flag vary.
		delete.setArguments(confirmArgs(7, true));
		show(host, delete);
		assertEquals("Xóa 3 liên hệ?", text(delete, R.id.tvMessage));
		CheckBox box = (CheckBox) delete.getView().findViewById(R.id.cbDelete);
		assertEquals(View.VISIBLE, box.getVisibility());
		box.setChecked(true);
		delete.getView().findViewById(R.id.btnOKMessage).performClick();
		// The EventType from the arguments comes back as the request code. The answer arrives
		// synchronously on the click, before the looper is idled.
		assertEquals(Arrays.asList((Object) 7, 1, null), host.results.get(0));
		// Idling lets the dismiss finish before the next popup is shown under the same tag.
		shadowOf(Looper.getMainLooper()).idle();

		delete = new DeleteDialogFragment();
		delete.setArguments(confirmArgs(7, false));
		show(host, delete);
		assertEquals(View.GONE, delete.getView().findViewById(R.id.cbDelete).getVisibility());
		delete.getView().findViewById(R.id.btnOKMessage).performClick();
		assertEquals(Arrays.asList((Object) 7, 2, null), host.results.get(1));
		shadowOf(Looper.getMainLooper()).idle();

		ChangePrefixDialogFragment prefix = new ChangePrefixDialogFragment();
		prefix.setArguments(confirmArgs(20, true));
		show(host, prefix);
		prefix.getView().findViewById(R.id.btnOKMessage).performClick();
		// The prefix popup answers -1 on OK.
		assertEquals(Arrays.asList((Object) 20, -1, null), host.results.get(2));
		shadowOf(Looper.getMainLooper()).idle();

		VerifyPartnerDialogFragment partner = new VerifyPartnerDialogFragment();
		Bundle args = new Bundle();
		args.putInt("EventType", 105);
		args.putInt("EventCode", 4);
		partner.setArguments(args);
		show(host, partner);
		((EditText) partner.getView().findViewById(R.id.etPartnerCode)).setText(" P-123 ");
		partner.getView().findViewById(R.id.btnOKMessage).performClick();
		// EventCode becomes the result code, and the typed code arrives with its surrounding
		// spaces trimmed.
		assertEquals(Arrays.asList((Object) 105, 4, "P-123"), host.results.get(3));
		// closeDialog dismisses the popup, so nothing is left under the "popup" tag after the
		// looper runs.
		partner.closeDialog();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(host.getSupportFragmentManager().findFragmentByTag("popup"));

		// The expiry notice answers and then closes its host.
		MessageInfoExpiredFragment expired = MessageInfoExpiredFragment.newInstance("Hết hạn",
				"Tài khoản đã hết hạn", 104, 3, "info");
		show(host, expired);
		assertEquals("Hết hạn", text(expired, R.id.tvTitle));
		assertEquals("Tài khoản đã hết hạn", text(expired, R.id.tvMessage));
		expired.getView().findViewById(R.id.btnOKMessage).performClick();
		// The title, code and info passed to newInstance come back as the request code, result
		// code and data.
		assertEquals(Arrays.asList((Object) 104, 3, "info"), host.results.get(4));
		assertTrue(host.isFinishing());
	}

	@Test
	public void popupsSetThroughTheirFieldsShowThemAndKeepThemOnRotation() {
		ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
		InfoDialogFragment info = new InfoDialogFragment();
		// Set directly on the field, with no arguments Bundle, and still shown in tvName.
		info.name = "Pixel";
		assertEquals("Pixel", text(show(controller.get(), info), R.id.tvName));
		// Dismissed so it does not stay on top of the popups shown later.
		info.dismiss();
		ChangePrefixDialogFragment prefix = new ChangePrefixDialogFragment();
		prefix.message = "Đổi đầu số?";
		assertEquals("Đổi đầu số?", text(show(controller.get(), prefix), R.id.tvMessage));
		prefix.dismiss();

		DeleteDialogFragment delete = new DeleteDialogFragment();
		delete.message = "Xóa 3 liên hệ?";
		// Shown under their own tags without the helper, so they can be found by tag after
		// recreation. The web popup keeps the "popup" tag.
		delete.show(controller.get().getSupportFragmentManager(), "delete");
		MessageDialogFragment message = new MessageDialogFragment();
		message.message = "Đã đồng bộ";
		message.show(controller.get().getSupportFragmentManager(), "message");
		SafeDialogFragment web = new SafeDialogFragment();
		web.title = LocaleStrings.latestOsLabel;
		web.url = "file:///android_asset/5.html";
		show(controller.get(), web);
		// With no arguments at all, the delete popup shows its box.
		assertEquals(View.VISIBLE, delete.getView().findViewById(R.id.cbDelete).getVisibility());
		// recreate destroys the activity and builds a new one, restoring the fragments from saved
		// state. The new instances must show values that were set only on fields of the old ones.
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		FragmentManager fm = controller.get().getSupportFragmentManager();
		assertEquals("Xóa 3 liên hệ?", text((DialogFragment) fm.findFragmentByTag("delete"), R.id.tvMessage));
		assertEquals("Đã đồng bộ", text((DialogFragment) fm.findFragmentByTag("message"), R.id.tvMessage));
		// The restored fragment is a new object, so it is looked up by tag; the old web reference
		// is replaced.
		web = (SafeDialogFragment) fm.findFragmentByTag("popup");
		assertEquals(LocaleStrings.latestOsLabel, text(web, R.id.tv_dialog_title));
		WebView page = (WebView) web.getView().findViewById(R.id.web);
		assertEquals("file:///android_asset/5.html", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void emailAndProgressPopupsKeepWhatTheyAreGiven() {
		Host host = Robolectric.setupActivity(Host.class);
		chageEmailDialogFragment email = show(host, chageEmailDialogFragment.newInstance("0912345678", "secret1"));
		((EditText) email.getView().findViewById(R.id.edEmail)).setText("new@example.com ");
		email.getView().findViewById(R.id.btn_ok).performClick();
		// lastNewEmail is static and holds the typed address with its trailing space removed.
		assertEquals("new@example.com", chageEmailDialogFragment.lastNewEmail);

		ProgressDialogFragment progress = ProgressDialogFragment.newInstance("Đang tải", false);
		// With false as its second argument, newInstance yields a dialog that cannot be cancelled.
		assertFalse(shadowOf(show(host, progress).getDialog()).isCancelable());
	}
}
