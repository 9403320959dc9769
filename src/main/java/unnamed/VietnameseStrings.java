/*
 * Being compile-time constants, these strings are inlined into every class that reads them, so a
 * changed text needs those classes rebuilt as well.
 */
package unnamed;

/**
 * Vietnamese labels that LocaleStrings.setLanguage copies into its fields when Vietnamese is
 * chosen.
 */
public class VietnameseStrings {
	/**
	 * Pair of labels for the two root states of the device.
	 */
	public final static String rootedDevice = "Thiết bị đã root";
	public final static String notRooted = "Thiết bị chưa root";
	/**
	 * Names of the app's main features as shown in its menus.
	 */
	public final static String malwareScan = "Quét mã độc";
	public final static String virusScan = "Quét/diệt virus";
	public final static String intrusionWarning = "Cảnh báo bị truy cập";
	public final static String safeWeb = "Duyệt Web an toàn";
	public final static String shareExperience = "Chia sẻ kinh nghiệm";
	public final static String deviceInfo = "Thông tin thiết bị";
	public final static String settings = "Cài đặt";
	/**
	 * Warning shown above the list of apps that can access calls.
	 */
	public final static String callAccessWarning = "Những ứng dụng này có khả năng truy cập cuộc gọi của bạn!";
	/**
	 * The hotline's label and its number are separate constants, so the number can be used on its
	 * own.
	 */
	public final static String hotlineLabel = "Hotline:";
	public final static String hotlineNumber = "19000000";
	/**
	 * Security tips, each one a single sentence title.
	 */
	public final static String passwordTip = "Thiết lập mật khẩu mạnh khóa máy";
	public final static String safeUseGuide = "Hướng dẫn sử dụng an toàn cho thiết bị di động android";
	public final static String autoLockTip = "Thiết lập chế độ tự động khóa máy";
	public final static String unknownSourcesTip = "Thiết lập cấu hình không cho phép cài đặt ứng dụng không rõ nguồn gốc vào máy";
	public final static String developerModeTip = "Thiết lập cấu hình bỏ chế độ gỡ rối dành cho nhà phát triển ứng dụng";
	public final static String osUpdateTip = "Sử dụng phiên bản hệ điều hành mới nhất";
	public final static String secureConnectionTip = "Sử dụng các kết nối an toàn";
	public final static String safeInstallTip = "Cài đặt ứng dụng an toàn";
	public final static String checkAppsTip = "Cách kiểm tra các ứng dụng trong máy";
	public final static String removeSoftwareGuide = "Hướng dẫn gỡ bỏ phần mềm";
	/**
	 * Texts for buttons, headers, list titles and the waiting message.
	 */
	public final static String close = "Đóng";
	public final static String deviceInfoHeader = "Thông tin thiết bị";
	public final static String listApplications = "DANH SÁCH ỨNG DỤNG";
	public final static String detail = "Chi tiết";
	public final static String pleaseWait = "Xin vui lòng chờ...";
	/**
	 * Marker shown next to a free item.
	 */
	public final static String free = "(Miễn phí)";
	public final static String customerProtection = "Bảo vệ khách hàng Contoso";
	/**
	 * Feature names and the share prompt.
	 */
	public final static String antiTheft = "Chống trộm";
	public final static String appLock = "Khóa ứng dụng";
	public final static String shareVia = "Chia sẻ qua";
	public final static String introduction = "Giới thiệu";
	public final static String callAccess = "Truy cập cuộc gọi";
	/**
	 * Pair of state labels for a feature that is on or off.
	 */
	public final static String enabled = "Đang bật";
	public final static String disabled = "Đã tắt";
	/**
	 * About text, shown as it stands.
	 */
	public final static String companyPhilosophy = "Với triết lý khách hàng là nền tảng cốt lõi để phát triển, Contoso xây dụng ứng dụng PhoneSafe để hỗ trợ khách hàng tự bảo vệ thông tin, dữ liệu cá nhân trước các nguy cooe từ internet.";
}
