/*
 * Each public call stamps a tag on the MessageData and hands it to send. send runs request on a
 * new thread and posts the ResponseData back to the main looper, where deliver routes it by the
 * sender's type. request builds a URL-encoded form, posts it and reads a JSON reply holding code,
 * message and data. For tags 1, 15 and 21, a 200 reply also updates GlobalInfo's helper,
 * AppState.sessionId or preferences before the reply is returned. Tag 9 and tag 16 only parse the
 * data into a model.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import vt.vsecurity.GlobalInfo;
import vt.vsecurity.R;
import vt.vsecurity.custom.JsonPayload;
import vt.vsecurity.setting.PrefsHelper;
import vt.vsecurity.sync.BaseActivity;
import vt.vsecurity.sync.BaseService;

/**
 * Sends requests to the server. Each reporter call sets the tag its sender tests, then the form
 * pairs go out with the session id on a background thread and the reply comes back on the main
 * thread to the sender's onRequestResult (code 200) or onRequestFailed (any other code; 404 when
 * the server cannot be reached).
 */
public class TagReporter {

	public static void login(MessageData msg) {
		// Tag 1 makes request parse the reply as an AccountStatus and store the new session id,
		// which every later request sends.
		send(msg, 1);
	}

	public static void logout(MessageData msg) {
		// Tags with no case in request's switch, such as 2 here, pass the reply's raw data value
		// to the sender.
		send(msg, 2);
	}

	public static void signUp(MessageData msg) {
		send(msg, 3);
	}

	public static void changePassword(MessageData msg) {
		send(msg, 7);
	}

	public static void sendVerificationEmail(MessageData msg) {
		send(msg, 11);
	}

	public static void changeEmail(MessageData msg) {
		send(msg, 12);
	}

	public static void getMyEmail(MessageData msg) {
		send(msg, 16);
	}

	public static void resetPassword(MessageData msg) {
		send(msg, 17);
	}

	/**
	 * The user info request of GlobalInfo; its reply refreshes the stored email and expiry.
	 */
	public static void getUserInfo(MessageData msg) {
		send(msg, 15);
	}

