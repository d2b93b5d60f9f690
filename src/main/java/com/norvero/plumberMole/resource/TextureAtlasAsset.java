/*
 * Wraps a texture atlas and looks up its regions by name, returning null while no atlas is held;
 * the atlas comes from load(), or from an AssetManager through loading() and then finished().
 */
package com.norvero.plumberMole.resource;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class TextureAtlasAsset extends Asset {
	public TextureAtlasAsset(String name){
		this.name = name;
	}

	TextureAtlas tAtlas;
	
	public TextureAtlas getTextureAtlas() {
		return tAtlas;
	}
	
	public TextureRegion findRegion(String name){
		return (tAtlas != null) ? tAtlas.findRegion(name) : null;
	}
	
	
	/**
	 * Converts the builder to a String before the lookup.
	 */
	public TextureRegion findRegion(com.badlogic.gdx.utils.StringBuilder name){
		return (tAtlas != null) ? tAtlas.findRegion(name.toString()) : null;
	}
	
	/**
	 * Reads the file only when no atlas is held, so repeated calls keep the same atlas.
	 */
	public void load(){
		if(tAtlas == null)
		tAtlas = new TextureAtlas(Gdx.files.internal(name));
	}
	
	public void loading(AssetManager assetManager) {
		if (!assetManager.isLoaded(name, TextureAtlas.class)) {
		    assetManager.load(name, TextureAtlas.class);
		}
	}
	
	public void finished(AssetManager assetManager){
		if(assetManager.isLoaded(name)){
		  tAtlas = assetManager.get(name, TextureAtlas.class);
		}
	}

	public void dispose() {
	  if(tAtlas != null){
		  tAtlas.dispose();
		  tAtlas = null;
	  }
	}
}
