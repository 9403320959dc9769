/*
 * Runs a whole start under Robolectric, drawing with native graphics, and prints what a user would
 * see. The local BackendServer's URL is written to the server_url preference before any activity
 * is built, so every screen reaches that server. The main looper is advanced by two seconds so
 * SplashView's delayed hand-over runs. The intent it started is then passed to MainActivity. The
 * main screen's texts, the service it started and whether the partner-code dialog exists are
 * printed, and the screen is drawn into a bitmap written as a PNG.
 */
package vt.vsecurity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;
import vt.vsecurity.setting.PrefsHelper;

/**
 * The README's run command: does the host's part of a start. Starts the backend stand-in, launches
 * SplashView, lets its 2 s hand-over run, follows the started intent to MainActivity, prints what
 * the main screen shows and saves a PNG of its window as target/start-main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	/**
	 * Casts without checking, so each id passed must name a TextView in the given tree; an id not
	 * found there ends in a NullPointerException.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void start() throws Exception {
		BackendServer backend = new BackendServer();
		backend.start();
		GlobalInfo app = (GlobalInfo) RuntimeEnvironment.getApplication();
		// Written before SplashView is built so that every activity created afterwards reads this
		// server's address.
		PrefsHelper.setString("server_url", backend.url(), app);
		System.out.println("Backend stand-in at " + backend.url());

		SplashView splash = Robolectric.buildActivity(SplashView.class).setup().get();
		System.out.println("Splash: " + text(splash.getWindow().getDecorView(), R.id.tvLogo));
		// idleFor moves the main looper's clock forward and runs callbacks posted with delays of
		// up to two seconds; a plain idle() would leave a two-second post waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Null if the splash started nothing, and the print below would then throw.
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("After 2 s the splash " + (splash.isFinishing() ? "closed" : "stayed")
				+ " and started " + next.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Runs work that MainActivity posted during setup, so the texts printed below include it.
		shadowOf(Looper.getMainLooper()).idle();
		View root = main.getWindow().getDecorView();
		System.out.println("Main screen: " + main.getSupportActionBar().getTitle());
		System.out.println("  tiles: " + text(root, R.id.scan) + " | " + text(root, R.id.privacy)
				+ " | " + text(root, R.id.safebrowser) + " | " + text(root, R.id.safeuse) + " | "
				+ text(root, R.id.lock) + " | " + text(root, R.id.Burglar));
		System.out.println("  device: " + text(root, R.id.tvName) + ", "
				+ text(root, R.id.tvVerision) + ", " + text(root, R.id.tvStatus));
		System.out.println("  background service started: "
				+ shadowOf(app).getNextStartedService().getComponent().getClassName());
		System.out.println("  partner-code popup shown: " + (main.getSupportFragmentManager()
				.findFragmentByTag("TAG_DIALOG_VERIFY_PARTNER") != null));

		// The size comes from the layout done by setup(); a width or height of zero makes
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target directory must already
		// exist or the stream cannot be opened.
		FileOutputStream png = new FileOutputStream("target/start-main-screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
		System.out.println("Saved target/start-main-screen.png (" + root.getWidth() + "x"
				+ root.getHeight() + ")");
		// Reached only when every step above succeeded.
		backend.stop();
	}
}
