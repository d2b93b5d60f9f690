package com.norvero.plumberMole;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Pool;
import com.norvero.plumberMole.Groups.RateGroup;
import com.norvero.plumberMole.Groups.SelectGroup;
import com.norvero.plumberMole.actions.StarDisposeAction;
import com.norvero.plumberMole.liquid.MapData;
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
 * Level 20, the last before the star gate: digging lets the water take its three stars and fill
 * the goal drains. The success screen shows the stars and time and saves them; the stars open the
 * gate and level 21. Retry, next and level select work. Every map offers three stars.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class PlayWinTest {
	private PlayScript p;

	private Actor panel(String name) {
		return Driver.field(p.scene().getSucceedGroup(), name);
	}

	/** Digs the floors of both bowls and waits for the success screen. */
	private Driver win() {
		// Each drag digs under one bowl, at x 48 and at x 144.
		return p.seconds(0.3f)
				.then(() -> {
					p.drag(48, 680, 48, 614, 6);
					p.drag(144, 680, 144, 614, 6);
				})
				.until("success screen", () -> ((ZStage) Driver.field(p.scene(), "mStage")).PageSee() == ZStage.KindOfScreen.SUCCEED)
				.seconds(0.5f);
	}

	/** Plays the burst of a taken star in the level. */
	private void play(StarDisposeAction burst) {
		burst.init(240, 400, 40, 3);
		burst.act(Driver.field(p.scene(), "group"));
	}

	@Test
	public void winSavesOpensTheGateAndOffersRetryNextAndSelect() throws Exception {
		// levels 1-20 open, three stars short of the 50 that open level 21
		p = new PlayScript("currentLevelLock", 19, "starCount", 47);
		List<Object> seen = new ArrayList<>();
		p.then(() -> {
			List<Integer> offered = new ArrayList<>();
			// Every map from 1 to 120 is read. Loose stars in map.stars count one each.
			for (int level = 1; level <= 120; level++) {
				MapData map = new MapData();
				map.readFile("materials/" + level);
				int stars = map.stars.size();
				for (MapData.iBlock grid : map.blocks) {
					for (int bits : grid.stars) {
						// Only the low two bits of a cell's star value count. Both set gives 2
						// stars, one set gives 1. For example 3 gives 2, 1 or 2 gives 1, 0 or 4
						// gives 0.
						stars += (bits & 3) == 3 ? 2 : (bits & 3) > 0 ? 1 : 0;
					}
				}
				offered.add(stars);
			}
			// A plain 3 is recorded when every map offers three stars. Otherwise the whole list is
			// recorded, so the failure shows each level's count.
			seen.add(offered.stream().allMatch(n -> n == 3) ? 3 : offered);
		}).then(() -> p.game.gotoGameScreen(20, false));
		// a star burst played out and freed to its pool, as a star's are, starts visible when played again
		Pool<StarDisposeAction> pool = new Pool<StarDisposeAction>() {
			@Override
			protected StarDisposeAction newObject() {
				return new StarDisposeAction();
			}
		};
		// A one-cell array so each lambda sees the burst obtained last.
		StarDisposeAction[] burst = new StarDisposeAction[1];
		p.then(() -> play(burst[0] = pool.obtain()))
				.until("burst over", () -> !burst[0].alive)
				.then(() -> {
					pool.free(burst[0]);
					play(burst[0] = pool.obtain());
					// The first image's alpha must be 1 again after reuse.
					seen.add(Driver.<Image[]>field(burst[0], "images")[0].getColor().a);
				});
		win().then(() -> {
			// Level 20 is stored under index 19. Three stars take starCount from 47 to 50.
			int stars = p.scene().getWaterParticleSystem().collectedStarCnt;
			Actor[] shown = Driver.field(p.scene().getSucceedGroup(), "successBrightStar");
			seen.add(List.of(stars, p.pref("currentLevelStar19"), p.pref("starCount") - 47,
					shown[0].getStage() != null && shown[1].getStage() != null && shown[2].getStage() != null));
			// The pass time is in seconds and shown as m:ss at the end of the message. For example
			// 25 shows as "0:25" and 75 as "1:15".
			int time = p.pref("currentLevelPassTime19");
			seen.add(time > 0 && time < 30 && Driver.field(panel("drawSuccessmessage"), "str").toString()
					.endsWith(String.format("%d:%02d", time / 60, time % 60)));
			// Expected to be 20, one past the seeded 19, which opens level 21.
			seen.add(p.pref("currentLevelLock"));
			// Energy is 5 before the retry and 4 after it, so a retry spends one. Going on with
			// next leaves it at 4.
			seen.add(Settings.data.egCur);
			Driver.touch(panel("successRetryButton"));
		})
				.until("retry", () -> !p.scene().isFinished)
				.then(() -> seen.add(List.of(Settings.data.egCur, Driver.field(p.scene(), "level"))));
		win().then(() -> Driver.touch(panel("successNextLevel")))
				.until("next level", () -> (Integer) Driver.field(p.scene(), "level") == 21)
				.then(() -> seen.add(Settings.data.egCur))
				.then(() -> p.game.gotoGameScreen(20, false));
		win().then(() -> Driver.touch(panel("successBackToMainmenu")))
				.seconds(0.3f)
				.then(() -> {
					// level select opens on the page of level 21, unlocked, with the gate gone
					LevelSelectScene select = p.game.getLevelSelectScene();
					SelectGroup group = Driver.field(select, "mSelectGroup");
					// Expected: level select shown, page 1, level 21 (index 20) unlocked, first
					// lock gone, left page shown, stars " 50/360". 360 is 120 levels × 3 stars.
					seen.add(List.of(p.game.getScreen() == select, Driver.<Integer>field(select, "currentPage"),
							Driver.<Boolean>field(((Actor[]) Driver.field(group, "selectLevelactors"))[20], "isunlock"),
							((Actor[]) Driver.field(group, "lockLevels"))[0].getStage() == null,
							((Actor) Driver.field(select, "leftPage")).getStage() != null,
							Driver.field(select.FontActors, "starText").toString()));
				})
				.run();
		assertEquals(List.of(3, 1f, List.of(3, 3, 3, true), true, 20, 5, List.of(4, 20), 4,
				List.of(true, 1, true, true, true, " 50/360")), seen);
	}
	/**
	 * The rating popup comes once, after the first win of level 5, when the player leaves the success
	 * screen; back closes it and the game goes on to level select. The second win shows none.
	 */
	@Test
	public void ratePopupComesOnceAfterLevel5AndBackClosesIt() throws Exception {
		p = new PlayScript();
		List<Object> seen = new ArrayList<>();
		// Level 5 is won twice. The popup must show after the first win only, giving [true, true,
		// false, true].
		for (int i = 0; i < 2; i++) {
			p.tutorial(5).then(p::tapFinger)
					.seconds(0.5f)
					.then(p::tapFinger)
					.until("tile 10 bombed", () -> p.grid().isRemoved(10))
					.then(() -> p.drag(48, 680, 48, 614, 6))
					.until("success screen", () -> ((ZStage) Driver.field(p.scene(), "mStage")).PageSee() == ZStage.KindOfScreen.SUCCEED)
					.seconds(0.5f)
					.tap(() -> panel("successBackToMainmenu"))
					.then(() -> {
						RateGroup rate = p.scene().getSucceedGroup().rate;
						// rate is null when no popup was ever made, which counts as not shown.
						boolean shown = rate != null && rate.getGroup().getStage() != null;
						seen.add(shown);
						if (shown) {
							PlayScript.pressBack();
						}
					})
					.seconds(0.5f)
					.then(() -> seen.add(p.game.getScreen() == p.game.getLevelSelectScene()));
		}
		p.run();
		assertEquals(List.of(true, true, false, true), seen);
	}
}
