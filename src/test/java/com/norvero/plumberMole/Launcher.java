package com.norvero.plumberMole;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts an activity as a phone would, in a desktop window: -Dactivity=game (the default) or
 * -Dactivity=demo. Runs until the window is closed or the game exits.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Launcher {
	@Test
	public void launch() {
		// Android Log output goes to the console.
		ShadowLog.stream = System.out;
		Class<? extends Activity> activity = "demo".equals(System.getProperty("activity"))
				? com.badlogic.gdx.tests.MainActivity.class
				: com.norvero.plumberMole.liquid.MainActivity.class;
		// A null preferences directory keeps the desktop backend's default; a null step runs until
		// the window closes.
		GameHost.run(GameHost.start(activity), null, null);
	}
}
