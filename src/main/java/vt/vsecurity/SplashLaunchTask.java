/*
 * The SplashView activity is the Intent's context. Finishing it afterwards removes the splash from
 * the back stack, so Back does not return to it.
 */
package vt.vsecurity;

import android.content.Intent;

/**
 * Posted by SplashView after its 2 s delay: opens MainActivity and closes the splash screen.
 */
class SplashLaunchTask implements Runnable {
	final SplashView splash;

	SplashLaunchTask(SplashView splashView) {
		splash = splashView;
	}

	public void run() {
		Intent intent = new Intent(splash, MainActivity.class);
		splash.startActivity(intent);
		splash.finish();
	}
}
