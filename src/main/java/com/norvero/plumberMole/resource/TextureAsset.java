/*
 * Wraps a texture that is either read directly, with a per-name format from ZGame and optional
 * mipmaps, or loaded through an AssetManager with a per-name parameter; both paths set linear
 * filtering.
 */
package com.norvero.plumberMole.resource;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.norvero.plumberMole.util.ZGame;

public class TextureAsset extends Asset {
   public TextureAsset(String name, boolean useMipMap) {
       this.name = name;
       this.useMipMap = useMipMap;
   }
   
   Texture tex;
   boolean useMipMap = false;
	public Texture getTexture() {
		return tex;
	}
	
	@Override
	public void load() {
	    tex =  new Texture(Gdx.files.internal(name),ZGame.getTextureFormat(name, null), useMipMap);
	    tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	@Override
	public void loading(AssetManager assetManager) {
	     // An already loaded texture is unloaded and queued again, so each loading pass reloads it
	     // with the current parameter instead of keeping the old copy.
	     if (assetManager.isLoaded(name, Texture.class)) {
	       assetManager.unload(name);
	       assetManager.load(name, Texture.class, ZGame.getTextureParameter(name));
	     } else
	       assetManager.load(name, Texture.class, ZGame.getTextureParameter(name));
	}
	@Override
	public void finished(AssetManager assetManager) {
		if(assetManager.isLoaded(name)){
			tex = assetManager.get(name, Texture.class);
			tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
	}
	@Override
	public void dispose() {
	    if (tex != null) {
	      tex.dispose();
	      tex = null;
	    }
	}
}
