package com.norvero.plumberMole;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.norvero.plumberMole.liquid.MainActivity;
import com.norvero.plumberMole.scene.MyGame;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Drives the game as a user does: a script of steps run one after another on the game's frames,
 * touches and the back key sent through the current input processor.
 */
public class Driver {
	public final ActivityController<MainActivity> controller;
	public final MainActivity activity;
	public final MyGame game;
	public final String prefsDir;
	private final ArrayList<Runnable> actions = new ArrayList<>();
	private final ArrayList<BooleanSupplier> waits = new ArrayList<>();
	private final ArrayList<String> names = new ArrayList<>();
	private final float limit;
	/**
	 * Time spent in the current seconds() step, capped per frame.
	 */
	private float waited;
	/**
	 * Set by leave(); comeBack() moves the clock on by the time since then.
	 */
	private long leftAt;

	/** Starts the activity with fresh preferences; keyValues seed the saved game ("key", value, ...). */
	public Driver(Object... keyValues) throws Exception {
		// Resolves to the String constructor, so a fresh run also gets the 90 s limit and the 1.5
		// s pause. Each run gets its own temporary directory.
		this(Files.createTempDirectory("prefs").toString() + "/");
		seed(prefsDir, keyValues);
	}

	/** Starts the game again on the preferences an earlier run left. */
	public Driver(String prefsDir) {
		// 90 s for the whole script; then 1.5 s pass after the main menu before the script's own
		// steps.
		this(90, prefsDir);
		seconds(1.5f);
	}

	/** Starts the game on prefsDir and waits for its main menu; the whole script may take limit seconds. */
	protected Driver(float limit, String prefsDir) {
		this.limit = limit;
		this.prefsDir = prefsDir;
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		game = activity.getGame();
		// The fonts are static; a run must not reuse the last run's, whose GL context is gone.
		MyGame.font1 = null;
		MyGame.font2 = null;
		until("main menu", () -> game.getScreen() == game.getMainMenuScene());
	}

	/** The saved preferences, as the file holds them. */
	public Properties saved() {
		Properties p = new Properties();
		// Preferences are kept as an XML properties file named "unrollMe".
		try (InputStream in = new FileInputStream(new File(prefsDir, "unrollMe"))) {
			p.loadFromXML(in);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		return p;
	}

	static void seed(String dir, Object... keyValues) throws Exception {
		Properties p = new Properties();
		for (int i = 0; i < keyValues.length; i += 2) {
			// Arguments come in key, value pairs; values are stored as strings. An odd count
			// throws.
			p.setProperty((String) keyValues[i], String.valueOf(keyValues[i + 1]));
		}
		try (OutputStream out = new FileOutputStream(new File(dir, "unrollMe"))) {
			p.storeToXML(out, null);
		}
	}

	public Driver then(Runnable action) {
		// The action runs once, and the step ends on the same frame.
		return step("action", action, () -> true);
	}

	public Driver until(BooleanSupplier done) {
		return until("wait", done);
	}

	/** Waits (at most 60 s, as any step) until done holds. */
	public Driver until(String name, BooleanSupplier done) {
		return step(name, () -> {}, done);
	}

	public Driver seconds(float s) {
		// Stage actions advance at most 1/30 s a frame; waits count the same time.
		return step(s + " s", () -> waited = 0, () -> (waited += Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f)) >= s);
	}

	private Driver step(String name, Runnable action, BooleanSupplier done) {
		names.add(name);
		actions.add(action);
		waits.add(done);
		return this;
	}

	/** Taps the actor's centre, then lets half a second pass. */
	public Driver tap(Supplier<Actor> a) {
		// The actor is looked up when the step runs, so actors made by earlier steps can be found.
		return then(() -> touch(a.get())).seconds(0.5f);
	}

	public Driver back() {
		return then(Driver::pressBack).seconds(0.5f);
	}

