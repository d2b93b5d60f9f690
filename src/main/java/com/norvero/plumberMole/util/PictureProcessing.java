/*
 * Composes a map background as a Pixmap. One texture is tiled down the full height and another is
 * drawn at the top-left. A third is tiled into a 480-wide panel placed at each block's position.
 * getMapBackground builds a new Texture from the result that the caller must dispose; dispose
 * releases only the Pixmap.
 */
package com.norvero.plumberMole.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.norvero.plumberMole.liquid.MapData;
import com.norvero.plumberMole.scene.MyGame;

import java.util.ArrayList;

public class PictureProcessing {
	private Pixmap pixmap;

	public PictureProcessing(int width, int height, ArrayList<MapData.iBlock> blocks) {
		pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
		int i;

		Pixmap pic = new Pixmap(Gdx.files.internal("textures/background1-3.png"));
		int tmpH = pic.getHeight();

		// Ceiling division so the tiles cover the whole height: height 700 with 256-pixel tiles
		// gives 3.
		int cnt = (height + tmpH - 1) / (tmpH);
		for(i = 0; i < cnt; ++i) {
			pixmap.drawPixmap(pic, 0, tmpH * i);
		}

		pic.dispose();
		
		pic = new Pixmap(Gdx.files.internal("textures/background1-1.png"));
		float wScale = MyGame.fullScreenWidth / MyGame.realWidth;
		pixmap.drawPixmap(pic, 0, 0);

		for(i = 0; i < blocks.size(); ++i) {
			MapData.iBlock tmp = blocks.get(i);
			pic.dispose();
			pic = getBlockBackground(new Pixmap(Gdx.files.internal("textures/background1-2.png")), 
				tmp.colum * 480 / tmp.row);
			pixmap.drawPixmap(pic, (int)(tmp.x * wScale), height - (int)(tmp.y * wScale) - tmp.colum * 480 / tmp.row);
		}

		// Each earlier pixmap was disposed in the loop; this disposes the last one.
		pic.dispose();
	}

	public void dispose() {
		pixmap.dispose();
	}

	/**
	 * Disposes the pixmap it is given, so each call needs a freshly loaded one.
	 */
	private Pixmap getBlockBackground(Pixmap pic, int height) {
		Pixmap tmp = new Pixmap(480, height, Pixmap.Format.RGBA8888);

		int cnt = (pic.getHeight() + height - 1) / pic.getHeight();
		for(int i = 0; i < cnt; ++i) {
			tmp.drawPixmap(pic, 0, pic.getHeight() * i);
		}
		pic.dispose();
		
		return tmp;
	}

	public Pixmap getPixmap() {
		return pixmap;
	}

	public Texture getMapBackground() {
		return new Texture(pixmap);
	}

	/**
	 * Unlike getBlockBackground, this leaves pic for the caller to dispose. The height is the map
	 * height scaled to a 480-pixel width.
	 */
	public static Texture mosaicPicture(Pixmap pic, int mapHeight) {
		int width = pic.getWidth();
		int height = (int)(mapHeight * 480.0 / MyGame.realWidth);

		Pixmap tmp = new Pixmap(width, height, Pixmap.Format.RGBA8888);

		int cnt = (pic.getHeight() + height - 1) / pic.getHeight();
		for(int i = 0; i < cnt; ++i) {
			tmp.drawPixmap(pic, 0, pic.getHeight() * i);
		}

		Texture result = new Texture(tmp);
		tmp.dispose();
		
		return result;
	}
}
