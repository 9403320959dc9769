/*
 * Holds the app's user-facing text as mutable public static String fields that other code reads
 * directly. The initializers give Vietnamese text, so the fields are usable before any language
 * call. setLanguage then overwrites the text fields as a group, using inline literals for some and
 * constants from VietnameseStrings or EnglishStrings for others. All state is shared and global: a
 * reader sees whatever value is current when it reads, so text already copied elsewhere keeps the
 * old language until it is read again after setLanguage.
 */
package unnamed;

/**
 * Nothing here is final except VIETNAMESE, so any caller can reassign a field directly, and the
 * next setLanguage call overwrites that change.
 */
public class LocaleStrings {
	/**
	 * The initial values below are the Vietnamese texts. English text appears only after
	 * setLanguage is called with a value other than VIETNAMESE.
	 */
	public static String rootedDeviceLabel = "Thiết bị đã root";
	public static String notRootedDeviceLabel = "Thiết bị chưa root";

	public static String virusScanTitle = "Quét/diệt virus";
	public static String malwareScanTitle = "Quét mã độc";
	public static String privacyWarningTitle = "Cảnh báo bị truy cập";
	public static String safeWebTitle = "Duyệt Web an toàn";
	public static String shareExperienceTitle = "Chia sẻ kinh nghiệm";
	/**
	 * deviceInfoTitle and deviceInfoHeader start with the same text but are separate fields. In
	 * the Vietnamese branch they are refilled from two different VietnameseStrings constants, so
	 * each keeps its own value.
	 */
	public static String deviceInfoTitle = "Thông tin thiết bị";
	public static String deviceInfoHeader = "Thông tin thiết bị";
	public static String settingsTitle = "Cài đặt";
	public static String antiTheftTitle = "Chống trộm";
	public static String appLockTitle = "Khóa ứng dụng";
	public static String contactSyncTitle = "Đồng bộ danh bạ";

	/**
	 * Short day-of-week codes in Monday-to-Sunday order, presumably for the scan-schedule picker.
	 * In Vietnamese, Monday is "T2" through Saturday "T7", and Sunday is "CN". The English branch
	 * uses two-letter codes such as "MO" and "SU".
	 */
	public static String mondayLabel = "T2";
	public static String tuesdayLabel = "T3";
	public static String wednesdayLabel = "T4";
	public static String thursdayLabel = "T5";
	public static String fridayLabel = "T6";
	public static String saturdayLabel = "T7";
	public static String sundayLabel = "CN";

	public static String scanLabel = "Quét";
	/**
	 * The fields ending in Html carry bold tags, so they are meant for a widget that renders HTML.
	 * The plain twins, such as scanningMessage, carry the same words without markup. The initial
	 * text here ends in a colon and space; setLanguage(VIETNAMESE) replaces it with "<b>Đang quét
	 * </b>", which has no colon. The displayed prefix therefore depends on whether setLanguage has
	 * run.
	 */
	public static String scanningPrefixHtml = "<b>Đang quét: </b>";
	public static String scanningMessage = "Đang quét...";
	public static String scanDoneHtml = "<b>Đã quét xong!</b>";
	public static String scanDoneMessage = "Đã quét xong!";
	/**
	 * Like scanningPrefixHtml, this initial value has a colon that the Vietnamese branch of
	 * setLanguage drops. The plain detectedPrefix keeps its colon in both languages.
	 */
	public static String detectedPrefixHtml = "<b>Phát hiện: </b>";
	public static String detectedPrefix = "Phát hiện: ";
	public static String autoScanLabel = "Tự động quét";

	public static String updateMalwareTitle = "Cập nhật phần mềm độc hại";
	public static String updatingMessage = "Đang cập nhật...";
	public static String checkingUpdateMessage = "Đang kiểm tra cập nhật...";
	public static String updateNowLabel = "Cập nhật ngay";

