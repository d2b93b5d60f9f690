package com.norvero.plumberMole;

import static org.junit.Assert.assertEquals;

import com.norvero.plumberMole.Groups.CourseGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The tutorials lead the player step by step through the play they teach. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class PlayTutorialTest {
	private PlayScript p;

	/**
	 * Level 1: slide the tile in cell 8 right, dig the soil, the water enters the tile in cell 13
	 * and waits for a touch, flows on to the goal; the level is won only after the last step is
	 * touched away.
	 */
	@Test
	public void level1SlideDigAndWin() throws Exception {
		p = new PlayScript();
		List<Object> seen = new ArrayList<>();
		float[][] water = new float[1][];
		// Touching (240, 400), the middle of the 480×800 view, moves the tutorial past the step it
		// shows.
		p.tutorial(1).then(() -> PlayScript.tapScreen(240, 400))
				.seconds(0.3f)
				.then(() -> p.swipeCell(8, 1, 0))
				.until("tile 8 slid", () -> p.grid().movedI(8) && p.scene().courseStep == 1)
				.then(() -> p.drag(336, 680, 336, 614, 6))
				.until("water in cell 13", () -> p.scene().courseStep == 3)
				.then(() -> water[0] = positions())
				.seconds(0.5f)
				.then(() -> seen.add(Arrays.equals(water[0], positions())))
				.then(() -> PlayScript.tapScreen(240, 400))
				.then(() -> seen.add(p.scene().courseStep))
				.until("enough water", () -> p.scene().courseStep == 3)
				.seconds(0.5f)
				.then(() -> seen.add(p.scene().isFinished))
				.then(() -> PlayScript.tapScreen(240, 400))
				.until("won", () -> p.scene().isFinished)
				.then(() -> seen.add(p.scene().isFailed))
				.run();
		// [water held while the step shows, step after the touch, finished while the last step
		// shows, failed]
		assertEquals(List.of(true, 2, false, false), seen);
	}

	/**
	 * An overlay whose kind has no tutorial still shows and holds the clock; level 21 pours from its
	 * pipe, level 31 breaks the ice on cell 23, level 61 locks its vine tile.
	 */
	@Test
	public void inletIceAndVine() throws Exception {
		p = new PlayScript();
		List<Object> seen = new ArrayList<>();
		// Held in a one-cell array so the lambdas can set it.
		int[] n = new int[1];
		p.then(() -> p.game.gotoGameScreen(2, false)).seconds(0.3f).then(() -> {
			// Kind 2 has no tutorial of its own. The pause count is expected to be 1 while the
			// overlay shows and 0 after it leaves.
			CourseGroup none = new CourseGroup(Driver.field(p.scene(), "mgroup"), p.scene());
			none.setRigionKind(2, 0, 0, 0, 0);
			none.PageIn();
			seen.add(Driver.field(p.scene(), "timePauseCnt"));
			none.pageOut();
			seen.add(Driver.field(p.scene(), "timePauseCnt"));
		});
		p.tutorial(21).then(() -> n[0] = count())
				.then(p::tapFinger)
				.seconds(1)
				.then(() -> seen.add(count() > n[0]));
		p.tutorial(31).then(() -> PlayScript.tapScreen(240, 400))
				.then(() -> p.tapCell(23))
				.then(() -> p.tapCell(23))
				.then(() -> seen.add(p.grid().isIceGone(23)))
				.then(() -> p.tapCell(23))
				.until("ice gone", () -> p.scene().courseStep == 1)
				.then(() -> PlayScript.tapScreen(240, 400))
				.then(() -> seen.add(p.scene().courseStep));
		p.tutorial(61).then(() -> p.swipeCell(15, 1, 0))
				.until("vine tile slid", () -> p.scene().courseStep == 1)
				.then(() -> PlayScript.tapScreen(240, 400))
				.then(() -> seen.add(p.scene().courseStep))
				.then(() -> p.swipeCell(16, -1, 0))
				.seconds(1.5f)
				.then(() -> seen.add(p.grid().isRemoved(15)))
				.run();
		// Entries in order: pause count shown, then after; more water; ice gone after two taps;
		// step after the ice; step after the vine tile; tile 15 removed.
		assertEquals(List.of(1, 0, true, false, -1, -1, true), seen);
	}

	private float[] positions() {
		return p.scene().getWaterParticleSystem().getParticlSystem().getParticlePositionBufferArray(true).clone();
	}

	private int count() {
		return p.scene().getWaterParticleSystem().getParticlSystem().getParticleCount();
	}
}
