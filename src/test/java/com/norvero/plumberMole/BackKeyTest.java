/*
 * Checks, on the game run under Robolectric and driven by Driver, that each back press closes only
 * the top popup of a screen's ZStage and that stacked popups close in reverse order. With nothing
 * open, back on the main menu opens the exit popup, while on level select it returns to the main
 * menu. Each step asserts both the page kind on top and that the closed group has left its stage.
 */
package com.norvero.plumberMole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.norvero.plumberMole.Groups.SaleButtonGroup;
import com.norvero.plumberMole.actors.selectLevelActor;
import com.norvero.plumberMole.util.Settings;
import com.norvero.plumberMole.util.ZStage;
import com.norvero.plumberMole.util.ZStage.KindOfScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The back key closes the top popup, else goes one screen back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class BackKeyTest {
	private Driver d;

	/**
	 * Reads the main menu's private stage field by reflection to see its page stack.
	 */
	private KindOfScreen menuTop() {
		return Driver.<ZStage>field(d.game.getMainMenuScene(), "stage").PageSee();
	}

	private KindOfScreen selectTop() {
		return d.game.getLevelSelectScene().getStage().PageSee();
	}

	@Test
	public void backClosesEachMainMenuPopup() throws Exception {
		d = new Driver(Settings.diamondCount, 0);
		// Credits open the developers page; one back must close it fully, leaving no page and the
		// developers actor off the stage.
		d.tap(() -> Driver.actor(d.game.getMainMenuScene(), "mainMenuCredits")).back().then(() -> {
			assertEquals(KindOfScreen.NONE, menuTop());
			assertNull(Driver.actor(Driver.field(d.game.getMainMenuScene(), "developers"), "developers").getStage());
		}).tap(() -> Driver.<SaleButtonGroup>field(d.game.getMainMenuScene(), "mainSale").getGroup())
				.tap(() -> Driver.actor(Driver.field(d.game.getMainMenuScene(), "saleGroup"), "recieveButton"))
				.then(() -> assertEquals(KindOfScreen.SHOP, menuTop())).back().then(() -> {
					// The shop opened from the sale popup sits above it, so the first back returns
					// to SALE, not NONE.
					assertEquals(KindOfScreen.SALE, menuTop());
					assertNull(d.game.shopGroup.getGroup().getStage());
				}).back().then(() -> {
					assertEquals(KindOfScreen.NONE, menuTop());
					assertNull(Driver.<com.badlogic.gdx.scenes.scene2d.Group>field(
							Driver.field(d.game.getMainMenuScene(), "saleGroup"), "group").getStage());
				}).back().then(() -> assertEquals(KindOfScreen.EXIT, menuTop())).back().then(() -> {
					// With no popup left, back on the main menu opened EXIT, and this further back
					// closes the exit popup again.
					assertEquals(KindOfScreen.NONE, menuTop());
					assertNull(d.game.getMainMenuScene().getExitGroup().getGroup().getStage());
				}).run();
	}

	@Test
	public void backClosesEachLevelSelectPopupThenGoesToTheMainMenu() throws Exception {
		d = new Driver();
		d.tap(() -> Driver.actor(d.game.getMainMenuScene(), "mainMenuPlay"))
				.tap(() -> Driver.actor(d.game.getLevelSelectScene(), "shopbutton")).back().then(() -> {
					// Shop and heart popups each close with one back, leaving level select with no
					// page.
					assertEquals(KindOfScreen.NONE, selectTop());
					assertNull(d.game.shopGroup.getGroup().getStage());
				}).tap(() -> Driver.actor(d.game.getLevelSelectScene(), "Heart")).back().then(() -> {
					assertEquals(KindOfScreen.NONE, selectTop());
					assertNull(d.game.heartAddGroup.getGroup().getStage());
				}).tap(() -> Driver.<selectLevelActor[]>field(Driver.field(d.game.getLevelSelectScene(), "mSelectGroup"),
						"selectLevelactors")[0]).then(() -> assertEquals(KindOfScreen.LEVELHINT, selectTop()))
				.back().then(() -> {
					assertEquals(KindOfScreen.NONE, selectTop());
					// After the level hint closes, the next back with no page open switches the
					// game's screen to the main menu.
					assertNull(Driver.actor(d.game.playHintGroup, "playHintGroup").getStage());
				}).back().then(() -> assertSame(d.game.getMainMenuScene(), d.game.getScreen())).run();
	}
}
