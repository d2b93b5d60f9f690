/*
 * Checks the daily reward popup against a saved game seeded with a past lastLoginTime, a login
 * streak and the day's gift marked taken. Depending on days missed, the streak either advances and
 * the popup shows that day's reward, or restarts at 1. Claiming pays diamonds or, on the seventh
 * day, tools, and a second claim the same day pays nothing.
 */
package com.norvero.plumberMole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvero.plumberMole.Groups.DailyGroup;
import com.norvero.plumberMole.scene.MyGame;
import com.norvero.plumberMole.util.Settings;
import com.norvero.plumberMole.util.ZStage;
import com.norvero.plumberMole.util.ZStage.KindOfScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The daily login reward, with the platform's server time answered. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class DailyRewardTest {
	/**
	 * One day in milliseconds, the unit lastLoginTime is seeded in.
	 */
	private static final long DAY = 24 * 3600 * 1000L;
	private Driver d;

	/** A returning player who last logged in daysAgo, with the streak at day and today's gift taken. */
	private Driver returning(long daysAgo, int day) throws Exception {
		// Seeding maxEnergy makes Settings.loadData see an earlier save, so the player is not
		// treated as first-time.
		return new Driver("maxEnergy", 5, "lastLoginTime", System.currentTimeMillis() - daysAgo * DAY,
				"continueLoginDays", day, "totleContinueLoginDays", day, "isGotDalyGiftTime", true);
	}

	private DailyGroup daily() {
		return Driver.field(d.game.getMainMenuScene(), "dailyGroup");
	}

	private KindOfScreen top() {
		return Driver.<ZStage>field(d.game.getMainMenuScene(), "stage").PageSee();
	}

	private int pref(String key) {
		return MyGame.preference.getInteger(key);
	}

	@Test
	public void nextDayShowsThatDaysRewardWhichCanBeClaimedOnce() throws Exception {
		d = returning(1, 2);
		d.then(() -> {
			// With day 2 seeded the popup opens on its own at currentDay 2 showing 2; claiming
			// then leaves 4 diamonds, marks the gift taken and moves the streak to 3.
			assertEquals(KindOfScreen.DAILY, top());
			assertEquals(2, (int) Driver.field(daily(), "currentDay"));
			assertEquals(2, (int) Driver.field(Driver.field(daily(), "dailyFont"), "rewardGotCnt"));
		}).tap(() -> Driver.actor(daily(), "recieveButton")).then(() -> {
			assertEquals(4, pref(Settings.diamondCount));
			assertTrue(Settings.data.isGotDalyGiftTime);
			assertEquals(3, Settings.data.continueLoginDays);
			assertEquals(KindOfScreen.NONE, top());
		}).tap(() -> Driver.actor(d.game.getMainMenuScene(), "mainDaily"))
				.tap(() -> Driver.actor(daily(), "recieveButton"))
				.tap(() -> Driver.<com.badlogic.gdx.scenes.scene2d.ui.Image[]>field(daily(), "weekReward")[3])
				.then(() -> {
					// Reopening and tapping another week's reward after claiming keeps the popup
					// open and adds no diamonds.
					assertEquals(KindOfScreen.DAILY, top());
					assertEquals(4, pref(Settings.diamondCount));
				}).back().then(() -> assertEquals(KindOfScreen.NONE, top())).run();
	}

	@Test
	public void missedDayStartsTheStreakAgain() throws Exception {
		d = returning(3, 4);
		d.tap(() -> Driver.actor(daily(), "recieveButton")).then(() -> {
			// Three days away breaks the streak: the claim pays 1 diamond and both streak counters
			// restart at 1.
			assertEquals(1, pref(Settings.diamondCount));
			assertEquals(1, Settings.data.continueLoginDays);
			assertEquals(1, Settings.data.totleContinueLoginDays);
		}).run();
	}

	@Test
	public void seventhDayGivesToolsAndTheWeekStartsAgain() throws Exception {
		d = returning(1, 6);
		d.tap(() -> Driver.actor(daily(), "recieveButton")).then(() -> {
			// Day 6 seeded makes this the seventh claim: no diamonds, 3 bomb items, and
			// continueLoginDays wraps to 0.
			assertEquals(0, pref(Settings.diamondCount));
			assertEquals(3, pref(Settings.boundMagicCount));
			assertEquals(0, Settings.data.continueLoginDays);
		}).run();
	}
}
