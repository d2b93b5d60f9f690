package com.norvero.plumberMole;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.norvero.plumberMole.Groups.BlocksManager;
import com.norvero.plumberMole.scene.GameScene;
import com.norvero.plumberMole.scene.MyGame;

import java.nio.file.Files;

/**
 * Plays the game as a user does, on Driver's steps: touches go in through the current input processor
 * in window coordinates (480x800, y down), or in map coordinates under the level's camera.
 */
public class PlayScript extends Driver {
	/** A fresh install whose saved game holds keyValues ("key", value, ...); opens at the main menu. */
	public PlayScript(Object... keyValues) throws Exception {
		// Each script gets its own new temp directory for preferences, so saved games never carry
		// over between scripts.
		super(Float.MAX_VALUE, Files.createTempDirectory("prefs").toString() + "/");
		seed(prefsDir, keyValues);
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
		// cameraMoveKind 0 means no camera move; the casts fail if the fields are missing.
		return game.getScreen() == scene() && (Integer) field(scene(), "cameraMoveKind") == 0
				&& !(Boolean) field(scene(), "isPaused");
	}

	/** Opens the level as its start popup does and waits for its tutorial to show. */
	public Driver tutorial(int level) {
		return then(() -> game.gotoGameScreen(level, true)).until("tutorial " + level, () -> playing()
				&& scene().course != null && ((Group) field(scene().course, "group")).getStage() != null);
	}

	public void tapFinger() {
		touch(actor(scene().course, "finger"));
	}

	public int pref(String key) {
		return MyGame.preference.getInteger(key);
	}

	// ---- touches ----

	public static void tapScreen(float x, float y) {
		input().touchDown(Math.round(x), Math.round(y), 0, 0);
		input().touchUp(Math.round(x), Math.round(y), 0, 0);
	}

	/** Window y of a map point (y up) under the level's camera. */
	public float screenY(float mapY) {
		Camera cam = field(scene(), "camera");
		// The window is 800 tall, centred on the camera, and y grows downward. For example, camera
		// y 1200 and map y 1250 give window y 350.
		return 400 + cam.position.y - mapY;
	}

	/** A finger drag between two window points, in moves of about step px. */
	public static void dragScreen(float x1, float y1, float x2, float y2, float step) {
		input().touchDown(Math.round(x1), Math.round(y1), 0, 0);
		// At least one move, the distance over step, rounded down. For example, 100 px at step 6
		// gives 16 moves of 6.25 px; the last one lands on the end point.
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
		// The third element is the cell width.
		return new float[] {grid().getBlockiX(i) + w / 2, grid().getBlockiY(i) + w / 2, w};
	}

	public void tapCell(int i) {
		float[] c = cell(i);
		tapMap(c[0], c[1]);
	}

	/** Swipes the tile in cell i by dx, dy cells (one of them 0). */
	public void swipeCell(int i, int dx, int dy) {
		float[] c = cell(i);
		// The drag spans 0.4 cell widths. For example, an 80 px cell gives 32 px in two 16 px
		// moves, each above the 8 px threshold.
		float l = c[2] * 0.2f;
		// A tile takes a move of more than 8 px between two drag events as a swipe.
		drag(c[0] - dx * l, c[1] - dy * l, c[0] + dx * l, c[1] + dy * l, 12);
	}
}
