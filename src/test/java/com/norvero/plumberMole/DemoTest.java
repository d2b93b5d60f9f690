/*
 * Runs the demo's MainActivity through GameHost frame by frame and checks it by reading its
 * private fields with Driver.field. The first test sends mouse input on fixed frames, recording
 * particle counts and the last body's height as it goes, then asserts on them once the loop ends.
 * The second test builds a ParticleDebugRender01 sized to the current particles, renders one frame
 * to the screen and counts blue pixels in the upper half. It then disposes the renderer and asks
 * GL whether each buffer, program and texture it held still exists.
 */
package com.norvero.plumberMole;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.tests.MainActivity;
import com.badlogic.gdx.tests.ParticleDebugRender01;
import com.badlogic.gdx.tests.SteamParticleSystem;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ScreenUtils;

import finnstr.libgdx.liquidfun.ParticleSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The demo activity: the right button pours water (while the steam system holds many particles),
 * dragging with the left erases it, and the middle button drops a ball that falls and comes to rest
 * on the ground. Its particle renderer, made with a capacity, blurs into the buffer its screen pass
 * shows and releases its GL objects on dispose.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class DemoTest {
	private Object demo;

	private <T> T field(String name) {
		return Driver.field(demo, name);
	}

	@Test
	public void pourEraseAndDropBall() {
		MainActivity activity = GameHost.start(MainActivity.class);
		demo = activity.getApplicationListener();
		// counts holds the particle count before pouring, after pouring and after erasing; ballY
		// holds the ball's height when dropped and 70 frames later.
		int[] counts = new int[3];
		float[] ballY = new float[2];
		GameHost.run(activity, null, frame -> {
			InputProcessor input = Gdx.input.getInputProcessor();
			ParticleSystem particles = field("mParticleSystem");
			if (frame == 5) {
				SteamParticleSystem steam = field("mSteamParticleSystem");
				// Gives the steam system a square particle group first, so the pour is checked
				// while steam already holds particles.
				steam.createPolygonParticlesGroup(new float[] {0, 0, 8, 0, 8, 8, 0, 8}, 0, -2000);
				counts[0] = particles.getParticleCount();
				// The right button, held at 240, 200 from frame 5 to 25, pours for 20 frames.
				input.touchDown(240, 200, 0, Buttons.RIGHT);
			} else if (frame == 25) {
				input.touchUp(240, 200, 0, Buttons.RIGHT);
				counts[1] = particles.getParticleCount();
			} else if (frame == 60) {
				input.touchDown(240, 790, 0, Buttons.LEFT);
			} else if (frame > 60 && frame < 90) {
				// Frames 61 to 89 drag along y 790 from x 54 to x 446, 14 px a frame, after the
				// press at 240; the release at 460 ends the sweep.
				input.touchDragged(40 + (frame - 60) * 14, 790, 0);
			} else if (frame == 90) {
				input.touchUp(460, 790, 0, Buttons.LEFT);
				counts[2] = particles.getParticleCount();
				input.touchDown(100, 300, 0, Buttons.MIDDLE);
				// The ball's start height is read right after the middle press, from the body
				// dynamicBody returns.
				ballY[0] = dynamicBody().getPosition().y;
			} else if (frame == 160) {
				ballY[1] = dynamicBody().getPosition().y;
				return false;
			}
			return true;
		});
		assertTrue("pour " + counts[0] + " -> " + counts[1], counts[1] > counts[0]);
		assertTrue("erase " + counts[1] + " -> " + counts[2], counts[2] < counts[1]);
		// Falling means ending more than 1 unit below the start; resting on the ground means still
		// above 0.
		assertTrue("ball falls " + ballY[0] + " -> " + ballY[1], ballY[1] < ballY[0] - 1);
		assertTrue("ball rests on the ground " + ballY[1], ballY[1] > 0);
	}

	@Test
	public void rendererBlursToScreenAndDisposes() {
		MainActivity activity = GameHost.start(MainActivity.class);
		demo = activity.getApplicationListener();
		int[] bluePixels = new int[1];
		boolean[] alive = new boolean[8];
		GameHost.run(activity, null, frame -> {
			ParticleSystem particles = field("mParticleSystem");
			ParticleSystem steam = ((SteamParticleSystem) field("mSteamParticleSystem")).getParticleSystem();
			// The capacity is the water count plus the steam count at this frame.
			ParticleDebugRender01 renderer = new ParticleDebugRender01(particles.getParticleCount() + steam.getParticleCount());
			// Projects the 480x800 screen and scales by 120, so one physics unit spans 120 px.
			renderer.render(particles, steam, 120, new Matrix4().setToOrtho2D(0, 0, 480, 800).scale(120, 120, 1));
			renderer.drawCToSceen();
			byte[] rgba = ScreenUtils.getFrameBufferPixels(0, 400, 480, 400, false); // the upper half, where the water starts
			for (int i = 0; i < rgba.length; i += 4) {
				// A pixel counts as blue when red is under 128 and blue over 200; each byte is
				// masked with 0xff because Java bytes are signed.
				if ((rgba[i] & 0xff) < 128 && (rgba[i + 2] & 0xff) > 200) bluePixels[0]++;
			}
			FrameBuffer[] targets = {Driver.field(renderer, "blurTargetA"), Driver.field(renderer, "blurTargetB"), Driver.field(renderer, "blurTargetC")};
			ShaderProgram[] shaders = {Driver.field(renderer, "mShader"), Driver.field(renderer, "mShaderA"), Driver.field(renderer, "mShaderB"), Driver.field(renderer, "mShaderC")};
			Texture texture = Driver.field(renderer, "texture");
			renderer.dispose();
			// Unbinds the current program first, since GL keeps a deleted program that is still in
			// use alive and glIsProgram would still report it.
			Gdx.gl.glUseProgram(0);
			for (int i = 0; i < 3; i++) alive[i] = Gdx.gl.glIsFramebuffer(targets[i].getFramebufferHandle());
			for (int i = 0; i < 4; i++) alive[3 + i] = Gdx.gl.glIsProgram(shaders[i].getHandle());
			alive[7] = Gdx.gl.glIsTexture(texture.getTextureObjectHandle());
			return false;
		});
		assertTrue("water shown upright through blurTargetC: " + bluePixels[0], bluePixels[0] > 500);
		// All eight flags must be false: three frame buffers, four shaders and the texture.
		assertArrayEquals(new boolean[8], alive);
	}

	private Body dynamicBody() {
		Array<Body> bodies = new Array<Body>();
		World world = field("mWorld");
		world.getBodies(bodies);
		// Takes the last body the world lists, which the test treats as the dropped ball.
		return bodies.peek();
	}
}
