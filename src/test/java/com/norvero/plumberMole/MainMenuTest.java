/*
 * Drives the main menu with taps and the back key, and checks which page is on top through its
 * ZStage's PageSee(). Calls to the platform are seen as log lines captured by Robolectric's
 * ShadowLog, and the rate button as the next Intent the activity started.
 */
package com.norvero.plumberMole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.norvero.plumberMole.scene.MainMenuScene;
import com.norvero.plumberMole.util.Settings;
import com.norvero.plumberMole.util.ZStage;
import com.norvero.plumberMole.util.ZStage.KindOfScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The main menu's buttons, the credits page and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class MainMenuTest {
	private Driver d;

	private MainMenuScene menu() {
		return d.game.getMainMenuScene();
	}

	/**
	 * Reads the menu's private stage field by name; the tests expect NONE once a page or dialog
	 * has closed.
	 */
	private KindOfScreen top() {
		return Driver.<ZStage>field(menu(), "stage").PageSee();
	}

	/**
	 * Counts exact "message N" lines under the Platform tag, so sending the same message twice
	 * makes the count 2 and fails the tests that expect 1.
	 */
	private static long platformMessages(int what) {
		return ShadowLog.getLogsForTag("Platform").stream().filter(l -> l.msg.equals("message " + what)).count();
	}

	@Test
	public void playGoesToLevelSelect() throws Exception {
		d = new Driver();
		d.tap(() -> Driver.actor(menu(), "mainMenuPlay"))
				.then(() -> assertSame(d.game.getLevelSelectScene(), d.game.getScreen()))
				.run();
	}

	@Test
	public void moreGamesSendsMessage2ToThePlatform() throws Exception {
		d = new Driver();
		d.tap(() -> Driver.actor(menu(), "mainMenuMoregame"))
				.then(() -> assertEquals(1, platformMessages(2)))
				.run();
	}

	@Test
	public void rateOpensTheStorePage() throws Exception {
		d = new Driver();
		d.tap(() -> Driver.actor(menu(), "mainMenuJudgeUs")).then(() -> {
			// getNextStartedActivity returns the Intent the rate button started; its data must be
			// this package's store page, and isRate must be saved.
			Intent market = shadowOf(d.activity).getNextStartedActivity();
			assertNotNull(market);
			assertEquals("market://details?id=" + d.activity.getPackageName(), market.getDataString());
			assertTrue(Settings.data.isRate);
		}).run();
	}

	@Test
	public void creditsPageShowsAndClosesOnTouch() throws Exception {
		d = new Driver();
		// One-element array, so the tap step can reach the page found by the step before it.
		Actor[] page = new Actor[1];
		d.tap(() -> Driver.actor(menu(), "mainMenuCredits")).then(() -> {
			page[0] = Driver.actor(Driver.field(menu(), "developers"), "developers");
			assertEquals(KindOfScreen.DEVELOPERS, top());
			assertNotNull(page[0].getStage());
		}).tap(() -> page[0]).then(() -> {
			assertEquals(KindOfScreen.NONE, top());
			// A null stage shows the page was taken off the stage, not only hidden.
			assertNull(page[0].getStage());
		}).run();
	}

	@Test
	public void backOpensExitDialogWhoseNoClosesItAndMoreGamesSendsMessage2() throws Exception {
		d = new Driver();
		Object[] exit = new Object[1];
		// Back on the main menu opens the EXIT dialog; More sends message 2 while the dialog stays
		// open, and No closes it, hides it and takes its group off the stage.
		d.back().then(() -> {
			exit[0] = menu().getExitGroup();
			assertEquals(KindOfScreen.EXIT, top());
			assertTrue(menu().getExitGroup().isVisible());
		}).tap(() -> Driver.actor(exit[0], "moreImage"))
				.then(() -> assertEquals(1, platformMessages(2)))
				.tap(() -> Driver.actor(exit[0], "noImage")).then(() -> {
					assertEquals(KindOfScreen.NONE, top());
					assertFalse(menu().getExitGroup().isVisible());
					assertNull(menu().getExitGroup().getGroup().getStage());
				}).run();
	}

	@Test
	public void exitDialogYesEndsTheGame() throws Exception {
		d = new Driver();
		// The final until never succeeds, so only the game exiting after Yes can end the run;
		// runUntilExit is checked against steps() - 1.
		d.back().then(() -> Driver.touch(Driver.actor(menu().getExitGroup(), "yesImage"))).until(() -> false);
		assertEquals(d.steps() - 1, d.runUntilExit());
	}
}
