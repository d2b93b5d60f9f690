/*
 * Each test opens a Driver on the main menu, reaches the shop or the hot sale by tapping actors,
 * and checks the diamond and tool counts that MyGame.preference holds afterwards. Billing goes
 * through Store, whose paid flag decides whether a pack is credited; unpaid purchases leave only
 * log lines, read back with ShadowLog. Constructor arguments such as (Settings.diamondCount, 7)
 * set starting preferences.
 */
package com.norvero.plumberMole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.doodlemobile.gamecenter.billing.Store;
import com.norvero.plumberMole.Groups.ShopItem;
import com.norvero.plumberMole.scene.MyGame;
import com.norvero.plumberMole.util.Settings;
import com.norvero.plumberMole.util.ZStage;
import com.norvero.plumberMole.util.ZStage.KindOfScreen;

import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The shop (diamond packs through billing, tools for diamonds) and the hot sale. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class ShopTest {
	private Driver d;

	/**
	 * Store's paid flag is set statically, so it is cleared after each test to keep a paid run
	 * from carrying over to later tests.
	 */
	@After
	public void unpaid() {
		Store.setPaid(false);
	}

	/**
	 * Reads the saved preference rather than Settings.data, so the checks see what was stored.
	 */
	private static int pref(String key) {
		return MyGame.preference.getInteger(key);
	}

	/** From the main menu to level select, then the shop button. */
	private Driver openShop() {
		return d.tap(() -> Driver.actor(d.game.getMainMenuScene(), "mainMenuPlay"))
				.tap(() -> Driver.actor(d.game.getLevelSelectScene(), "shopbutton")).seconds(0.3f);
	}

	/**
	 * Indexes the named ShopItem array of the shop group and returns the actor a tap must hit.
	 */
	private Actor row(String items, int i) {
		return Driver.<ShopItem[]>field(d.game.shopGroup, items)[i].getGroup();
	}

	@Test
	public void diamondPacksGoToBillingWhichAnswersUnpaid() throws Exception {
		d = new Driver();
		openShop();
		for (int i = 0; i < 6; i++) {
			// A copy of the loop index, because the lambda needs an effectively final value.
			int row = i;
			d.tap(() -> row("diamontItem", row));
		}
		d.then(() -> {
			// One log message per tap, in tap order from row 0 to row 5; since none is paid, the
			// diamond count stays 0.
			assertEquals("purchase of sku_9999 not paid,purchase of sku_4999 not paid,purchase of sku_1999 not paid,"
					+ "purchase of sku_999 not paid,purchase of sku_499 not paid,purchase of sku_199 not paid",
					ShadowLog.getLogsForTag("Store").stream().map(l -> l.msg).collect(Collectors.joining(",")));
			assertEquals(0, pref(Settings.diamondCount));
		}).run();
	}

	@Test
	public void paidPacksCreditDiamondsAndFrom78OnTurnAdsOff() throws Exception {
		d = new Driver();
		Store.setPaid(true);
		// Row 5 credits 30 with ads still on; row 4 then adds 78 (108 - 30), and that pack turns
		// ads off.
		openShop().tap(() -> row("diamontItem", 5)).then(() -> {
			assertEquals(30, pref(Settings.diamondCount));
			assertFalse(Settings.data.isAdFree);
		}).tap(() -> row("diamontItem", 4)).then(() -> {
			assertEquals(108, pref(Settings.diamondCount));
			assertTrue(Settings.data.isAdFree);
		}).run();
	}

	@Test
	public void toolsBoughtWithDiamondsUntilTheyRunShort() throws Exception {
		d = new Driver(Settings.diamondCount, 7);
		openShop().tap(() -> Driver.actor(d.game.shopGroup, "magicsback")).seconds(0.3f)
				// a tool greyed out, as lives are once bought, takes no more taps
				.then(() -> d.game.shopGroup.setToolXNull(4))
				.tap(() -> row("toolItem", 4)).then(() -> assertEquals(7, pref(Settings.diamondCount)))
				.tap(() -> row("toolItem", 3)).then(() -> {
					assertEquals(0, pref(Settings.diamondCount));
					assertEquals(3, pref(Settings.declayMagicCount));
				}).tap(() -> row("toolItem", 5)).then(() -> {
					assertEquals(0, pref(Settings.diamondCount));
					assertEquals(2, pref(Settings.boundMagicCount));
					assertFalse((boolean) Driver.field(d.game.shopGroup, "isMagic"));
				}).run();
	}

	@Test
	public void hotSaleButtonGoesWhenItsCountdownRunsOut() throws Exception {
		// A short sale countdown of 10, so the button should disappear while the test waits.
		d = new Driver("hotSaleLastTime", 10);
		d.then(() -> assertNotNull(Driver.field(d.game.getMainMenuScene(), "mainSale")))
				.until(() -> Driver.field(d.game.getMainMenuScene(), "mainSale") == null).run();
	}

	@Test
	public void hotSaleSpendsDiamondsForTheToolsAndLivesItShows() throws Exception {
		d = new Driver(Settings.diamondCount, 100);
		Object[] sale = new Object[1];
		d.then(() -> sale[0] = Driver.field(d.game.getMainMenuScene(), "saleGroup"))
				.tap(() -> Driver.<com.norvero.plumberMole.Groups.SaleButtonGroup>field(d.game.getMainMenuScene(), "mainSale").getGroup())
				.then(() -> assertEquals(KindOfScreen.SALE, Driver.<ZStage>field(d.game.getMainMenuScene(), "stage").PageSee()))
				.tap(() -> Driver.actor(sale[0], "recieveButton")).then(() -> {
					// 100 - 78 = 22 diamonds left; each tool and the life maximum rise to what the
					// sale shows, and the sale button and page close.
					assertEquals(22, pref(Settings.diamondCount));
					assertEquals(8, pref(Settings.boundMagicCount));
					assertEquals(8, pref(Settings.freezeMagicCount));
					assertEquals(7, pref(Settings.declayMagicCount));
					assertEquals(8, Settings.data.maxEnergy);
					assertEquals(8, Settings.data.egCur);
					assertNull(Driver.field(d.game.getMainMenuScene(), "mainSale"));
					assertEquals(KindOfScreen.NONE, Driver.<ZStage>field(d.game.getMainMenuScene(), "stage").PageSee());
				}).run();
	}

	@Test
	public void hotSaleWithTooFewDiamondsOpensTheShopInstead() throws Exception {
		d = new Driver(Settings.diamondCount, 77);
		d.tap(() -> Driver.<com.norvero.plumberMole.Groups.SaleButtonGroup>field(d.game.getMainMenuScene(), "mainSale").getGroup())
				.tap(() -> Driver.actor(Driver.field(d.game.getMainMenuScene(), "saleGroup"), "recieveButton")).then(() -> {
					// 77 is one short of the sale's 78, so nothing is spent, bombs stay at 2, and
					// the shop page opens instead.
					assertEquals(77, pref(Settings.diamondCount));
					assertEquals(2, pref(Settings.boundMagicCount));
					assertEquals(KindOfScreen.SHOP, Driver.<ZStage>field(d.game.getMainMenuScene(), "stage").PageSee());
				}).run();
	}
}
