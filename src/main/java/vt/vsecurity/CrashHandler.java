/*
 * The constructor saves the current default handler as previous, so each instance must be created
 * before it is installed as the default.
 */
package vt.vsecurity;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.lang.Thread.UncaughtExceptionHandler;
import java.util.Date;

/**
 * The process's uncaught-exception handler: logs the crash, appends it to crash.log in the app's
 * files, then hands it to the handler that was the default before, which ends the process.
 */
public class CrashHandler implements UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	private final Context context;
	private final UncaughtExceptionHandler previous;

	public CrashHandler(Context context) {
		this.context = context;
		this.previous = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "Uncaught exception in " + thread.getName(), ex);
		try {
			// FileWriter opens in append mode, so each crash adds a dated entry after the earlier
			// ones.
			PrintWriter out = new PrintWriter(new FileWriter(new File(context.getFilesDir(),
					"crash.log"), true));
			out.println(new Date() + " " + thread.getName());
			ex.printStackTrace(out);
			out.close();
		} catch (Exception e) {
			Log.e(TAG, "crash.log not written", e);
		}
		// When no handler was set before, the crash ends here after logging.
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
