/*
 * Starts the activity with a fresh temporary preferences directory and runs frames until the main
 * menu is the current screen or 600 frames have passed, so a stuck loading scene ends in a failed
 * assertion rather than an endless loop.
 */
package com.norvero.plumberMole;

import static org.junit.Assert.assertSame;

import com.norvero.plumberMole.liquid.MainActivity;
import com.norvero.plumberMole.scene.MyGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class StartTest {
	@Test
	public void gameStartsThroughLoadingToMainMenu() throws Exception {
		MainActivity activity = GameHost.start(MainActivity.class);
		MyGame game = activity.getGame();
		// The trailing slash makes the path usable as a directory prefix for the preference files.
		String prefs = java.nio.file.Files.createTempDirectory("prefs").toString() + "/";
		GameHost.run(activity, prefs, frame -> frame < 600 && game.getScreen() != game.getMainMenuScene());
		assertSame(game.getMainMenuScene(), game.getScreen());
	}
}