	/**
	 * The tag is written before the thread starts, so request's switch sees it. The Handler is
	 * bound to the main looper here, so delivery runs on the UI thread whatever thread called
	 * send.
	 */
	static void send(final MessageData msg, int tag) {
		msg.tag = tag;
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ResponseData response = request(msg);
				handler.post(new Runnable() {
					@Override
					public void run() {
						deliver(response);
					}
				});
			}
		}).start();
	}

	static void deliver(ResponseData response) {
		Object sender = response.getRequest().sender;
		boolean success = response.getStatusCode() == 200;
		// A sender that is neither a BaseActivity nor a BaseService gets no callback. The 404 and
		// 0 codes from request's catch blocks count as failure, and so does any server code other
		// than 200.
		if (sender instanceof BaseActivity) {
			if (success)
				((BaseActivity) sender).onRequestResult(response);
			else
				((BaseActivity) sender).onRequestFailed(response);
		} else if (sender instanceof BaseService) {
			if (success)
				((BaseService) sender).onRequestResult(response);
			else
				((BaseService) sender).onRequestFailed(response);
		}
	}

	/**
	 * Posts the request and waits for the reply, so it must not run on the main thread. The
	 * server's base URL is the preference "server_url". A successful reply's "data" is parsed
	 * for the tags whose senders read it as a model, and stores what later readers expect.
	 */
	public static ResponseData request(MessageData msg) {
		Context context = GlobalInfo.getInstance();
		try {
			// Each pair ends with '&', so the session id, when present, follows the last pair
			// directly: pairs a=1 and b=2 with session s give a=1&b=2&sessionId=s.
			StringBuilder form = new StringBuilder();
			for (NameValuePair pair : msg.modelData) {
				form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue(), "UTF-8")).append('&');
			}
			if (AppState.sessionId != null) {
				form.append("sessionId=").append(URLEncoder.encode(AppState.sessionId, "UTF-8"));
			}
			// A stored preference wins over the built-in R.string.server_url value.
			URL url = new URL(PrefsHelper.getString("server_url",
					context.getString(R.string.server_url), context));
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			// The timeouts are in milliseconds: 15 s to connect and 30 s per read. Passing either
			// one throws an IOException, which is reported as 404.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// getInputStream throws an IOException on an HTTP error status, so that case is also
			// reported as 404.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				body.write(buffer, 0, count);
			}
			in.close();
			connection.disconnect();

			// The body must be a JSON object with an integer code. A malformed body or a missing
			// code throws a JSONException and yields code 0.
			JSONObject reply = new JSONObject(body.toString("UTF-8"));
			int code = reply.getInt("code");
			// opt gives null when data is absent. Without a matching case below, this raw value is
			// what the sender receives.
			Object data = reply.opt("data");
			if (code == 200) {
				switch (msg.tag) {
				// login: account status and email, verified flag, session id and login time
				case 1: {
					AccountStatus status = new JsonPayload<AccountStatus>(AccountStatus.class, reply).getValue();
					JSONObject login = reply.getJSONObject("data");
					GlobalInfo.getInstance().getHelper().saveAccountStatus(status);
					GlobalInfo.getInstance().getHelper().saveAccount(
							new JsonPayload<UserAccount>(UserAccount.class, reply).getValue());
					GlobalInfo.getInstance().saveVerified(login.getBoolean("isVerify"));
					// The session id is kept both through GlobalInfo and in AppState, and request
					// reads AppState when it appends sessionId.
					GlobalInfo.getInstance().saveSessionId(login.getString("sessionId"));
					AppState.sessionId = login.getString("sessionId");
					PrefsHelper.setString("key_for_date_login", DateUtils.getDate(false), context);
					// The sender receives the parsed AccountStatus in place of the raw data.
					data = status;
				}
					break;
				case 9:
					data = new JsonPayload<ContactList>(ContactList.class, reply).getValue();
					break;
				// user info: the email, and the expiry that GlobalInfo.getAccountStatus reads
				case 15: {
					AccountStatus status = new JsonPayload<AccountStatus>(AccountStatus.class, reply).getValue();
					GlobalInfo.getInstance().getHelper().saveAccount(
							new JsonPayload<UserAccount>(UserAccount.class, reply).getValue());
					SharedPreferences.Editor editor = context.getSharedPreferences("SharePrefs",
							Context.MODE_PRIVATE).edit();
					// Both values are encrypted with StringUtils before they are stored in
					// SharePrefs. commit writes synchronously, which this background thread can
					// afford.
					editor.putString("KeyExpiredTime", StringUtils.encrypt(context, status.getExpiredTime()));
					editor.putString("KeyExpiredCode",
							StringUtils.encrypt(context, String.valueOf(status.getIsExpired())));
					editor.commit();
					data = status;
				}
					break;
				case 16:
					data = new JsonPayload<UserAccount>(UserAccount.class, reply).getValue();
					break;
				// partner code accepted: the start dialog asks for it no more
				case 21:
					// The partner code is read from the JSON in the "params" pair, at
					// request.partnerCode. A value that is not such JSON throws, and the whole
					// reply then ends as code 0.
					for (NameValuePair pair : msg.modelData) {
						if (pair.getName().equals("params")) {
							PrefsHelper.setString("KEY_VERIFY_CODE_PARTNER", new JSONObject(pair.getValue())
									.getJSONObject("request").getString("partnerCode"), context);
						}
					}
					break;
				}
			}
			// A non-200 server code also returns here, with the server's message ("" if absent)
			// and the raw data, so onRequestFailed can show them.
			return new ResponseData(msg, code, reply.optString("message"), data);
		} catch (IOException e) {
			return new ResponseData(msg, 404, null, null);
		} catch (Exception e) {
			return new ResponseData(msg, 0, null, null);
		}
	}
}
