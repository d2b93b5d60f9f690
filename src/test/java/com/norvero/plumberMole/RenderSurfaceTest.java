/*
 * Runs two GL checks inside the game's host loop, each as a frame callback of GameHost.run that
 * returns false, so its body runs for a single frame, as the loop condition in StartTest suggests.
 * One binds an offscreen surface, reads back the bound framebuffer and its depth attachment
 * through GL queries, and checks that both stop existing after dispose. The other measures
 * resident memory while background pictures and soil mosaics are built and disposed over and over.
 */
package com.norvero.plumberMole;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.BufferUtils;
import com.norvero.plumberMole.liquid.MainActivity;
import com.norvero.plumberMole.liquid.MapData;
import com.norvero.plumberMole.liquid.RenderSurface;
import com.norvero.plumberMole.util.PictureProcessing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

/**
 * The offscreen surface draws with its depth buffer and frees its GL objects; the map backgrounds
 * free the pixmaps they build on the way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class RenderSurfaceTest {
	@Test
	public void surfaceDrawsWithDepthAndDisposeFreesItsBuffers() {
		MainActivity activity = GameHost.start(MainActivity.class);
		GameHost.run(activity, null, frame -> {
			// The last argument asks for a depth buffer; the depth attachment read below is what
			// shows it was made.
			RenderSurface surface = new RenderSurface(Pixmap.Format.RGBA4444, 120, 200, true);
			// One buffer serves both queries, and only index 0 is read from it each time.
			IntBuffer v = BufferUtils.newIntBuffer(16);
			surface.begin(GL20.GL_COLOR_BUFFER_BIT);
			// Queried between begin and end, so the binding read is the surface's own framebuffer
			// and not the screen's.
			Gdx.gl.glGetIntegerv(GL20.GL_FRAMEBUFFER_BINDING, v);
			int framebuffer = v.get(0);
			// Asks the bound framebuffer for the name of its depth attachment; with no depth
			// buffer this would be 0, which glIsRenderbuffer reports false.
			Gdx.gl.glGetFramebufferAttachmentParameteriv(GL20.GL_FRAMEBUFFER, GL20.GL_DEPTH_ATTACHMENT,
					GL20.GL_FRAMEBUFFER_ATTACHMENT_OBJECT_NAME, v);
			int depth = v.get(0);
			// The checks below use only the saved names, so they still work once the surface is
			// unbound.
			surface.end();
			assertTrue("the bound framebuffer has a depth buffer", Gdx.gl.glIsRenderbuffer(depth));
			surface.dispose();
			assertFalse("dispose frees the framebuffer", Gdx.gl.glIsFramebuffer(framebuffer));
			assertFalse("dispose frees the depth buffer", Gdx.gl.glIsRenderbuffer(depth));
			return false;
		});
	}

	/** Resident memory of this process in kB. */
	private static long resident() {
		// Reads the Linux process status file; with no such file, the IOException surfaces as an
		// AssertionError.
		try {
			for (String line : Files.readAllLines(Paths.get("/proc/self/status"))) {
				if (line.startsWith("VmRSS:")) {
					// Strips every non-digit, so a line such as "VmRSS:   52344 kB" yields 52344.
					return Long.parseLong(line.replaceAll("\\D", ""));
				}
			}
			throw new AssertionError("no VmRSS");
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void backgroundsFreeTheirPixmaps() throws Exception {
		// The block and backdrop pictures the background is built from, next to soil.png on the class path.
		File textures = new File(getClass().getResource("/textures/soil.png").toURI()).getParentFile();
		// Both pictures are overwritten with blank pixmaps below and deleted in the finally block.
		File backdrop = new File(textures, "background1-1.png"), block = new File(textures, "background1-2.png");
		MainActivity activity = GameHost.start(MainActivity.class);
		try {
			GameHost.run(activity, null, frame -> {
				for (File picture : new File[] {backdrop, block}) {
					// The backdrop is 480 by 800 and the block picture 480 by 480.
					Pixmap blank = new Pixmap(480, picture == backdrop ? 800 : 480, Pixmap.Format.RGBA8888);
					PixmapIO.writePNG(Gdx.files.absolute(picture.getPath()), blank);
					blank.dispose();
				}
				Pixmap soil = new Pixmap(Gdx.files.internal("textures/soil.png"));
				MapData map = new MapData();
				ArrayList<MapData.iBlock> blocks = new ArrayList<>();
				// Four 5 by 5 grids placed 400 apart vertically span the 1600 height of the
				// picture built below.
				for (int i = 0; i < 4; i++) {
					MapData.iBlock grid = map.new iBlock();
					grid.y = 400 * i;
					grid.row = 5;
					grid.colum = 5;
					blocks.add(grid);
				}
				long before = 0;
				// The baseline is taken at round 2, so whatever the first two rounds allocate once
				// is left out; rounds 2 to 11 are the ten builds the message names.
				for (int i = 0; i < 12; i++) {
					if (i == 2) {
						before = resident();
					}
					new PictureProcessing(480, 1600, blocks).dispose();
					PictureProcessing.mosaicPicture(soil, 1600).dispose();
				}
				long grown = resident() - before;
				soil.dispose();
				// Growth is compared in kB, so the limit is about 16 MB over ten builds.
				assertTrue("ten builds hold " + grown + " kB more", grown < 16000);
				return false;
			});
		} finally {
			// Runs even when an assertion fails, so the written pictures never stay on the class
			// path.
			backdrop.delete();
			block.delete();
		}
	}
}
