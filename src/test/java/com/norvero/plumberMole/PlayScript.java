package com.norvero.plumberMole;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.norvero.plumberMole.Groups.BlocksManager;
import com.norvero.plumberMole.liquid.MainActivity;
import com.norvero.plumberMole.scene.GameScene;
import com.norvero.plumberMole.scene.MyGame;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * Plays the game as a user does: steps run one after another on the game's frames, touches go in
 * through the current input processor in window coordinates (480x800, y down).
 */
public class PlayScript {
	public final MyGame game;
	public final String prefs;
	private final MainActivity activity;
	private final ArrayList<Runnable> actions = new ArrayList<>();
	private final ArrayList<BooleanSupplier> waits = new ArrayList<>();
	private final ArrayList<String> names = new ArrayList<>();
	private float waited;

	/** A fresh install whose saved game holds keyValues ("key", value, ...); opens at the main menu. */
	public PlayScript(Object... keyValues) throws Exception {
		prefs = Files.createTempDirectory("prefs").toString() + "/";
		Driver.seed(prefs, keyValues);
		activity = GameHost.start(MainActivity.class);
		game = activity.getGame();
		// The fonts are static; a run must not keep the last run's, whose GL context is gone.
		MyGame.font1 = null;
		MyGame.font2 = null;
		until("main menu", () -> game.getScreen() == game.getMainMenuScene());
	}

	public PlayScript then(Runnable action) {
		actions.add(action);
		waits.add(() -> true);
		names.add("action");
		return this;
	}

	/** Waits (at most 60 s) until done holds. */
	public PlayScript until(String name, BooleanSupplier done) {
		actions.add(() -> {});
		waits.add(done);
		names.add(name);
		return this;
	}

	/** Lets s seconds of game time pass (stage actions advance at most 1/30 s a frame). */
	public PlayScript seconds(float s) {
		actions.add(() -> waited = 0);
		waits.add(() -> (waited += Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f)) >= s);
		names.add(s + " s");
		return this;
	}

	public void run() {
		int[] step = {0};
		boolean[] started = {false};
		float[] time = {0};
		GameHost.run(activity, prefs, frame -> {
			if (!started[0]) {
				started[0] = true;
				time[0] = 0;
				actions.get(step[0]).run();
			}
			if (waits.get(step[0]).getAsBoolean()) {
				step[0]++;
				started[0] = false;
			} else if ((time[0] += Gdx.graphics.getDeltaTime()) > 60) {
				throw new AssertionError("stuck at step " + step[0] + ": " + names.get(step[0]));
			}
			return step[0] < actions.size();
		});
	}

	// ---- the game's objects ----

	public GameScene scene() {
		return game.getGameScene();
	}

	public BlocksManager grid() {
		return scene().mBlocksManager.get(0);
	}

	/** The level has settled after its intro: no camera move, no banner, touch open. */
	public boolean playing() {
		return game.getScreen() == scene() && (Integer) Driver.field(scene(), "isCameraMoving") == 0
				&& !(Boolean) Driver.field(scene(), "isPaused");
	}

	/** Opens the level as its start popup does and waits for its tutorial to show. */
	public PlayScript tutorial(int level) {
		return then(() -> game.gotoGameScreen(level, true)).until("tutorial " + level, () -> playing()
				&& scene().course != null && ((Group) Driver.field(scene().course, "group")).getStage() != null);
	}

	public void tapFinger() {
		Driver.touch(Driver.<Actor>field(scene().course, "finger"));
	}

	public int pref(String key) {
		return MyGame.preference.getInteger(key);
	}

	// ---- touches ----

	private static InputProcessor input() {
		return Gdx.input.getInputProcessor();
	}

	public static void tapScreen(float x, float y) {
		input().touchDown(Math.round(x), Math.round(y), 0, 0);
		input().touchUp(Math.round(x), Math.round(y), 0, 0);
	}

	public static void back() {
		input().keyDown(Keys.BACK);
		input().keyUp(Keys.BACK);
	}

	/** Window y of a map point (y up) under the level's camera. */
	public float screenY(float mapY) {
		Camera cam = Driver.field(scene(), "camera");
		return 400 + cam.position.y - mapY;
	}

	/** A finger drag between two window points, in moves of about step px. */
	public static void dragScreen(float x1, float y1, float x2, float y2, float step) {
		input().touchDown(Math.round(x1), Math.round(y1), 0, 0);
		int n = Math.max(1, (int) (Math.hypot(x2 - x1, y2 - y1) / step));
		for (int i = 1; i <= n; i++) {
			input().touchDragged(Math.round(x1 + (x2 - x1) * i / n), Math.round(y1 + (y2 - y1) * i / n), 0);
		}
		input().touchUp(Math.round(x2), Math.round(y2), 0, 0);
	}

	/** A finger drag between two map points. */
	public void drag(float x1, float y1, float x2, float y2, float step) {
		dragScreen(x1, screenY(y1), x2, screenY(y2), step);
	}

	public void tapMap(float x, float y) {
		tapScreen(x, screenY(y));
	}

	/** Centre of grid cell i in map coordinates. */
	public float[] cell(int i) {
		float w = grid().getBlockWidth();
		return new float[] {grid().getBlockiX(i) + w / 2, grid().getBlockiY(i) + w / 2, w};
	}

	public void tapCell(int i) {
		float[] c = cell(i);
		tapMap(c[0], c[1]);
	}

	/** Swipes the tile in cell i by dx, dy cells (one of them 0). */
	public void swipeCell(int i, int dx, int dy) {
		float[] c = cell(i);
		float l = c[2] * 0.2f;
		// A tile takes a move of more than 8 px between two drag events as a swipe.
		drag(c[0] - dx * l, c[1] - dy * l, c[0] + dx * l, c[1] + dy * l, 12);
	}
}
