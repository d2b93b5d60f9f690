/*
 * Checks GL errors around the particle renderers. glErrorOf first drains pending GL errors, runs
 * one action and returns the next error, so each assertion blames only that action. The first test
 * switches levels on a running game, checks that the level renderer's three map shaders are still
 * live GL programs, and then disposes it. The second builds a bare water system with one soil and
 * one water box and renders it once with each of two other renderers.
 */
package com.norvero.plumberMole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.norvero.plumberMole.liquid.MainActivity;
import com.norvero.plumberMole.liquid.MapData;
import com.norvero.plumberMole.liquid.WaterParticleSystem;
import com.norvero.plumberMole.shader.ParticleDebugRender01;
import com.norvero.plumberMole.shader.ParticleDebugRender02;
import com.norvero.plumberMole.shader.ParticleDebugRender03;

import finnstr.libgdx.liquidfun.ParticleGroup;
import finnstr.libgdx.liquidfun.ParticleSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The shaders that draw water, soil and stones: the level's renderer gives its map shaders back
 * once each, between levels and at the end, and the other particle renderers' final screen
 * passes set a valid blend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class SoilRenderTest {
	/** Runs r and returns the first GL error it raised; call it on the GL thread. */
	static int glErrorOf(Runnable r) {
		// glGetError returns one pending flag per call, so it is called until none remain; the
		// loop body is empty.
		while (Gdx.gl.glGetError() != GL20.GL_NO_ERROR) {
		}
		r.run();
		// Only the first error after r is returned; later ones stay pending for the next drain.
		return Gdx.gl.glGetError();
	}

	@Test
	public void levelRendererReleasesItsShadersOnceBetweenLevelsAndAtDispose() throws Exception {
		PlayScript p = new PlayScript();
		// A one-element array lets the lambdas share the renderer across frames.
		ParticleDebugRender03[] r = {null};
		p.then(() -> p.game.gotoGameScreen(1, false)).seconds(1)
				.then(() -> {
					r[0] = Driver.field(p.scene(), "mParticleDebugRenderer");
					// Clearing and switching levels must raise no GL error, so a double release or
					// a freed handle in use shows up here.
					assertEquals(GL20.GL_NO_ERROR, glErrorOf(r[0]::clear));
					assertEquals(GL20.GL_NO_ERROR, glErrorOf(() -> p.game.gotoGameScreen(2, false)));
					// After the switch, each shader's handle must still name a live program.
					for (String shader : new String[] {"waterblurShader", "soilblurShader", "mShaderFreeze"}) {
						assertTrue(shader, Gdx.gl.glIsProgram(((ShaderProgram) Driver.field(r[0], shader)).getHandle()));
					}
				}).seconds(1)
				.then(() -> assertEquals(GL20.GL_NO_ERROR, glErrorOf(r[0]::dispose)));
		p.run();
	}

	@Test
	public void otherParticleRenderersBlendValidly() {
		MainActivity activity = GameHost.start(MainActivity.class);
		GameHost.run(activity, null, frame -> {
			WaterParticleSystem water = new WaterParticleSystem(480, 800);
			ParticleSystem particles = water.getParticlSystem();
			// box divides pixel coordinates by 120, giving world units for the particle groups.
			ParticleGroup soil = water.createPolygonSolidParticlesGroup(WaterFlowTest.box(100, 100, 380, 160), 0, 0);
			ParticleGroup liquid = water.createPolygonParticlesGroup(WaterFlowTest.box(150, 200, 330, 300), 0, 0);
			MapData map = new MapData();
			map.readFile("materials/1");
			// Scaling the pixel projection by 120 maps world units back to screen pixels, e.g. 2
			// units to x 240.
			Matrix4 proj = new Matrix4().setToOrtho2D(0, 0, 480, 800).scale(120, 120, 1);

			ParticleDebugRender01 r1 = new ParticleDebugRender01(480, 800);
			r1.setMapData(map.Height, soil, liquid, new Texture("textures/background1-3.png"), map.blocks);
			// r1 takes a background texture in setMapData, while r2 below is set up without one.
			assertEquals(GL20.GL_NO_ERROR, glErrorOf(() -> r1.render(particles, 120, proj, 0, false)));
			ParticleDebugRender02 r2 = new ParticleDebugRender02(480, 800);
			r2.setMapData(map.Height, soil, liquid, map.blocks);
			assertEquals(GL20.GL_NO_ERROR, glErrorOf(() -> r2.render(particles, 120, proj, 0, false)));
			return false;
		});
	}
}
