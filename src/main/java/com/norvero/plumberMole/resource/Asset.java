package com.norvero.plumberMole.resource;

import com.badlogic.gdx.assets.AssetManager;

/**
 * Base for named resources that can be loaded in two ways: directly through load(), or
 * asynchronously through loading() followed by finished() once the AssetManager is done.
 */
public abstract class Asset {
	String name;
	

	
	public String getName() {
		return name;
	}
	
	/**
	 * The register methods only construct the asset; nothing is kept in a registry, so the caller
	 * must hold on to the result.
	 */
	public static TextureAtlasAsset registerTextureAtlasAsset(String name){
		TextureAtlasAsset taa = new TextureAtlasAsset(name);
		return taa;
	}
	
	public static BitmapFontAsset registerBitmapFontAsset(String name){
		BitmapFontAsset bfa = new BitmapFontAsset(name);
		return bfa;
	}
	
	public static SoundAsset registerSoundAsset(String name){
		SoundAsset sa = new SoundAsset(name);
		return sa;
	}
	
	public static MusicAsset registerMusicAsset(String name){
		MusicAsset ma = new MusicAsset(name);
		return ma;
	}
	
	public static TextureAsset registerTextureAsset(String name,boolean useMipMap){
		TextureAsset ta = new TextureAsset(name,useMipMap);
		return ta;
	}
	
	abstract public void load();
	abstract public void loading(AssetManager assetManager);
	abstract public void finished(AssetManager assetManager);
	abstract public void dispose();
}