	public static String languageLabel = "Ngôn ngữ";
	public static String shareViaLabel = "Chia sẻ qua";
	public static String vietnameseLabel = "Tiếng Việt";
	public static String englishLabel = "English";
	public static String autoUpdateLabel = "Tự động cập nhật";
	public static String wifiOnlyUpdateLabel = "Chỉ tự động cập nhật qua wifi";
	public static String scanHistoryLabel = "Nhật ký quét";
	public static String trackLocationLabel = "Theo dõi vị trí";
	public static String accessMessagesLabel = "Truy cập tin nhắn";
	public static String accessCallsLabel = "Truy cập cuộc gọi";
	public static String accessContactsLabel = "Truy cập danh bạ";
	public static String accessAccountsLabel = "Truy cập tài khoản";
	public static String accessWebHistoryLabel = "Truy cập lịch sử duyệt web";
	public static String deviceIdentityLabel = "Lấy thông tin thiết bị";
	public static String accessPrivateInfoLabel = "Truy cập nhiều thông tin riêng tư";
	/**
	 * The initializer has no trailing space after the colon, but both branches of setLanguage
	 * assign "...: " with one. Text appended directly after the label is therefore spaced only
	 * once setLanguage has run. osVersionLabel behaves the same way.
	 */
	public static String deviceNameLabel = "Tên thiết bị:";
	public static String osVersionLabel = "Phiên bản hệ điều hành:";

	/**
	 * Warning sentences shown above a list of apps grouped by one kind of access. Each pairs with
	 * an access label above, such as locationAppsMessage with trackLocationLabel.
	 */
	public static String privacyAppsMessage = "Những ứng dụng này có thể truy cập vào các thông tin cá nhân, riêng tư của bạn!";
	public static String locationAppsMessage = "Những ứng dụng này có khả năng theo dõi vị trí của bạn!";
	public static String messageAppsMessage = "Những ứng dụng này có khả năng truy cập tin nhắn của bạn!";
	public static String callAppsMessage = "Những ứng dụng này có khả năng truy cập cuộc gọi của bạn!";
	public static String contactAppsMessage = "Những ứng dụng này có khả năng truy cập danh bạ của bạn!";
	public static String accountAppsMessage = "Những ứng dụng này có khả năng lấy thông tin các tài khoản google, facebook, twitter... đã đăng nhập trên máy bạn!";
	public static String webHistoryAppsMessage = "Những ứng dụng này có khả năng theo dõi lịch sử duyệt web của bạn!";
	public static String deviceInfoAppsMessage = "Những ứng dụng này có khả năng đọc các thông tin của thiết bị như số thuê bao, serial của SIM, tên máy...!";
	public static String manyPrivacyAppsMessage = "Những ứng dụng này có khả năng truy cập nhiều thông tin cá nhân, riêng tư trên máy bạn!";
	public static String uninstallLabel = "Gỡ bỏ";
	/**
	 * The header embeds HTML font markup (black, bold) and needs an HTML-capable text view. Both
	 * language variants keep the same markup around the words.
	 */
	public static String appActionsHeader = "<font color=#000000><b>Ứng dụng này có thể thực hiện các hành động sau:</b></font>";

	/**
	 * One sentence per capability an app may have; these presumably appear under appActionsHeader
	 * in an app's detail view.
	 */
	public static String accountPermissionText = "Lấy thông tin các tài khoản Google, Facebook trên máy của bạn.";
	public static String contactsPermissionText = "Lấy danh bạ, nhật ký cuộc gọi của bạn.";
	public static String smsPermissionText = "Lấy/chặn các tin nhắn SMS/MMS của bạn.";
	public static String cameraPermissionText = "Tự động chụp ảnh, quay video.";
	public static String recordPermissionText = "Tự động ghi âm cuộc gọi, ghi âm các âm thanh xung quanh bạn.";
	public static String webHistoryPermissionText = "Lấy/thay đổi thông tin lịch sử truy cập web.";
	public static String locationPermissionText = "Theo dõi vị trí thiết bị.";
	public static String sendSmsPermissionText = "Tự động nhắn tin/ gọi điện.";
	public static String deviceInfoPermissionText = "Thu thập thông tin thiết bị, số thuê bao, số serial của SIM.";
	public static String autoRunText = "Tự động chạy sau khi máy khởi động xong.";
	public static String noNetworkMessage = "Không có kết nối mạng!";
	/**
	 * totalScannedLabel and handledPrefix end in ": " so a count or value can be appended
	 * directly, e.g. totalScannedLabel + 42 gives "...: 42". handledLabel is the bare form without
	 * the separator.
	 */
	public static String totalScannedLabel = "Tổng số ứng dụng đã quét: ";
	public static String handledPrefix = "Đã xử lý: ";
	public static String handledLabel = "Đã xử lý";

