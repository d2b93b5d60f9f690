/*
 * Base for a named game resource that is either read directly through load(), or queued with
 * loading() on an AssetManager and fetched later with finished(). dispose() releases it.
 */
package com.norvero.plumberMole.resource;

import com.badlogic.gdx.assets.AssetManager;

public abstract class Asset {
	String name;
	

	
	public String getName() {
		return name;
	}
	
	/**
	 * Each register method only builds the wrapper; no file is read until one of the load paths
	 * runs.
	 */
	public static TextureAtlasAsset registerTextureAtlasAsset(String name){
		return new TextureAtlasAsset(name);
	}
	
	public static BitmapFontAsset registerBitmapFontAsset(String name){
		return new BitmapFontAsset(name);
	}
	
	public static SoundAsset registerSoundAsset(String name){
		return new SoundAsset(name);
	}
	
	public static MusicAsset registerMusicAsset(String name){
		return new MusicAsset(name);
	}
	
	public static TextureAsset registerTextureAsset(String name,boolean useMipMap){
		return new TextureAsset(name,useMipMap);
	}
	
	abstract public void load();
	abstract public void loading(AssetManager assetManager);
	abstract public void finished(AssetManager assetManager);
	abstract public void dispose();
}
