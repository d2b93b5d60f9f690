/*
 * Walks through level select once on a seeded save and gathers each observation in one list,
 * compared as a whole at the end. Tile state, pages and popup stars are read from private fields
 * by name. The run taps Play, checks tiles, stars, the star gate and the page, pages right and
 * taps the locked level 21, then pages back and opens level 2's popup.
 */
package com.norvero.plumberMole;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.norvero.plumberMole.Groups.SelectGroup;
import com.norvero.plumberMole.scene.LevelSelectScene;
import com.norvero.plumberMole.util.Settings;
import com.norvero.plumberMole.util.ZStage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Level select: pages of 20 levels, locked and unlocked tiles with their stars, the star gate
 * before level 21; an unlocked level opens its start popup, and Start spends a life and opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class PlayLevelSelectTest {
	@Test
	public void pagesLocksStarsAndStart() throws Exception {
		// currentLevelLock 19 is expected to unlock tiles 0 to 19 but not 20, and 45 stars fall
		// short of the 50 that the gate over page 2 asks for.
		PlayScript p = new PlayScript("currentLevelLock", 19, "starCount", 45, "currentLevelStar0", 3, "currentLevelStar1", 1);
		LevelSelectScene[] select = new LevelSelectScene[1];
		List<Object> seen = new ArrayList<>();
		p.seconds(1.5f)
				.then(() -> Driver.touch(Driver.field(p.game.getMainMenuScene(), "mainMenuPlay")))
				.until("level select", () -> p.game.getScreen() == p.game.getLevelSelectScene())
				.seconds(0.7f)
				.then(() -> {
					select[0] = p.game.getLevelSelectScene();
					SelectGroup group = Driver.field(select[0], "mSelectGroup");
					Actor[] tiles = Driver.field(group, "selectLevelactors");
					TextureRegion bright = Driver.field(group, "brightStar");
					// [unlocked 1, 20, 21; bright stars of level 1, level 2, level 3]
					seen.add(List.of(unlocked(tiles[0]), unlocked(tiles[19]), unlocked(tiles[20])));
					seen.add(List.of(stars(tiles[0], bright), stars(tiles[1], bright), stars(tiles[2], bright)));
					// the gate over page 2 asks for 50 stars
					Image gate = ((Image[]) Driver.field(group, "lockLevels"))[0];
					// The label is read only while the gate is on the stage; otherwise "" goes in
					// and cannot match the expected "50".
					seen.add(gate.getStage() != null ? ((Label[]) Driver.field(group, "label"))[0].getText().toString() : "");
					seen.add(page(select[0]));
				})
				.then(() -> Driver.touch(Driver.field(select[0], "rightPage")))
				.seconds(0.8f)
				.then(() -> {
					seen.add(page(select[0]));
					SelectGroup group = Driver.field(select[0], "mSelectGroup");
					// Tile 20 is the locked level 21, so the page expected afterwards is NONE: no
					// start popup opens.
					Driver.touch(((Actor[]) Driver.field(group, "selectLevelactors"))[20]);
				})
				.seconds(0.5f)
				.then(() -> seen.add(select[0].getStage().PageSee()))
				.then(() -> Driver.touch(Driver.field(select[0], "leftPage")))
				.seconds(0.8f)
				.then(() -> {
					seen.add(page(select[0]));
					SelectGroup group = Driver.field(select[0], "mSelectGroup");
					Driver.touch(((Actor[]) Driver.field(group, "selectLevelactors"))[1]);
				})
				.seconds(0.5f)
				.then(() -> {
					seen.add(select[0].getStage().PageSee());
					Image[] stars = Driver.field(p.game.playHintGroup, "BrightStar");
					// Level 2 was seeded with 1 star, so the popup's first bright star should be
					// opaque and the second transparent: 1 and 0.
					seen.add(List.of(stars[0].getColor().a, stars[1].getColor().a));
					seen.add(Settings.data.egCur);
					Driver.touch(Driver.field(p.game.playHintGroup, "playHintStartBack"));
				})
				.until("level opens", () -> p.game.getScreen() == p.scene())
				.then(() -> {
					// Start spends a life, 5 to 4, and the scene's level field reads 2 for the
					// second tile.
					seen.add(Settings.data.egCur);
					seen.add(Driver.field(p.scene(), "level"));
				})
				.run();
		assertEquals(List.of(List.of(true, true, false), List.of(3, 1, 0), "50", 0, 1, ZStage.KindOfScreen.NONE, 0,
				ZStage.KindOfScreen.LEVELHINT, List.of(1f, 0f), 5, 4, 2), seen);
	}

	private static boolean unlocked(Actor tile) {
		return Driver.field(tile, "isunlock");
	}

	/**
	 * Compares each star field with brightStar by reference, so another region showing the same
	 * picture would not count.
	 */
	private static int stars(Actor tile, TextureRegion bright) {
		int n = 0;
		for (String s : new String[] {"star1", "star2", "star3"}) {
			n += Driver.field(tile, s) == bright ? 1 : 0;
		}
		return n;
	}

	/**
	 * Zero-based: the first page is 0, and paging right makes it 1.
	 */
	private static int page(LevelSelectScene s) {
		return Driver.field(s, "currentPage");
	}
}
