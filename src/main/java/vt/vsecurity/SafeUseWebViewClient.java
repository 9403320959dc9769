package vt.vsecurity;

import vt.languague.popup.SettingsUrlWebViewClient;

/**
 * Opens the settings links of a guide page shown by SafeUseActivityDetail, with the same markers
 * as the safe-use dialog.
 */
class SafeUseWebViewClient extends SettingsUrlWebViewClient {

	SafeUseWebViewClient(SafeUseActivityDetail activity) {
		super(activity);
	}
}