	public static String deviceSafeMessage = "Thiết bị của bạn an toàn!";
	public static String newerVersionMessage = "Đã có phiên bản mới!";
	public static String newVersionPrefix = "Phiên bản mới: ";
	public static String autoScanTitle = "Tự động quét";
	/**
	 * securityAppTitle and customerProtectionTitle start with identical text. In the English
	 * branch the first gets a literal while the second comes from EnglishStrings, so the two can
	 * differ after a switch.
	 */
	public static String securityAppTitle = "Bảo vệ khách hàng Contoso";

	public static String updateErrorMessage = "Có lỗi khi cập nhật!";
	public static String updateDoneMessage = "Đã cập nhật xong!";
	public static String upToDateMessage = "Không có cập nhật mới!";
	public static String chromeHintMessage = "Bạn hãy cài trình duyệt chrome để sử dụng tính năng này tốt hơn!";
	public static String uninstalledMessage = "Đã gỡ bỏ";
	public static String getDeviceInfoLabel = "Lấy thông tin thiết bị";
	public static String clearLogLabel = "Xóa nhật ký";
	public static String clearLogConfirmMessage = "Bạn có chắc chắn muốn xóa toàn bộ nhật ký quét không?";
	public static String hotlineLabel = "Hotline:";
	/**
	 * The hotline number is kept as a String, so no digits are lost to numeric parsing. Both
	 * branches of setLanguage replace it with the language's own constant.
	 */
	public static String hotlineNumber = "19000000";
	/**
	 * VIETNAMESE is the only language constant. setLanguage compares against it, so any other int,
	 * e.g. 0 or 2, selects English.
	 */
	public final static int VIETNAMESE = 1;
	/**
	 * language starts as VIETNAMESE to match the Vietnamese initializers. setLanguage stores its
	 * argument unchanged, so after setLanguage(2) this holds 2 while English text is active.
	 * Callers that test language should compare it with VIETNAMESE rather than expect a specific
	 * English value.
	 */
	public static int language = VIETNAMESE;
	public static String chooseScanScheduleLabel = "Chọn lịch quét";

	/**
	 * Safety-tip labels. Both branches of setLanguage fill them from VietnameseStrings or
	 * EnglishStrings constants rather than literals, so after any switch their text comes from
	 * those classes and not from these initializers.
	 */
	public static String strongPasswordLabel = "Thiết lập mật khẩu mạnh khóa máy";

	public static String safeUsageGuideLabel = "Hướng dẫn sử dụng an toàn cho thiết bị di động android";
	public static String autoLockLabel = "Thiết lập chế độ tự động khóa máy";
	public static String blockUnknownSourcesLabel = "Thiết lập cấu hình không cho phép cài đặt ứng dụng không rõ nguồn gốc vào máy";
	public static String disableDebugLabel = "Thiết lập cấu hình bỏ chế độ gỡ rối dành cho nhà phát triển ứng dụng";
	public static String latestOsLabel = "Sử dụng phiên bản hệ điều hành mới nhất";
	public static String safeConnectionsLabel = "Sử dụng các kết nối an toàn";
	public static String installSafeAppLabel = "Cài đặt ứng dụng an toàn";
	public static String checkAppsLabel = "Cách kiểm tra các ứng dụng trong máy";
	public static String uninstallGuideLabel = "Hướng dẫn gỡ bỏ phần mềm";

	public static String detailsLabel = "Chi tiết";
	/**
	 * The one initializer in English. After setLanguage(VIETNAMESE) it takes
	 * VietnameseStrings.close, so its text before and after the first switch can differ.
	 */
	public static String closeLabel = "Close";
	public static String appListTitle = "DANH SÁCH ỨNG DỤNG";
	public static String pleaseWaitMessage = "Xin vui lòng chờ...";
	public static String customerProtectionTitle = "Bảo vệ khách hàng Contoso";
	public static String freeLabel = "(Miễn phí)";
	public static String introductionText = "Với triết lý khách hàng là nền tảng cốt lõi để phát triển, Contoso xây dụng ứng dụng PhoneSafe để hỗ trợ khách hàng tự bảo vệ thông tin, dữ liệu cá nhân trước các nguy cooe từ internet.";
	public static String introductionLabel = "Giới thiệu";
	public static String enabledLabel = "Đang bật";
	public static String disabledLabel = "Đã tắt";

