package com.norvero.plumberMole;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.SnapshotArray;
import com.norvero.plumberMole.actors.SwitchTouchActor;
import com.norvero.plumberMole.actors.WaterInActor;
import com.norvero.plumberMole.liquid.MapData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Water reaching a switch's sensor slides the switch away; tapping a pipe pours water; the bar on
 * the right scrolls the view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class PlayElementsTest {
	private PlayScript p;

	/** The sensor on the level's grid or map. */
	private SwitchTouchActor sensor() {
		// The sensor sits on the grid's stage or the map's stage; only direct children of the
		// root's groups are searched.
		for (String stage : new String[] {"stage", "bstage"}) {
			for (Actor a : ((Stage) Driver.field(p.scene(), stage)).getRoot().getChildren()) {
				// Actors that are not groups give an empty list, so one loop covers both.
				for (Actor b : a instanceof Group ? ((Group) a).getChildren() : new SnapshotArray<Actor>()) {
					if (b instanceof SwitchTouchActor) {
						return (SwitchTouchActor) b;
					}
				}
			}
		}
		throw new AssertionError("no sensor");
	}

	/** Digs the floor of the bowl over the sensor and waits for the switch to leave. */
	private Driver switchSlidesAway(int level, List<Object> seen) {
		Actor[] gate = new Actor[1];
		return p.then(() -> p.game.gotoGameScreen(level, false))
				.seconds(0.3f)
				.then(() -> {
					gate[0] = Driver.field(sensor(), "switch_actor");
					// The switch must be on stage before the dig; this adds the first true.
					seen.add(gate[0].getStage() != null);
					// A 66-unit drag down at map x 48, in 6-unit moves.
					p.drag(48, 734, 48, 668, 6);
				})
				.until("switch gone", () -> gate[0].getStage() == null)
				.then(() -> seen.add(Driver.field(sensor(), "isSwitchMoving")));
	}

	/**
	 * Taps the level's pipe beside its "tap" badge; true when water came out, and when the pipe
	 * still counts on one batch's size, not on the whole group it joined its batches to.
	 */
	private Driver pipePours(int level, List<Object> seen) {
		int[] n = new int[2];
		return p.then(() -> p.game.gotoGameScreen(level, false))
				.seconds(0.3f)
				.then(() -> {
					n[0] = count();
					MapData.iWaterIn in = ((MapData) Driver.field(p.scene(), "mMapData")).waterIns.get(0);
					// The tap lands 0.35 pipe widths back along the pipe's angle. For example,
					// width 100 at angle 0 gives a tap 35 units left of the pipe's x.
					double a = Math.toRadians(in.angle);
					p.tapMap(in.x - 0.35f * in.width * (float) Math.cos(a), in.y + 0.35f * in.width * (float) Math.sin(a));
				})
				.until("first batch", () -> (n[1] = p.scene().getWaterGroup() == null ? 0 : p.scene().getWaterGroup().getParticleCount()) > 0)
				.seconds(0.5f)
				.then(() -> {
					seen.add(count() > n[0]);
					// The pipe's per-pour count must equal that first batch, not the grown group.
					seen.add(Driver.field(pipe(), "waterOutCntPerTime").equals(n[1]));
				});
	}

	private WaterInActor pipe() {
		for (Actor a : ((Group) Driver.field(p.scene(), "group")).getChildren()) {
			if (a instanceof WaterInActor) {
				return (WaterInActor) a;
			}
		}
		throw new AssertionError("no pipe");
	}

	private int count() {
		return p.scene().getWaterParticleSystem().getParticlSystem().getParticleCount();
	}

	private float cameraY() {
		return ((Camera) Driver.field(p.scene(), "camera")).position.y;
	}

	@Test
	public void switchesPipesAndScrollBar() throws Exception {
		p = new PlayScript();
		List<Object> seen = new ArrayList<>();
		float[] y = new float[1];
		// a sensor on the map (level 41) and one on a tile (level 42)
		switchSlidesAway(41, seen);
		switchSlidesAway(42, seen);
		// pipes of kind 1 (level 22) and kind 0 (level 28)
		pipePours(22, seen);
		// A drag 100 px down on the bar at the right edge must lower the camera's y.
		pipePours(28, seen)
				.then(() -> {
					y[0] = cameraY();
					PlayScript.dragScreen(472, 400, 472, 500, 6);
				})
				.then(() -> seen.add(cameraY() < y[0]))
				.run();
		// Nine trues: two for each switch, two for each pipe, one for the scroll.
		assertEquals(List.of(true, true, true, true, true, true, true, true, true), seen);
	}
}
