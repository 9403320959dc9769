/*
 * Compile-time constants. Because they are static final String literals, their uses are copied
 * into the calling classes, so changing a value means recompiling those callers too. The fields
 * fall into a hotline pair, the titles of safety advice topics, general screen words, and status
 * words for free and on or off.
 */
package unnamed;

/**
 * English labels that LocaleStrings.setLanguage copies into its fields for any language other
 * than Vietnamese.
 */
public class EnglishStrings {
	public final static String hotlineLabel = "Hotline:";
	public final static String hotlineNumber = "19000000";
	/**
	 * Titles of the safety advice topics, from screen lock through software removal.
	 */
	public final static String passwordTip = "Set a strong screen lock password";
	public final static String safeUseGuide = "Safe use guide for Android mobile devices";
	public final static String autoLockTip = "Set the device to lock automatically";
	public final static String unknownSourcesTip = "Do not allow installing applications from unknown sources";
	public final static String developerModeTip = "Turn off the debugging mode for application developers";
	public final static String osUpdateTip = "Use the latest operating system version";
	public final static String secureConnectionTip = "Use secure connections";
	public final static String safeInstallTip = "Install applications safely";
	public final static String checkAppsTip = "How to check the applications on your device";
	public final static String removeSoftwareGuide = "How to uninstall software";
	/**
	 * General interface words: a button, headings and progress text.
	 */
	public final static String close = "Close";
	public final static String listApplications = "APPLICATION LIST";
	public final static String detail = "Details";
	public final static String pleaseWait = "Please wait...";
	public final static String customerProtection = "Contoso Customer Protection";
	/**
	 * Status words shown next to a feature or offer.
	 */
	public final static String free = "(Free)";
	public final static String enabled = "Enabled";
	public final static String disabled = "Disabled";
}
