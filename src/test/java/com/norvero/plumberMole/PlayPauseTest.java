/*
 * Opens level 2, pauses it and works through the pause panel. After each action it notes the top
 * page and the scene's isPaused flag, and the voice flags, lives and checks go into the same list,
 * compared at the end.
 */
package com.norvero.plumberMole;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.norvero.plumberMole.liquid.WaterParticleSystem;
import com.norvero.plumberMole.util.Settings;
import com.norvero.plumberMole.util.ZStage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The pause panel: resume (button and back key), sound, shop, restart and level select. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class PlayPauseTest {
	private PlayScript p;
	private final List<Object> seen = new ArrayList<>();

	private Actor panel(String button) {
		return Driver.field(Driver.field(p.scene().mGameScreenTools, "settingGroup"), button);
	}

	/**
	 * Adds a pair: the page on the scene's ZStage and isPaused, such as [SETTING, true] while the
	 * panel is open.
	 */
	private void note() {
		seen.add(List.of(((ZStage) Driver.field(p.scene(), "mStage")).PageSee(), Driver.<Boolean>field(p.scene(), "isPaused")));
	}

	@Test
	public void resumeSoundShopRestartAndLevelSelect() throws Exception {
		p = new PlayScript();
		WaterParticleSystem[] first = new WaterParticleSystem[1];
		// Back flips the panel open and shut; the test expects the voice button to turn isVoiceOn
		// from on to off and back on.
		p.then(() -> p.game.gotoGameScreen(2, false))
				.seconds(0.5f)
				.tap(() -> Driver.field(p.scene().mGameScreenTools, "settingButton"))
				.then(this::note)
				.tap(() -> panel("start"))
				.then(this::note)
				.back()
				.then(this::note)
				.back()
				.then(this::note)
				.back()
				.then(() -> Driver.touch(p.game.voice))
				.then(() -> seen.add(Settings.data.isVoiceOn))
				.then(() -> Driver.touch(p.game.voice))
				.then(() -> seen.add(Settings.data.isVoiceOn))
				.tap(() -> panel("shop"))
				.then(this::note)
				.back()
				.then(this::note)
				.then(() -> {
					first[0] = p.scene().getWaterParticleSystem();
					seen.add(Settings.data.egCur);
					// Restart spends a life, 5 to 4, and must build a new water particle system
					// instead of keeping the first.
					Driver.touch(panel("restart"));
				})
				.seconds(0.5f)
				.then(this::note)
				.then(() -> {
					seen.add(Settings.data.egCur);
					seen.add(p.scene().getWaterParticleSystem() != first[0]);
				})
				.back()
				.tap(() -> panel("menu"))
				.then(() -> seen.add(p.game.getScreen() == p.game.getLevelSelectScene()))
				.run();
		ZStage.KindOfScreen none = ZStage.KindOfScreen.NONE, setting = ZStage.KindOfScreen.SETTING;
		assertEquals(List.of(List.of(setting, true), List.of(none, false), List.of(setting, true), List.of(none, false),
				false, true, List.of(ZStage.KindOfScreen.SHOP, true), List.of(setting, true), 5, List.of(none, false), 4, true, true),
				seen);
	}
}
