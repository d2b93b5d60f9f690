package com.norvero.plumberMole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvero.plumberMole.liquid.MainActivity;
import com.norvero.plumberMole.liquid.WaterParticleSystem;

import finnstr.libgdx.liquidfun.ParticleSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The game's water: it falls down a vertical pipe tile between the pipe's walls, comes to rest on
 * soil, and falls on once the soil under it is dug away.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class WaterFlowTest {
	/**
	 * 30 steps per second. 150 steps simulate 5 s and 60 steps simulate 2 s.
	 */
	private static final float STEP = 1 / 30f;

	/**
	 * Turns a pixel rectangle into world corners at 120 px per unit, counter-clockwise from the
	 * lower left. For example box(0, 0, 120, 240) gives (0,0) (1,0) (1,2) (0,2).
	 */
	static float[] box(float x0, float y0, float x1, float y1) {
		return new float[] {x0 / 120, y0 / 120, x1 / 120, y0 / 120, x1 / 120, y1 / 120, x0 / 120, y1 / 120};
	}

	@Test
	public void waterFlowsDownThePipeRestsOnSoilAndFallsThroughADug() {
		MainActivity activity = GameHost.start(MainActivity.class);
		GameHost.run(activity, null, frame -> {
			WaterParticleSystem water = new WaterParticleSystem(480, 800);
			ParticleSystem particles = water.getParticlSystem();
			// A vertical pipe tile 96 wide at (192, 200): its channel runs from x 224 to 256.
			water.createNormleBlock(192, 200, 96, 2);
			// A soil basin under it: floor from y 150 to 180, sides up to 240.
			water.createPolygonSolidParticlesGroup(box(150, 150, 330, 180), 0, 0);
			water.createPolygonSolidParticlesGroup(box(150, 180, 170, 240), 0, 0);
			water.createPolygonSolidParticlesGroup(box(310, 180, 330, 240), 0, 0);
			// The water group is created after the soil, so its particles are taken to sit at
			// indices soil to soil + poured − 1.
			int soil = particles.getParticleCount();
			water.createPolygonParticlesGroup(box(228, 320, 252, 420), 0, 0);
			int poured = particles.getParticleCount() - soil;
			for (int i = 0; i < 150; i++) {
				water.getWorld().step(STEP, 6, 2, 1);
			}
			// No water particle may be lost in the pipe or the basin.
			assertEquals(poured, particles.getParticleCount() - soil);
			float[] xy = particles.getParticlePositionBufferArray(true);
			int onSoil = 0;
			for (int i = soil; i < soil + poured; i++) {
				float x = xy[2 * i] * 120, y = xy[2 * i + 1] * 120;
				// 165 is the middle of the floor, which runs from y 150 to 180.
				assertTrue("stopped by the soil: y " + y, y > 165);
				// The pipe tile spans y 200 to 296, since it is 96 high.
				if (y > 200 && y < 296) {
					assertTrue("inside the pipe: x " + x, x > 224 && x < 256);
				}
				if (y < 200) {
					onSoil++;
				}
			}
			assertTrue("water rests in the basin below the pipe", onSoil > 0);
			// A circle of radius 60 at (240, 165) cuts through the floor under the pipe. It must
			// remove some particles.
			assertTrue(water.disposeWallCircleWater(240, 165, 60) > 0);
			for (int i = 0; i < 60; i++) {
				water.getWorld().step(STEP, 6, 2, 1);
			}
			xy = particles.getParticlePositionBufferArray(true);
			int below = 0;
			// Odd indices hold the y coordinates. Below 150 means under the floor's bottom edge.
			for (int i = 1; i < xy.length; i += 2) {
				below += xy[i] * 120 < 150 ? 1 : 0;
			}
			assertTrue("water falls through the dug soil", below > 0);
			return false;
		});
	}
}
