package com.norvero.plumberMole;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import org.robolectric.Robolectric;

/**
 * Stands in for the phone's host: Robolectric builds the activity, and libGDX's desktop backend
 * runs its listener in a 480x800 GL window. Each frame delivers the main looper's messages, and
 * Escape is the device's back key.
 */
public class GameHost implements ApplicationListener {
	/** One step of a run; returns false to end it. */
	public interface Step {
		boolean frame(int frame);
	}

	public final Activity activity;
	/**
	 * Desktop GL switches that GLES always has on; without them, gl_PointSize and gl_PointCoord
	 * from the game's shaders have no effect on the desktop.
	 */
	private static final int GL_PROGRAM_POINT_SIZE = 0x8642;
	private static final int GL_POINT_SPRITE = 0x8861;
	private final ApplicationListener listener;
	private final Step step;
	private int frame;

	private GameHost(Activity activity, Step step) {
		this.activity = activity;
		// Throws ClassCastException unless the activity is an AndroidApplication; only its
		// listener is driven, and only by this desktop loop.
		this.listener = ((AndroidApplication) activity).getApplicationListener();
		this.step = step;
	}

	public static <T extends Activity> T start(Class<T> activityClass) {
		// setup() takes the activity through create, start and resume, so its listener exists
		// before run wraps it.
		return Robolectric.buildActivity(activityClass).setup().get();
	}

	/** Runs the activity's game until step returns false or the game exits; step may be null. */
	public static void run(Activity activity, String preferencesDir, Step step) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle(activity.getClass().getName());
		config.setWindowedMode(480, 800);
		config.setResizable(false);
		if (preferencesDir != null) {
			config.setPreferencesConfig(preferencesDir, Files.FileType.Absolute);
		}
		// The constructor runs the frame loop and returns only once the window closes or
		// Gdx.app.exit() is called.
		new Lwjgl3Application(new GameHost(activity, step), config);
	}

	@Override
	public void create() {
		// The game's shaders are GLSL ES 1.00 and size their point sprites, as on a phone.
		ShaderProgram.prependVertexCode = "#version 100\n";
		ShaderProgram.prependFragmentCode = "#version 100\n";
		Gdx.gl.glEnable(GL_PROGRAM_POINT_SIZE);
		Gdx.gl.glEnable(GL_POINT_SPRITE);
		listener.create();
	}

	@Override
	public void render() {
		// Messages posted to the main looper are delivered before the frame renders, so the game
		// sees them in the frame that follows their posting.
		shadowOf(Looper.getMainLooper()).idle();
		// The back key is sent only when a processor is set, as a down and an up, once per Escape
		// press.
		if (Gdx.input.isKeyJustPressed(Keys.ESCAPE) && Gdx.input.getInputProcessor() != null) {
			Gdx.input.getInputProcessor().keyDown(Keys.BACK);
			Gdx.input.getInputProcessor().keyUp(Keys.BACK);
		}
		listener.render();
		// Frames count from 0 and advance only while a step is set; the step sees each frame after
		// it has rendered.
		if (step != null && !step.frame(frame++)) {
			Gdx.app.exit();
		}
	}

	@Override
	public void resize(int width, int height) {
		listener.resize(width, height);
	}

	@Override
	public void pause() {
		listener.pause();
	}

	@Override
	public void resume() {
		listener.resume();
	}

	@Override
	public void dispose() {
		listener.dispose();
	}
}
