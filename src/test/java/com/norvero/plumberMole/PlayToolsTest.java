package com.norvero.plumberMole;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.norvero.plumberMole.fontActors.TimerCounter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The tools, each first met in its tutorial (levels 3, 7 and 5): freeze stops the water for a
 * while, +10 s adds time, the bomb removes the tile tapped next; each spends one from its count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class PlayToolsTest {
	private PlayScript p;

	/**
	 * The copy keeps this snapshot fixed even if the returned array is refilled by a later read.
	 */
	private float[] water() {
		return p.scene().getWaterParticleSystem().getParticlSystem().getParticlePositionBufferArray(true).clone();
	}

	private int timer() {
		return ((TimerCounter) Driver.field(p.scene(), "mGameScreenFontActor")).getTimer();
	}

	@Test
	public void freezeClockAndBombEachSpendOne() throws Exception {
		p = new PlayScript();
		ArrayList<Object> seen = new ArrayList<>();
		// The first two entries of seen are water snapshots taken one second apart. Every entry
		// after them goes into the list assertion at the end.
		p.tutorial(3).then(p::tapFinger)
				.then(() -> seen.add(water()))
				.seconds(1)
				.then(() -> {
					seen.add(water());
					seen.add(p.scene().isFreezing());
					seen.add(p.pref("freezeMagicCount"));
				})
				.until("thaw", () -> !p.scene().isFreezing());
		// Lambdas can only capture effectively final locals, so the starting clock is held in a
		// one-cell array.
		int[] time = new int[1];
		p.tutorial(7).then(() -> time[0] = timer())
				.then(p::tapFinger)
				.then(() -> {
					seen.add(timer() - time[0]);
					seen.add(p.pref("declayMagicCount"));
				});
		p.tutorial(5).then(p::tapFinger)
				.seconds(0.5f)
				.then(p::tapFinger)
				.until("tile 10 bombed", () -> p.grid().isRemoved(10))
				.then(() -> {
					seen.add(p.scene().courseStep);
					seen.add(p.pref("boundMagicCount"));
					// Armed from the tool bar, the bomb takes the tile tapped next.
					Driver.touch(p.scene().mGameScreenTools.boudMagic);
					p.tapCell(11);
				})
				.until("tile 11 bombed", () -> p.grid().isRemoved(11))
				.then(() -> {
					seen.add(p.pref("boundMagicCount"));
					seen.add(p.scene().isBlockRemoved);
				})
				.run();
		// A delta of 0 means any particle moving at all while frozen fails the test.
		assertArrayEquals("frozen water stands still", (float[]) seen.get(0), (float[]) seen.get(1), 0);
		// [frozen, freezes left; time added, clocks left; tutorial step, bombs left after the
		// tutorial's and after the next; bomb still armed]
		assertEquals(List.of(true, 1, 10, 1, -1, 1, 0, false), seen.subList(2, seen.size()));
	}

	/** A bomb armed when the level restarts is not armed in the restarted level. */
	@Test
	public void restartDisarmsTheBomb() throws Exception {
		p = new PlayScript();
		boolean[] removed = new boolean[1];
		p.then(() -> p.game.gotoGameScreen(2, false))
				.seconds(0.3f)
				.then(() -> Driver.touch(p.scene().mGameScreenTools.boudMagic))
				.tap(() -> Driver.field(p.scene().mGameScreenTools, "settingButton"))
				.tap(() -> Driver.field(Driver.field(p.scene().mGameScreenTools, "settingGroup"), "restart"))
				.then(() -> p.tapCell(11))
				.seconds(0.5f)
				.then(() -> removed[0] = p.grid().isRemoved(11))
				.run();
		assertFalse(removed[0]);
		assertEquals(2, p.pref("boundMagicCount"));
	}
}
