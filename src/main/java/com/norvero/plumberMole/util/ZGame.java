package com.norvero.plumberMole.util;

import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.norvero.plumberMole.scene.MyGame;

/**
 * Texture helpers shared by the texture assets.
 */
public class ZGame {
	public static Pixmap.Format getTextureFormat(String name, Pixmap.Format targetFormat) {
		return MyGame.getTextureFormat(name, targetFormat);
	}

	/**
	 * Built anew on each call, so a reload picks up the current screen level.
	 */
	public static TextureLoader.TextureParameter getTextureParameter(String name) {
		TextureLoader.TextureParameter parameter = new TextureLoader.TextureParameter();
		// The format is chosen per texture name by MyGame, with no target format given.
		parameter.format = getTextureFormat(name, null);
		// No mipmaps, so the filters must be plain Linear rather than mipmap ones.
		parameter.genMipMaps = false;
		parameter.minFilter = Texture.TextureFilter.Linear;
		parameter.magFilter = Texture.TextureFilter.Linear;
		return parameter;
	}
}
