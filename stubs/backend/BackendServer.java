// Stand-in for the maker's server, which can't be had: a small HTTP server on 127.0.0.1 (a free
// port chosen at start) speaking the app's protocol (form posts of "method", "params" and
// "sessionId"; JSON replies {"code","message","data"}) and keeping its state in
// memory. The malware rule rows and the latest app version come from stubs/backend/rules.json.
// A new account is unverified and unpaid; only the in-process calls markVerified and markPaid
// change that, never a request.
// Contact sync and device protection answer only an account that is paid up.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class BackendServer {
	static final String DATA_FILE = "stubs/backend/rules.json";

	/** 2018 move of Vietnamese 11-digit mobile numbers to 10 digits: old prefix to new. */
	static final Map<String, String> NEW_PREFIXES = new HashMap<String, String>();
	static {
		String[] pairs = { "162", "32", "163", "33", "164", "34", "165", "35", "166", "36", "167", "37",
				"168", "38", "169", "39", "120", "70", "121", "79", "122", "77", "126", "76", "128", "78",
				"123", "83", "124", "84", "125", "85", "127", "81", "129", "82", "186", "56", "188", "58",
				"199", "59" };
		for (int i = 0; i < pairs.length; i += 2) {
			NEW_PREFIXES.put(pairs[i], pairs[i + 1]);
		}
	}

	static class Account {
		String phone;
		String password;
		String email;
		boolean verified;
		Date paidUntil;
		int telco = 1;
		String deviceToken;
		List<JsonObject> contacts = new ArrayList<JsonObject>();
		/** Contacts a push removed, with the number of that push. */
		List<JsonObject> deleted = new ArrayList<JsonObject>();
		List<Integer> deletedAt = new ArrayList<Integer>();
		int pushes;
		int pushesAtLastGet;
	}

	/** Thrown by the handlers to answer with a code other than 200. */
	static class Refusal extends Exception {
		final int code;

		Refusal(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private HttpServer server;
	private JsonObject rules;
	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final Map<String, Account> sessions = new HashMap<String, Account>();
	private final Map<String, String> partnerCodes = new HashMap<String, String>();
	private final List<JsonObject> reports = new ArrayList<JsonObject>();
	private final List<String> mails = new ArrayList<String>();
	private int contactIds;
	private final Random random = new Random();

	public static void main(String[] args) throws IOException {
		BackendServer backend = new BackendServer();
		backend.start();
		System.out.println("Backend stand-in at " + backend.url());
	}

	public void start() throws IOException {
		rules = JsonParser.parseString(
				new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8))
				.getAsJsonObject();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	// In-process calls for tests and runs; no request reaches these.

	public synchronized void addAccount(String phone, String password, String email) {
		Account account = new Account();
		account.phone = phone;
		account.password = password;
		account.email = email;
		accounts.put(key(phone), account);
	}

	public synchronized void markVerified(String phone) {
		accounts.get(key(phone)).verified = true;
	}

	public synchronized void markPaid(String phone, Date until) {
		accounts.get(key(phone)).paidUntil = until;
	}

	public synchronized void setLatestVersion(int versionCode, String versionName) {
		JsonObject version = new JsonObject();
		version.addProperty("versionCode", versionCode);
		version.addProperty("versionName", versionName);
		rules.add("version", version);
	}

	public synchronized String password(String phone) {
		return accounts.get(key(phone)).password;
	}

	public synchronized List<JsonObject> contacts(String phone) {
		return new ArrayList<JsonObject>(accounts.get(key(phone)).contacts);
	}

	public synchronized String partnerCode(String deviceCode) {
		return partnerCodes.get(deviceCode);
	}

	/** The command reports received (protectDevice.receiveRespond "request" objects). */
	public synchronized List<JsonObject> reports() {
		return new ArrayList<JsonObject>(reports);
	}

	/** The mails sent, as "address: text". */
	public synchronized List<String> mails() {
		return new ArrayList<String>(mails);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		JsonObject reply = new JsonObject();
		try {
			JsonObject params = form.containsKey("params")
					? JsonParser.parseString(form.get("params")).getAsJsonObject() : new JsonObject();
			JsonElement data;
			String[] message = { "Thành công" };
			synchronized (this) {
				data = answer(String.valueOf(form.get("method")), params, form.get("sessionId"), message);
			}
			reply.addProperty("code", 200);
			reply.addProperty("message", message[0]);
			if (data != null) {
				reply.add("data", data);
			}
		} catch (Refusal e) {
			reply.addProperty("code", e.code);
			reply.addProperty("message", e.getMessage());
		} catch (RuntimeException e) {
			reply.addProperty("code", 0);
			reply.addProperty("message", "Yêu cầu không hợp lệ");
		}
		byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, out.length);
		OutputStream stream = exchange.getResponseBody();
		stream.write(out);
		stream.close();
	}

	/** Answers one method; returns the reply's data (or null) and sets message[0]. */
	private JsonElement answer(String method, JsonObject params, String sessionId, String[] message)
			throws Refusal {
		JsonObject request = params.has("request") ? params.getAsJsonObject("request") : new JsonObject();
		Account account;
		switch (method) {
		case "authenticate.signUp": {
			String phone = text(request, "phone");
			if (phone.isEmpty() || text(request, "passWord").isEmpty()) {
				throw new Refusal(0, "Vui lòng nhập số điện thoại và mật khẩu");
			}
			if (accounts.containsKey(key(phone))) {
				throw new Refusal(0, "Số điện thoại đã được đăng ký");
			}
			addAccount(phone, text(request, "passWord"), text(request, "email"));
			mails.add(text(request, "email") + ": xác thực tài khoản " + phone);
			message[0] = "Đăng ký thành công. Vui lòng xác thực email của bạn";
			return null;
		}
		case "authenticate.login": {
			account = signIn(request, "phone", "passWord");
			String session = UUID.randomUUID().toString().replace("-", "");
			sessions.put(session, account);
			JsonObject data = status(account);
			data.addProperty("sessionId", session);
			data.addProperty("isVerify", account.verified);
			message[0] = paid(account) ? "Đăng nhập thành công"
					: "Đăng nhập thành công. Tài khoản chưa đăng ký dịch vụ";
			return data;
		}
		case "authenticate.logoutWithAuth": {
			Account signedOut = signIn(request, "phone", "passWord");
			sessions.values().removeIf(a -> a == signedOut);
			message[0] = "Đăng xuất thành công";
			return null;
		}
		case "authenticate.getUserInfo":
			return status(session(sessionId));
		case "authenticate.changePassword": {
			// changePassWord sends phone and old password in "request"; ResetPassWord sends only
			// the passwords in "params" and relies on the session.
			String oldPassword;
			String newPassword;
			if (params.has("params")) {
				account = session(sessionId);
				oldPassword = text(params.getAsJsonObject("params"), "passWordOld");
				newPassword = text(params.getAsJsonObject("params"), "passWordNew");
			} else {
				account = accounts.get(key(text(request, "phone")));
				oldPassword = text(request, "oldPaswword");
				newPassword = text(request, "newPassword");
			}
			if (account == null || !account.password.equals(oldPassword)) {
				throw new Refusal(0, "Mật khẩu cũ không đúng");
			}
			if (newPassword.isEmpty()) {
				throw new Refusal(0, "Mật khẩu mới không hợp lệ");
			}
			account.password = newPassword;
			message[0] = "Đổi mật khẩu thành công";
			return null;
		}
		case "authenticate.resetPasswordClient":
			account = accounts.get(key(text(request, "phone")));
			if (account == null) {
				throw new Refusal(0, "Số điện thoại chưa được đăng ký");
			}
			account.password = String.valueOf(100000 + random.nextInt(900000));
			mails.add(account.email + ": mật khẩu mới " + account.password);
			message[0] = "Mật khẩu mới đã được gửi tới email của bạn";
			return null;
		case "authenticate.changeMail":
			account = signIn(request, "phone", "password");
			account.email = text(request, "newEmail");
			account.verified = false;
			mails.add(account.email + ": xác thực tài khoản " + account.phone);
			message[0] = "Đã gửi email xác thực tới " + account.email;
			return null;
		case "authenticate.changeMailProtectDevice":
			account = signIn(request, "phone", "password");
			account.email = text(request, "newEmail");
			message[0] = "Đổi email thành công";
			return null;
		case "authenticate.sendEmail":
			account = signIn(request, "phone", "password");
			mails.add(account.email + ": xác thực tài khoản " + account.phone);
			message[0] = "Đã gửi email xác thực tới " + account.email;
			return null;
		case "authenticate.getMyEmail": {
			account = signIn(request, "username", "password");
			JsonObject data = new JsonObject();
			data.addProperty("email", account.email);
			return data;
		}
		case "authenticate.saveAdv":
			if (text(request, "partnerCode").isEmpty()) {
				throw new Refusal(0, "Mã đối tác không hợp lệ");
			}
			partnerCodes.put(text(request, "deviceCode"), text(request, "partnerCode"));
			message[0] = "Lưu mã đối tác thành công";
			return null;
		case "contact.pushContactV2":
			return push(paidUp(session(sessionId)), params, message);
		case "contactPub.pushContactV2":
			return push(paidUp(signIn(params, "username", "password")), params, message);
		case "contact.getContactV2":
			return contactList(paidUp(session(sessionId)));
		case "contactPub.getContactV2":
			return contactList(paidUp(signIn(params, "username", "password")));
		case "protectDevice.checkDeviceToken":
			account = paidUp(signIn(request, "phone", "password"));
			// The first device to ask is taken on; another device's token is refused (201) until
			// updateDeviceToken moves the account to it.
			if (account.deviceToken == null) {
				account.deviceToken = text(request, "deviceToken");
			} else if (!account.deviceToken.equals(text(request, "deviceToken"))) {
				throw new Refusal(201, "Tài khoản đang được kích hoạt trên thiết bị khác");
			}
			message[0] = "Kích hoạt thành công";
			return null;
		case "protectDevice.updateDeviceToken":
			account = paidUp(signIn(request, "phone", "password"));
			account.deviceToken = text(request, "deviceToken");
			message[0] = "Kích hoạt thành công";
			return null;
		case "protectDevice.receiveRespond":
			paidUp(signIn(request, "username", "password"));
			reports.add(request);
			return null;
		case "update.checkVersion":
			return rules.get("version");
		case "update.getRules": {
			JsonArray table = rules.getAsJsonArray(text(request, "type"));
			if (table == null) {
				throw new Refusal(0, "Loại dữ liệu không hợp lệ");
			}
			long lastId = request.get("lastId").getAsLong();
			JsonArray rows = new JsonArray();
			for (JsonElement row : table) {
				if (row.getAsJsonObject().get("id").getAsLong() > lastId) {
					rows.add(row);
				}
			}
			return rows;
		}
		default:
			throw new Refusal(0, "Phương thức không được hỗ trợ");
		}
	}

	private Account signIn(JsonObject request, String phoneKey, String passwordKey) throws Refusal {
		Account account = accounts.get(key(text(request, phoneKey)));
		if (account == null || !account.password.equals(text(request, passwordKey))) {
			throw new Refusal(0, "Số điện thoại hoặc mật khẩu không đúng");
		}
		return account;
	}

	private Account session(String sessionId) throws Refusal {
		Account account = sessions.get(sessionId);
		if (account == null) {
			throw new Refusal(205, "Phiên làm việc đã hết hạn, vui lòng đăng nhập lại");
		}
		return account;
	}

	/** Contact sync and device protection are paid services: refused once the account is not paid up. */
	private static Account paidUp(Account account) throws Refusal {
		if (!paid(account)) {
			throw new Refusal(0, "Tài khoản chưa đăng ký dịch vụ hoặc đã hết hạn");
		}
		return account;
	}

	private static boolean paid(Account account) {
		return account.paidUntil != null && account.paidUntil.after(new Date());
	}

	/** The AccountStatus fields (expiry code 2 while paid, else 0) and the email. */
	private static JsonObject status(Account account) {
		JsonObject data = new JsonObject();
		data.addProperty("isExpired", paid(account) ? 2 : 0);
		data.addProperty("expiredTime", account.paidUntil == null ? ""
				: new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(account.paidUntil));
		data.addProperty("telco", account.telco);
		data.addProperty("email", account.email);
		return data;
	}

	/**
	 * A push replaces the stored contacts; those it leaves out are kept as deleted. With
	 * isChangePrefix the pushed contacts are added to the stored ones instead, and every stored
	 * number with an old mobile prefix moves to the new one, keeping the old number.
	 */
	private JsonElement push(Account account, JsonObject params, String[] message) {
		boolean changePrefix = params.has("isChangePrefix") && params.get("isChangePrefix").getAsBoolean();
		Map<String, JsonObject> stored = new LinkedHashMap<String, JsonObject>();
		for (JsonObject contact : account.contacts) {
			stored.put(identity(contact), contact);
		}
		Map<String, JsonObject> pushed = new LinkedHashMap<String, JsonObject>();
		if (params.has("lContact")) {
			for (JsonElement element : params.getAsJsonArray("lContact")) {
				JsonObject contact = element.getAsJsonObject();
				JsonObject old = stored.get(identity(contact));
				contact.addProperty("contactId",
						old != null ? old.get("contactId").getAsString() : String.valueOf(++contactIds));
				pushed.put(identity(contact), contact);
			}
		}
		account.pushes++;
		if (changePrefix) {
			for (Map.Entry<String, JsonObject> entry : pushed.entrySet()) {
				stored.putIfAbsent(entry.getKey(), entry.getValue());
			}
			for (JsonObject contact : stored.values()) {
				for (JsonElement phone : contact.getAsJsonArray("phoneList")) {
					JsonObject number = phone.getAsJsonObject();
					String moved = newPrefix(number.get("phoneNumber").getAsString());
					if (moved != null) {
						number.addProperty("oldPhoneNumber", number.get("phoneNumber").getAsString());
						number.addProperty("phoneNumber", moved);
					}
				}
			}
			account.contacts = new ArrayList<JsonObject>(stored.values());
			message[0] = "Chuyển đổi đầu số thành công";
			return null;
		}
		for (Map.Entry<String, JsonObject> entry : stored.entrySet()) {
			if (!pushed.containsKey(entry.getKey())) {
				account.deleted.add(entry.getValue());
				account.deletedAt.add(account.pushes);
			}
		}
		for (int i = account.deleted.size() - 1; i >= 0; i--) {
			if (pushed.containsKey(identity(account.deleted.get(i)))) {
				account.deleted.remove(i);
				account.deletedAt.remove(i);
			}
		}
		account.contacts = new ArrayList<JsonObject>(pushed.values());
		message[0] = "Đồng bộ thành công " + pushed.size() + " danh bạ";
		return null;
	}

	/** The stored contacts, and those deleted by a push since the account's last get. */
	private static JsonElement contactList(Account account) {
		JsonObject data = new JsonObject();
		JsonArray contacts = new JsonArray();
		for (JsonObject contact : account.contacts) {
			contacts.add(contact);
		}
		JsonArray deleted = new JsonArray();
		for (int i = 0; i < account.deleted.size(); i++) {
			if (account.deletedAt.get(i) > account.pushesAtLastGet) {
				deleted.add(account.deleted.get(i));
			}
		}
		account.pushesAtLastGet = account.pushes;
		data.add("contacts", contacts);
		data.add("deletedContacts", deleted);
		return data;
	}

	/** Names and number digits: what makes two pushed contacts the same. */
	private static String identity(JsonObject contact) {
		List<String> numbers = new ArrayList<String>();
		if (contact.has("phoneList")) {
			for (JsonElement phone : contact.getAsJsonArray("phoneList")) {
				numbers.add(phone.getAsJsonObject().get("phoneNumber").getAsString().replaceAll("\\D", ""));
			}
		}
		numbers.sort(null);
		return text(contact, "firstName") + "|" + text(contact, "lastName") + "|" + numbers;
	}

	/** The number with its old 11-digit mobile prefix moved to the new one, or null. */
	static String newPrefix(String number) {
		String digits = number.replaceAll("\\D", "");
		String national;
		String lead;
		if (digits.startsWith("84") && digits.length() == 12) {
			national = digits.substring(2);
			lead = number.trim().startsWith("+") ? "+84" : "84";
		} else if (digits.startsWith("0") && digits.length() == 11) {
			national = digits.substring(1);
			lead = "0";
		} else {
			return null;
		}
		String prefix = NEW_PREFIXES.get(national.substring(0, 3));
		return prefix == null ? null : lead + prefix + national.substring(3);
	}

	/** Phone numbers as account keys: digits, with 84 written as the leading 0. */
	private static String key(String phone) {
		String digits = phone == null ? "" : phone.replaceAll("\\D", "");
		return digits.startsWith("84") ? "0" + digits.substring(2) : digits;
	}

	private static String text(JsonObject object, String name) {
		JsonElement value = object.get(name);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}
}
