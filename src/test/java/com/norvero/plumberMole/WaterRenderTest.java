package com.norvero.plumberMole;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.BufferUtils;
import com.norvero.plumberMole.liquid.MainActivity;
import com.norvero.plumberMole.liquid.MapData;
import com.norvero.plumberMole.liquid.WaterParticleSystem;
import com.norvero.plumberMole.shader.ParticleDebugRender;
import com.norvero.plumberMole.shader.ParticleDebugRender03;
import com.norvero.plumberMole.shader.ParticleDebugRender04;

import finnstr.libgdx.liquidfun.ParticleGroup;
import finnstr.libgdx.liquidfun.ParticleSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The water and soil renderers the game's levels don't build (they draw through
 * ParticleDebugRender03), each pipeline built in the running game: a level, clear() between
 * levels, the next level; its frame draws what the first level's did, with no GL error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class WaterRenderTest {
	/** Whether the screen pixel at (x, y), y up, was drawn over the black clear. */
	private static boolean drawn(int x, int y) {
		ByteBuffer px = BufferUtils.newByteBuffer(4);
		Gdx.gl.glReadPixels(x, y, 1, 1, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, px);
		// A pixel counts as drawn only when its red, green and blue add up to more than 60 of 765,
		// so one a few steps above black still reads as background.
		return (px.get(0) & 0xff) + (px.get(1) & 0xff) + (px.get(2) & 0xff) > 60;
	}

	/** Whether the water and the soil show on a black screen after frame. */
	private static String shown(Runnable frame) {
		// Clearing to black first means a pixel reads as drawn only if this frame painted it,
		// never a pipeline checked earlier.
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		frame.run();
		// (350, 530) and (130, 270) are the midpoints of the coordinates passed to box for the
		// pool and for the soil below.
		return "water " + drawn(350, 530) + ", soil " + drawn(130, 270);
	}

	/** Level, frame, clear(), next level, frame: what the first shows, the next one, the GL error. */
	private static String twoLevels(Runnable level, Runnable frame, Runnable clear) {
		// GL keeps error flags until they are read, one per glGetError call, so drain them all;
		// the error reported at the end then comes only from this pipeline's two levels.
		while (Gdx.gl.glGetError() != GL20.GL_NO_ERROR) {
		}
		level.run();
		String first = shown(frame);
		clear.run();
		level.run();
		String next = shown(frame);
		// GL_NO_ERROR is 0, which is why the expected text ends in "error 0".
		return first + (next.equals(first) ? ", the same next level" : ", next level " + next) + ", error " + Gdx.gl.glGetError();
	}

	@Test
	public void nextLevelAfterClearDrawsAsTheFirst() {
		MainActivity activity = GameHost.start(MainActivity.class);
		List<String> seen = new ArrayList<>();
		GameHost.run(activity, null, frame -> {
			WaterParticleSystem water = new WaterParticleSystem(480, 800);
			ParticleSystem particles = water.getParticlSystem();
			ParticleGroup soil = water.createPolygonSolidParticlesGroup(WaterFlowTest.box(60, 200, 200, 340), 0, 0);
			ParticleGroup pool = water.createPolygonParticlesGroup(WaterFlowTest.box(280, 460, 420, 600), 0, 0);
			// Orthographic over the 480 by 800 screen, then scaled so that one world unit spans
			// 120 pixels.
			Matrix4 proj = new Matrix4().setToOrtho2D(0, 0, 480, 800).scale(120, 120, 1);
			ArrayList<MapData.iBlock> blocks = new ArrayList<>();
			// The screen-sized pipelines: setMapData per level, render(movingy, ...).
			ParticleDebugRender a = new ParticleDebugRender(480, 800);
			seen.add(twoLevels(() -> a.setMapData(1600, soil, pool, blocks), () -> a.render(0, particles, 120, proj), a::clear));
			ParticleDebugRender04 b = new ParticleDebugRender04(480, 800);
			seen.add(twoLevels(() -> b.setMapData(1600, soil, pool, blocks), () -> b.render(0, particles, 120, proj), b::clear));
			// The no-argument pipelines: setHeight per level, render(pSystem, ..., movingy).
			ParticleDebugRender c = new ParticleDebugRender();
			seen.add(twoLevels(() -> c.setHeight(1600, soil, pool), () -> c.render(particles, 120, proj, 0), c::clear));
			ParticleDebugRender04 d = new ParticleDebugRender04();
			seen.add(twoLevels(() -> d.setHeight(1600, soil, pool), () -> d.render(particles, 120, proj, 0), d::clear));
			ParticleDebugRender03 e = new ParticleDebugRender03();
			seen.add(twoLevels(() -> e.setHeight(1600, soil, pool), () -> e.render(particles, 120, proj, 0), e::clear));
			// The dispose calls get their own GL error check, apart from the per-pipeline ones.
			seen.add("disposed, error " + SoilRenderTest.glErrorOf(() -> {
				a.dispose();
				b.dispose();
				c.dispose();
				d.dispose();
			}));
			return false;
		});
		String ok = "soil true, the same next level, error 0";
		// The no-argument pipelines' water threshold (0.6 of an 8-tap sum weighing 0.85) needs
		// water packed denser than this pool at rest, so there only the soil shows.
		assertEquals(List.of("water true, " + ok, "water true, " + ok, "water false, " + ok, "water false, " + ok,
				"water false, " + ok, "disposed, error 0"), seen);
	}
}