	/** The device's back key. */
	public static void pressBack() {
		input().keyDown(Keys.BACK);
		input().keyUp(Keys.BACK);
	}

	static InputProcessor input() {
		return Gdx.input.getInputProcessor();
	}

	/**
	 * Leaves the app as a phone does: the activity pauses and stops, and the GL thread pauses the
	 * game (on a phone AndroidGraphics calls the listener; here the desktop backend draws).
	 */
	public Driver leave() {
		return then(() -> {
			// Pause before stop, the order Android uses.
			controller.pause().stop();
			game.pause();
			leftAt = System.nanoTime();
		});
	}

	/**
	 * Comes back: the phone's uptime clock moves on by the time spent away, the activity restarts
	 * and resumes, then the GL thread resumes the game. Once a run: after it, AndroidGraphics
	 * counts itself running, and a second leave would wait for a GL thread that is not there.
	 */
	public Driver comeBack() {
		return then(() -> {
			// Moves the emulated uptime clock on by the real time spent away.
			ShadowSystemClock.advanceBy(Duration.ofNanos(System.nanoTime() - leftAt));
			// restart and resume reassign the Gdx globals; the saved ones are put back so the
			// running host keeps its own.
			Application app = Gdx.app;
			Graphics graphics = Gdx.graphics;
			Input input = Gdx.input;
			com.badlogic.gdx.Files files = Gdx.files;
			Audio audio = Gdx.audio;
			Net net = Gdx.net;
			controller.restart().resume();
			Gdx.app = app;
			Gdx.graphics = graphics;
			Gdx.input = input;
			Gdx.files = files;
			Gdx.audio = audio;
			Gdx.net = net;
			game.resume();
		});
	}

	/** Runs the script to its end. */
	public void run() {
		int done = runUntilExit();
		// Fewer steps done means the game exited before the script ended.
		if (done < actions.size()) {
			throw new AssertionError("game ended at step " + done);
		}
	}

	public int steps() {
		return actions.size();
	}

	/** Runs the script until it ends or the game exits; returns the step reached. */
	public int runUntilExit() {
		int[] step = {0};
		boolean[] started = {false};
		float[] time = {0, 0};
		GameHost.run(activity, prefsDir, frame -> {
			// Total time over the whole script; each step also has its own 60 s limit.
			if ((time[0] += Gdx.graphics.getDeltaTime()) > limit) {
				throw new AssertionError("script stuck at step " + step[0]);
			}
			if (step[0] >= actions.size()) {
				return false;
			}
			// A step's action runs once, on the step's first frame.
			if (!started[0]) {
				started[0] = true;
				time[1] = 0;
				actions.get(step[0]).run();
			}
			// The wait is checked on the same frame, so a then() step takes one frame.
			if (waits.get(step[0]).getAsBoolean()) {
				step[0]++;
				started[0] = false;
			} else if ((time[1] += Gdx.graphics.getDeltaTime()) > 60) {
				throw new AssertionError("stuck at step " + step[0] + ": " + names.get(step[0]));
			}
			// False after the last step stops the host.
			return step[0] < actions.size();
		});
		return step[0];
	}

	public static void touch(Actor a) {
		// Centre in local coordinates, to stage coordinates, then to screen coordinates with y
		// downward.
		Vector2 c = a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
		a.getStage().stageToScreenCoordinates(c);
		InputProcessor p = Gdx.input.getInputProcessor();
		// Pointer 0 and button 0, the left button; the casts truncate to whole pixels.
		p.touchDown((int) c.x, (int) c.y, 0, 0);
		p.touchUp((int) c.x, (int) c.y, 0, 0);
	}

	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) {
		try {
			// Looks only in the object's own class; a field declared in a superclass is not found
			// and ends in an AssertionError.
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	public static Actor actor(Object owner, String name) {
		// The cast is unchecked; a field that is not an Actor fails with a ClassCastException at
		// the caller.
		return field(owner, name);
	}
}
