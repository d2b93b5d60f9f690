/*
 * Checks the life counter, Settings.data.egCur, through the UI. Each test builds a Driver over a
 * seeded save given as key and value pairs, then chains taps, waits and asserts that run() carries
 * out in order. Store.setPaid changes state outside the driver, so it is set back after every
 * test.
 */
package com.norvero.plumberMole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.doodlemobile.gamecenter.billing.Store;
import com.norvero.plumberMole.Groups.ShopItem;
import com.norvero.plumberMole.actors.selectLevelActor;
import com.norvero.plumberMole.scene.MyGame;
import com.norvero.plumberMole.util.Settings;
import com.norvero.plumberMole.util.ZStage.KindOfScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Lives: spent on starting a level, regained over time, bought in the heart popup. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class LivesTest {
	/**
	 * Set at the start of each test; the helpers below read d.game, so they must not be called
	 * before it is assigned.
	 */
	private Driver d;

	@After
	public void unpaid() {
		Store.setPaid(false);
	}

	/**
	 * The actor is looked up inside a lambda, so the lookup happens when the step runs, not when
	 * the chain is built.
	 */
	private Driver toLevelSelect() {
		return d.tap(() -> Driver.actor(d.game.getMainMenuScene(), "mainMenuPlay"));
	}

	private Driver openHearts() {
		return toLevelSelect().tap(() -> Driver.actor(d.game.getLevelSelectScene(), "Heart"));
	}

	/**
	 * The text the player sees, compared with egCur to prove the label follows the stored count.
	 */
	private String livesShown() {
		return Driver.field(d.game.getLevelSelectScene().FontActors, "heartCnt").toString();
	}

	private static int diamonds() {
		return MyGame.preference.getInteger(Settings.diamondCount);
	}

	@Test
	public void startingALevelSpendsALife() throws Exception {
		d = new Driver();
		// A fresh save holds 5 lives, as the level select test also records, so Start on the first
		// level's popup leaves 4.
		toLevelSelect().tap(() -> Driver.<selectLevelActor[]>field(Driver.field(d.game.getLevelSelectScene(), "mSelectGroup"),
				"selectLevelactors")[0])
				.then(() -> assertEquals(KindOfScreen.LEVELHINT, d.game.getLevelSelectScene().getStage().PageSee()))
				.then(() -> Driver.touch(Driver.actor(d.game.playHintGroup, "playHintStartBack")))
				.then(() -> assertEquals(4, Settings.data.egCur)).run();
	}

	@Test
	public void livesComeBackWhileTheGameRuns() throws Exception {
		d = new Driver("egCur", 0, "resumeOnceTime", 2);
		// One-element array, because a lambda can only capture an effectively final local; it
		// holds the count seen on arrival.
		int[] before = new int[1];
		toLevelSelect().then(() -> before[0] = Settings.data.egCur)
				.until(() -> Settings.data.egCur > before[0]).seconds(0.1f)
				.then(() -> assertEquals(String.valueOf(Settings.data.egCur), livesShown())).run();
	}

	@Test
	public void livesComeBackForTheTimeAway() throws Exception {
		// With resumeOnceTime 2, the 4.5 s between leave() and comeBack() is expected to return at
		// least two lives.
		d = new Driver("egCur", 0, "resumeOnceTime", 2, "maxEnergy", 8);
		int[] before = new int[1];
		d.leave().then(() -> before[0] = Settings.data.egCur).seconds(4.5f).comeBack()
				.then(() -> assertTrue(Settings.data.egCur - before[0] >= 2)).run();
	}

	@Test
	public void heartPopupRefillsLivesForDiamonds() throws Exception {
		// 20 diamonds pay for the refill: afterwards 0 remain, and the count goes from 1 to 5, on
		// screen as well.
		d = new Driver(Settings.diamondCount, 20, "egCur", 1);
		openHearts().then(() -> assertEquals(KindOfScreen.HEARTADD, d.game.getLevelSelectScene().getStage().PageSee()))
				.tap(() -> Driver.actor(d.game.heartAddGroup, "addCurrentEnergy")).then(() -> {
					assertEquals(0, diamonds());
					assertEquals(5, Settings.data.egCur);
					assertEquals("5", livesShown());
				}).run();
	}

	@Test
	public void heartPopupRaisesTheMaximumOnlyOnce() throws Exception {
		// The first addAllEnergy costs 60 (130 to 70) and lifts both the maximum and the count to
		// 8; a second tap must spend nothing.
		d = new Driver(Settings.diamondCount, 130);
		openHearts().tap(() -> Driver.actor(d.game.heartAddGroup, "addAllEnergy")).then(() -> {
			assertEquals(70, diamonds());
			assertEquals(8, Settings.data.maxEnergy);
			assertEquals(8, Settings.data.egCur);
		}).tap(() -> Driver.actor(d.game.heartAddGroup, "addAllEnergy")).then(() -> {
			assertEquals(70, diamonds());
			assertEquals(8, Settings.data.maxEnergy);
		}).run();
	}

	@Test
	public void extraLivesOfferStaysAfterTheShopRefusedItForTooFewDiamonds() throws Exception {
		d = new Driver(Settings.diamondCount, 50);
		Store.setPaid(true);
		// With only 50 diamonds, toolItem[1] leaves the maximum at 5; after diamontItem[5] and
		// back, addAllEnergy must still work, ending at 20 diamonds and a maximum of 8.
		toLevelSelect().tap(() -> Driver.actor(d.game.getLevelSelectScene(), "shopbutton")).seconds(0.3f)
				.tap(() -> Driver.actor(d.game.shopGroup, "magicsback")).seconds(0.3f)
				.tap(() -> Driver.<ShopItem[]>field(d.game.shopGroup, "toolItem")[1].getGroup())
				.then(() -> assertEquals(5, Settings.data.maxEnergy)).seconds(0.3f)
				.tap(() -> Driver.<ShopItem[]>field(d.game.shopGroup, "diamontItem")[5].getGroup())
				.back().tap(() -> Driver.actor(d.game.getLevelSelectScene(), "Heart"))
				.tap(() -> Driver.actor(d.game.heartAddGroup, "addAllEnergy")).then(() -> {
					assertEquals(20, diamonds());
					assertEquals(8, Settings.data.maxEnergy);
				}).run();
	}
}