	// Switches the labels to Vietnamese for VIETNAMESE, otherwise to English.
	public static void setLanguage(int lang) {
		// The argument is recorded before any field is touched, so language reflects the request
		// even for values other than VIETNAMESE.
		language = lang;
		// Only an exact match with 1 takes the Vietnamese branch. Each branch assigns the same set
		// of text fields, so a switch in either direction leaves no field holding the other
		// language's text.
		if (lang == VIETNAMESE) {
			// Many literals in this branch repeat the initializers, which makes
			// setLanguage(VIETNAMESE) restore the starting text after an English switch. The
			// exceptions noted at the HTML prefixes and the name labels mean the result is not
			// identical to the initial state.
			rootedDeviceLabel = VietnameseStrings.rootedDevice;
			notRootedDeviceLabel = VietnameseStrings.notRooted;

			malwareScanTitle = VietnameseStrings.malwareScan;
			virusScanTitle = VietnameseStrings.virusScan;
			privacyWarningTitle = VietnameseStrings.intrusionWarning;
			safeWebTitle = VietnameseStrings.safeWeb;
			shareExperienceTitle = VietnameseStrings.shareExperience;
			deviceInfoTitle = VietnameseStrings.deviceInfo;
			settingsTitle = VietnameseStrings.settings;
			// The day codes are reassigned even though they equal the initializers, because a
			// prior English switch would otherwise leave "MO".."SU" in place.
			mondayLabel = "T2";
			tuesdayLabel = "T3";
			wednesdayLabel = "T4";
			thursdayLabel = "T5";
			fridayLabel = "T6";
			saturdayLabel = "T7";
			sundayLabel = "CN";
			scanLabel = "Quét";
			scanningPrefixHtml = "<b>Đang quét </b>";
			scanningMessage = "Đang quét...";
			scanDoneHtml = "<b>Đã quét xong!</b>";
			scanDoneMessage = "Đã quét xong!";
			detectedPrefixHtml = "<b>Phát hiện </b>";
			detectedPrefix = "Phát hiện: ";
			autoScanLabel = "Tự động quét";

			updateMalwareTitle = "Cập nhật phần mềm độc hại";
			updatingMessage = "Đang cập nhật...";
			checkingUpdateMessage = "Đang kiểm tra cập nhật...";
			updateNowLabel = "Cập nhật ngay";

			languageLabel = "Ngôn ngữ";
			vietnameseLabel = "Tiếng Việt";
			englishLabel = "English";
			autoUpdateLabel = "Tự động cập nhật";
			wifiOnlyUpdateLabel = "Chỉ tự động cập nhật qua wifi";
			scanHistoryLabel = "Nhật ký quét";
			trackLocationLabel = "Theo dõi vị trí";
			accessMessagesLabel = "Truy cập tin nhắn";
			accessContactsLabel = "Truy cập danh bạ";
			accessAccountsLabel = "Truy cập tài khoản";
			accessWebHistoryLabel = "Truy cập lịch sử duyệt web";
			deviceIdentityLabel = "Lấy thông tin thiết bị";
			accessPrivateInfoLabel = "Truy cập nhiều thông tin riêng tư";
			// Trailing space added here, unlike the initializer. osVersionLabel on the next line
			// does the same.
			deviceNameLabel = "Tên thiết bị: ";
			osVersionLabel = "Phiên bản hệ điều hành: ";

			privacyAppsMessage = "Những ứng dụng này có thể truy cập vào các thông tin cá nhân, riêng tư của bạn!";
			locationAppsMessage = "Những ứng dụng này có khả năng theo dõi vị trí của bạn!";
			messageAppsMessage = "Những ứng dụng này có khả năng truy cập tin nhắn của bạn!";
			contactAppsMessage = "Những ứng dụng này có khả năng truy cập danh bạ của bạn!";
			accountAppsMessage = "Những ứng dụng này có khả năng lấy thông tin các tài khoản google, facebook, twitter... đã đăng nhập trên máy bạn!";
			webHistoryAppsMessage = "Những ứng dụng này có khả năng theo dõi lịch sử duyệt web của bạn!";
			deviceInfoAppsMessage = "Những ứng dụng này có khả năng đọc các thông tin của thiết bị như số thuê bao, serial của SIM, tên máy...!";
			manyPrivacyAppsMessage = "Những ứng dụng này có khả năng truy cập nhiều thông tin cá nhân, riêng tư trên máy bạn!";
			// Unlike its sibling app-warning messages, which are inline literals, this one is read
			// from VietnameseStrings.
			callAppsMessage = VietnameseStrings.callAccessWarning;
			uninstallLabel = "Gỡ bỏ";
			appActionsHeader = "<font color=#000000><b>Ứng dụng này có thể thực hiện các hành động sau:</b></font>";

			accountPermissionText = "Lấy thông tin các tài khoản Google, Facebook trên máy của bạn.";
			contactsPermissionText = "Lấy danh bạ, nhật ký cuộc gọi của bạn.";
			smsPermissionText = "Lấy/chặn các tin nhắn SMS/MMS của bạn.";
			cameraPermissionText = "Tự động chụp ảnh, quay video.";
			recordPermissionText = "Tự động ghi âm cuộc gọi, ghi âm các âm thanh xung quanh bạn.";
			webHistoryPermissionText = "Lấy/thay đổi thông tin lịch sử truy cập web.";
			locationPermissionText = "Theo dõi vị trí thiết bị.";
			sendSmsPermissionText = "Tự động nhắn tin/ gọi điện.";
			deviceInfoPermissionText = "Thu thập thông tin thiết bị, số thuê bao, số serial của SIM.";
			autoRunText = "Tự động chạy sau khi máy khởi động xong.";
			noNetworkMessage = "Không có kết nối mạng!";
			totalScannedLabel = "Tổng số ứng dụng đã quét: ";
			handledPrefix = "Đã xử lý: ";
			handledLabel = "Đã xử lý";

			deviceSafeMessage = "Thiết bị của bạn an toàn!";
			newerVersionMessage = "Đã có phiên bản mới!";
			newVersionPrefix = "Phiên bản mới: ";
			autoScanTitle = "Tự động quét";
			securityAppTitle = "Bảo vệ khách hàng Contoso";

			updateErrorMessage = "Có lỗi khi cập nhật!";
			updateDoneMessage = "Đã cập nhật xong!";
			upToDateMessage = "Không có cập nhật mới!";
			chromeHintMessage = "Bạn hãy cài trình duyệt chrome để sử dụng tính năng này tốt hơn!";
			uninstalledMessage = "Đã gỡ bỏ";
			getDeviceInfoLabel = "Lấy thông tin thiết bị";
			clearLogLabel = "Xóa nhật ký";
			clearLogConfirmMessage = "Bạn có chắc chắn muốn xóa toàn bộ nhật ký quét không?";
			// The hotline label and number come from VietnameseStrings, so both follow whatever
			// that class holds rather than the initial values above.
			hotlineLabel = VietnameseStrings.hotlineLabel;
			hotlineNumber = VietnameseStrings.hotlineNumber;
			chooseScanScheduleLabel = "Chọn lịch quét";

			strongPasswordLabel = VietnameseStrings.passwordTip;

			safeUsageGuideLabel = VietnameseStrings.safeUseGuide;
			autoLockLabel = VietnameseStrings.autoLockTip;
			blockUnknownSourcesLabel = VietnameseStrings.unknownSourcesTip;
			disableDebugLabel = VietnameseStrings.developerModeTip;
			latestOsLabel = VietnameseStrings.osUpdateTip;
			safeConnectionsLabel = VietnameseStrings.secureConnectionTip;
			installSafeAppLabel = VietnameseStrings.safeInstallTip;
			checkAppsLabel = VietnameseStrings.checkAppsTip;
			uninstallGuideLabel = VietnameseStrings.removeSoftwareGuide;

			closeLabel = VietnameseStrings.close;
			// deviceInfoHeader and deviceInfoTitle are refilled from different constants,
			// VietnameseStrings.deviceInfoHeader and VietnameseStrings.deviceInfo.
			deviceInfoHeader = VietnameseStrings.deviceInfoHeader;
			appListTitle = VietnameseStrings.listApplications;
			detailsLabel = VietnameseStrings.detail;
			pleaseWaitMessage = VietnameseStrings.pleaseWait;
			freeLabel = VietnameseStrings.free;
			customerProtectionTitle = VietnameseStrings.customerProtection;
			antiTheftTitle = VietnameseStrings.antiTheft;
			appLockTitle = VietnameseStrings.appLock;
			// contactSyncTitle stays a literal here, while its neighbours antiTheftTitle and
			// appLockTitle come from VietnameseStrings.
			contactSyncTitle = "Đồng bộ danh bạ";
			shareViaLabel = VietnameseStrings.shareVia;

			introductionText = VietnameseStrings.companyPhilosophy;
			introductionLabel = VietnameseStrings.introduction;
			// accessCallsLabel is assigned here near the end of the branch rather than with the
			// other access labels, but it is still set on each Vietnamese switch.
			accessCallsLabel = VietnameseStrings.callAccess;
			enabledLabel = VietnameseStrings.enabled;
			disabledLabel = VietnameseStrings.disabled;

		} else {
			// The English branch uses literals for most fields and takes the hotline, safety tips,
			// close, list, detail, wait, protection, free and enabled/disabled texts from
			// EnglishStrings.
			rootedDeviceLabel = "Rooted device!";
			notRootedDeviceLabel = "Non-rooted device!";
			malwareScanTitle = "Malware Scanner";
			virusScanTitle = "Virus Scan";
			privacyWarningTitle = "Privacy Advisor";
			safeWebTitle = "Safe Browser";
			shareExperienceTitle = "Use safely device";
			deviceInfoTitle = "Device Info";
			settingsTitle = "Settings";

			mondayLabel = "MO";
			tuesdayLabel = "TU";
			wednesdayLabel = "WE";
			thursdayLabel = "TH";
			fridayLabel = "FR";
			saturdayLabel = "SA";
			sundayLabel = "SU";
			scanLabel = "Scan";
			scanningPrefixHtml = "<b>Scanning </b>";
			scanningMessage = "Scanning...";
			scanDoneHtml = "<b>Scan completed!</b>";
			scanDoneMessage = "Scan completed!";
			detectedPrefixHtml = "<b>Detected </b>";
			detectedPrefix = "Detected: ";
			autoScanLabel = "Automatically scan";

			updateMalwareTitle = "Update";
			updatingMessage = "Updating...";
			checkingUpdateMessage = "Update checking...";
			updateNowLabel = "Update now";

			languageLabel = "Languague";
			// Both language names keep their native spelling in both branches, so a language
			// chooser shows "Tiếng Việt" and "English" whichever language is active.
			vietnameseLabel = "Tiếng Việt";
			englishLabel = "English";
			autoUpdateLabel = "Automatically update";
			wifiOnlyUpdateLabel = "Only update through wifi";
			scanHistoryLabel = "Scan history";
			trackLocationLabel = "Track Location";
			accessMessagesLabel = "Access Message";
			accessCallsLabel = "Access Calls";
			accessContactsLabel = "Access Contacts";
			accessAccountsLabel = "Access Accounts";
			accessWebHistoryLabel = "Access Web History";
			deviceIdentityLabel = "Identity";
			accessPrivateInfoLabel = "Access Many Secret Info";
			deviceNameLabel = "Device name: ";
			osVersionLabel = "OS Version: ";

			privacyAppsMessage = "These apps can access your privacy information!";
			locationAppsMessage = "These apps can track your location!";
			messageAppsMessage = "These apps can access your SMS/MMS!";
			callAppsMessage = "These apps can access your calls!";
			contactAppsMessage = "These apps can access your contacts!";
			accountAppsMessage = "These apps can access your accounts like google, facebook, twitter... that added to your device!";
			webHistoryAppsMessage = "These apps can get your web history!";
			deviceInfoAppsMessage = "These apps can read device info like SIM number, SIM serial, device name...!";
			manyPrivacyAppsMessage = "These apps can access many your privacy information!";
			uninstallLabel = "Uninstall";
			appActionsHeader = "<font color=#000000><b>This application can:</b></font>";

			accountPermissionText = "Get account info of your Google account, Facebook account...";
			contactsPermissionText = "Get your contacts, call logs.";
			smsPermissionText = "Get/block your SMS/MMS.";
			cameraPermissionText = "Take picture, record video.";
			recordPermissionText = "Record call, audio.";
			webHistoryPermissionText = "Get/change web history.";
			locationPermissionText = "Track location.";
			sendSmsPermissionText = "Send sms/ call out.";
			deviceInfoPermissionText = "Get device info, serial SIM, SIM number.";
			autoRunText = "Auto run after device booted.";
			noNetworkMessage = "No network connectivity!";
			totalScannedLabel = "Total applications scanned: ";
			handledPrefix = "Solved: ";
			handledLabel = "Solved";

			deviceSafeMessage = "Your device is safe!";
			newerVersionMessage = "There is a newer version!";
			newVersionPrefix = "New version: ";
			autoScanTitle = "Auto Scan";
			securityAppTitle = "Contoso Mobile Security";

			updateErrorMessage = "Update error!";
			// Both outcomes read "Uptodate!" in English, so a finished update and a no-update
			// result show the same text. The Vietnamese branch gives them different sentences.
			updateDoneMessage = "Uptodate!";
			upToDateMessage = "Uptodate!";
			chromeHintMessage = "Please install chrome browser to use this function!";
			uninstalledMessage = "Uninstalled";
			getDeviceInfoLabel = "Get device info";
			clearLogLabel = "Clear log";
			clearLogConfirmMessage = "Do you want to clear all scanned log?";
			// These EnglishStrings constants mirror the VietnameseStrings ones used in the other
			// branch, so each language fills the same fields from its own class.
			hotlineLabel = EnglishStrings.hotlineLabel;
			hotlineNumber = EnglishStrings.hotlineNumber;
			chooseScanScheduleLabel = "choose the time scanning";

			strongPasswordLabel = EnglishStrings.passwordTip;

			safeUsageGuideLabel = EnglishStrings.safeUseGuide;
			autoLockLabel = EnglishStrings.autoLockTip;
			blockUnknownSourcesLabel = EnglishStrings.unknownSourcesTip;
			disableDebugLabel = EnglishStrings.developerModeTip;
			latestOsLabel = EnglishStrings.osUpdateTip;
			safeConnectionsLabel = EnglishStrings.secureConnectionTip;
			installSafeAppLabel = EnglishStrings.safeInstallTip;
			checkAppsLabel = EnglishStrings.checkAppsTip;
			uninstallGuideLabel = EnglishStrings.removeSoftwareGuide;

			closeLabel = EnglishStrings.close;
			// The English header is an inline literal equal to deviceInfoTitle, while the
			// Vietnamese branch reads it from a constant.
			deviceInfoHeader = "Device Info";
			appListTitle = EnglishStrings.listApplications;
			detailsLabel = EnglishStrings.detail;
			pleaseWaitMessage = EnglishStrings.pleaseWait;
			customerProtectionTitle = EnglishStrings.customerProtection;
			freeLabel = EnglishStrings.free;
			// The English introduction is inline, while the Vietnamese branch reads
			// introductionText and introductionLabel from VietnameseStrings.
			introductionText = "With the philosophy that customers are the core foundation of its growth, Contoso built the PhoneSafe application to help customers protect their own information and personal data against threats from the internet.";
			introductionLabel = "Introduction";
			antiTheftTitle = "Anti-theft";
			appLockTitle = "App Lock";
			contactSyncTitle = "Sync";
			shareViaLabel = "Share via";

			// The enabled/disabled status words come from EnglishStrings, as the Vietnamese branch
			// takes them from VietnameseStrings.
			enabledLabel = EnglishStrings.enabled;
			disabledLabel = EnglishStrings.disabled;
		}
	}
}
