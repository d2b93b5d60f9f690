/*
 * Checks state that outlives a session: a first Driver changes or saves something and leaves, and
 * a second Driver built on the same d.prefsDir shows whether it was kept. The second test also
 * checks that coming back passes through the loading scene before returning to level select.
 */
package com.norvero.plumberMole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.norvero.plumberMole.scene.MyGame;
import com.norvero.plumberMole.util.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The sound setting, and leaving the app and coming back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class SettingsTest {
	private Driver d;

	private Driver toLevelSelect() {
		return d.tap(() -> Driver.actor(d.game.getMainMenuScene(), "mainMenuPlay"));
	}

	@Test
	public void soundButtonTurnsSoundOffAndOnAndTheChoiceIsKept() throws Exception {
		d = new Driver();
		// The sound is turned off in the first run; the new Driver below reads the same
		// preferences directory.
		toLevelSelect().tap(() -> d.game.voice).then(() -> assertFalse(Settings.data.isVoiceOn)).leave().run();
		d = new Driver(d.prefsDir);
		d.back(); // the returning player's daily reward popup
		toLevelSelect().then(() -> assertFalse(Settings.data.isVoiceOn)).tap(() -> d.game.voice)
				.then(() -> assertTrue(Settings.data.isVoiceOn)).run();
	}

	@Test
	public void leavingSavesAndComingBackReturnsThroughLoadingToTheSameScreen() throws Exception {
		d = new Driver();
		// The saved property is text, so it is parsed back to a float and compared within 0.5 of
		// the in-memory value.
		toLevelSelect().leave().then(() -> assertEquals(Settings.data.hotSaleLastTime,
				Float.parseFloat(d.saved().getProperty("hotSaleLastTime")), 0.5f)).comeBack()
				.then(() -> assertSame(d.game.getLoadingScene(), d.game.getScreen()))
				.until(() -> d.game.getScreen() != d.game.getLoadingScene()).then(() -> {
					assertSame(d.game.getLevelSelectScene(), d.game.getScreen());
					assertEquals(MyGame.state_LevelSeLect, d.game.screenKind);
				}).run();
	}
}
