package com.norvero.plumberMole;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.norvero.plumberMole.fontActors.TimerCounter;
import com.norvero.plumberMole.util.Settings;
import com.norvero.plumberMole.util.ZStage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The level is lost when the water left cannot win, or when the time runs out: the defeat screen
 * offers retry and level select.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class PlayLoseTest {
	private static final int LEVEL = 1;
	private PlayScript p;

	private Actor panel(String name) {
		return Driver.field(Driver.field(p.scene(), "defeatGroup"), name);
	}

	private boolean defeated() {
		// Both the FAILED page and the scene's flag must hold.
		return ((ZStage) Driver.field(p.scene(), "mStage")).PageSee() == ZStage.KindOfScreen.FAILED && p.scene().isFailed;
	}

	@Test
	public void waterLostOrTimeUpThenRetryAndLevelSelect() throws Exception {
		p = new PlayScript();
		List<Object> seen = new ArrayList<>();
		Object[] lost = new Object[1];
		p.then(() -> p.game.gotoGameScreen(LEVEL, false))
				.seconds(0.3f)
				// the whole floor dug before the tile in cell 8 is slid away: the water falls into
				// solid tiles and is lost
				.then(() -> p.drag(245, 642, 428, 642, 6))
				.until("defeat", this::defeated)
				.then(() -> seen.add(Driver.field(p.scene(), "collectedWater")))
				.seconds(0.5f)
				.then(() -> Driver.touch(panel("successRetryButton")))
				.until("retry", () -> !p.scene().isFinished)
				.then(() -> {
					// The retry spent a life, so 4 remain.
					seen.add(Settings.data.egCur);
					// rather than wait out the level's 90 s, the clock is set to its last 2 s
					((TimerCounter) Driver.field(p.scene(), "mGameScreenFontActor")).updateTime(2);
				})
				.until("time up", this::defeated)
				.seconds(0.5f)
				.then(() -> {
					// Kept to show the level is not loaded again on the way to level select.
					lost[0] = p.scene().getWaterParticleSystem();
					Driver.touch(panel("successBackToMainmenu"));
				})
				.seconds(0.3f)
				// level select, and the lost level was not loaded again on the way
				.then(() -> seen.add(List.of(p.game.getScreen() == p.game.getLevelSelectScene(),
						p.scene().getWaterParticleSystem() == lost[0])))
				.run();
		assertEquals(List.of(0, 4, List.of(true, true)), seen);
	}
}
