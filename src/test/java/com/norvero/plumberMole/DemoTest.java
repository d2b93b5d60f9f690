package com.norvero.plumberMole;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.tests.MainActivity;
import com.badlogic.gdx.utils.Array;

import finnstr.libgdx.liquidfun.ParticleSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The demo activity: the right button pours water, dragging with the left erases it, and the middle
 * button drops a ball that falls and comes to rest on the ground.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class DemoTest {
	private Object demo;

	private <T> T field(String name) {
		try {
			java.lang.reflect.Field f = demo.getClass().getDeclaredField(name);
			f.setAccessible(true);
			@SuppressWarnings("unchecked")
			T value = (T) f.get(demo);
			return value;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void pourEraseAndDropBall() {
		MainActivity activity = GameHost.start(MainActivity.class);
		demo = activity.getApplicationListener();
		int[] counts = new int[3];
		float[] ballY = new float[2];
		GameHost.run(activity, null, frame -> {
			InputProcessor input = Gdx.input.getInputProcessor();
			ParticleSystem particles = field("mParticleSystem");
			if (frame == 5) {
				counts[0] = particles.getParticleCount();
				input.touchDown(240, 200, 0, Buttons.RIGHT);
			} else if (frame == 25) {
				input.touchUp(240, 200, 0, Buttons.RIGHT);
				counts[1] = particles.getParticleCount();
			} else if (frame == 60) {
				input.touchDown(240, 790, 0, Buttons.LEFT);
			} else if (frame > 60 && frame < 90) {
				input.touchDragged(40 + (frame - 60) * 14, 790, 0);
			} else if (frame == 90) {
				input.touchUp(460, 790, 0, Buttons.LEFT);
				counts[2] = particles.getParticleCount();
				input.touchDown(100, 300, 0, Buttons.MIDDLE);
				ballY[0] = dynamicBody().getPosition().y;
			} else if (frame == 160) {
				ballY[1] = dynamicBody().getPosition().y;
				return false;
			}
			return true;
		});
		assertTrue("pour " + counts[0] + " -> " + counts[1], counts[1] > counts[0]);
		assertTrue("erase " + counts[1] + " -> " + counts[2], counts[2] < counts[1]);
		assertTrue("ball falls " + ballY[0] + " -> " + ballY[1], ballY[1] < ballY[0] - 1);
		assertTrue("ball rests on the ground " + ballY[1], ballY[1] > 0);
	}

	private Body dynamicBody() {
		Array<Body> bodies = new Array<Body>();
		World world = field("mWorld");
		world.getBodies(bodies);
		return bodies.peek();
	}
}
