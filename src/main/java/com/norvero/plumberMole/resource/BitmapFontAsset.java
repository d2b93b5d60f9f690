/*
 * Wraps a bitmap font loaded from its file name, either directly or through an AssetManager;
 * dispose() frees the font and clears the field so that a later load starts fresh.
 */
package com.norvero.plumberMole.resource;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class BitmapFontAsset extends Asset {
    public BitmapFontAsset(String name) {
      this.name = name;
    }
    BitmapFont font;
	public BitmapFont getFont() {
		return font;
	}
	public void load() {
		font = new BitmapFont(Gdx.files.internal(name),false);
	}
	public void loading(AssetManager assetManager) {
		// The loaded check keeps the manager from queueing a font it already holds.
		if (!assetManager.isLoaded(name, BitmapFont.class)) {
		    assetManager.load(name, BitmapFont.class);
		}
	}
	public void finished(AssetManager assetManager) {
		if(assetManager.isLoaded(name)){
		  font = assetManager.get(name, BitmapFont.class);
		}
	}
	public void dispose() {
	  if(font != null) {
		  font.dispose();
		  font = null;
	  }
	}
}
