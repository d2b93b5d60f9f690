package com.norvero.plumberMole.liquid;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.BufferUtils;

import java.nio.IntBuffer;

/**
 * Wraps an offscreen framebuffer whose colour attachment is a texture; drawing between begin() and
 * end() lands in getTexture().
 */
public class RenderSurface {
	public RenderSurface(Pixmap.Format format,int width,int height,boolean hasDepth) {
		mWidth = width;
		mHeight = height;

		// This first framebuffer only holds the colour texture; the second one, created further
		// down, also holds the depth renderbuffer and is the one begin() binds.
		Gdx.gl20.glGenFramebuffers(1, mFrameBuffer);
		/** create the texture which will receive the pixel data */
		mTexture = new Texture(width, height, format);
		Gdx.gl20.glBindTexture(GL20.GL_TEXTURE_2D, mTexture.getTextureObjectHandle());
		mTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		mTexture.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
		Gdx.gl20.glBindFramebuffer(GL20.GL_FRAMEBUFFER, 0);
		
		
		//生成帧缓存端---------------------------------------------------------------------------------
		GL20 gl = Gdx.graphics.getGL20();
		int result = 0;
		IntBuffer handle = BufferUtils.newIntBuffer(1);
		/** create the default render buffer which will be bound to the depth data */
		if (hasDepth) {
			handle.clear();
			gl.glGenRenderbuffers(1, handle);
			depthbufferHandle = handle.get(0);
		}
		
		// Redefines the texture storage as RGBA 8-bit at the stored size with no initial pixels,
		// whatever format was passed in. This relies on the texture still being bound from the
		// start of the constructor.
		Gdx.gl20.glTexImage2D(GL20.GL_TEXTURE_2D, 0, GL20.GL_RGBA, mWidth, mHeight, 0, GL20.GL_RGBA,
				GL20.GL_UNSIGNED_BYTE, null);

		Gdx.gl20.glBindFramebuffer(GL20.GL_FRAMEBUFFER, mFrameBuffer.get(0));
		Gdx.gl20.glFramebufferTexture2D(GL20.GL_FRAMEBUFFER, GL20.GL_COLOR_ATTACHMENT0, GL20.GL_TEXTURE_2D,
				mTexture.getTextureObjectHandle(), 0);
		// Throws straight away if the texture cannot serve as a colour target, so begin() never
		// binds an incomplete framebuffer.
		result = Gdx.gl20.glCheckFramebufferStatus(GL20.GL_FRAMEBUFFER);
		if (result != GL20.GL_FRAMEBUFFER_COMPLETE) {
			throw new RuntimeException("Failed to initialize framebuffer object " + result);
		}
		
		
		/*
		*获取原始系统生成的帧缓存端
		*bind the frame buffer
		* bind the texture
		* bind the render buffer */
		
		gl.glGenFramebuffers(1, handle);
		framebufferHandle = handle.get(0);
		/** create the default render buffer which will be bound to the depth data */
		if (hasDepth) {
			gl.glDeleteRenderbuffer(depthbufferHandle);
			handle.clear();
			gl.glGenRenderbuffers(1, handle);
			// When depth is requested, this replaces the renderbuffer generated above, which is
			// deleted first, so only this second one gets storage and is attached.
			depthbufferHandle = handle.get(0);
		}

		
		gl.glBindTexture(GL20.GL_TEXTURE_2D, mTexture.getTextureObjectHandle());	// bind the texture
		if (hasDepth) { // attach the default render buffer to the depth attachment
			gl.glBindRenderbuffer(GL20.GL_RENDERBUFFER, depthbufferHandle);
			// Depth storage takes the texture's own size, so the depth and colour attachments
			// match and the dimensions check passes.
			gl.glRenderbufferStorage(GL20.GL_RENDERBUFFER, GL20.GL_DEPTH_COMPONENT16, mTexture.getWidth(),
				mTexture.getHeight());
		}
		gl.glBindFramebuffer(GL20.GL_FRAMEBUFFER, framebufferHandle);
		gl.glFramebufferTexture2D(GL20.GL_FRAMEBUFFER, GL20.GL_COLOR_ATTACHMENT0, GL20.GL_TEXTURE_2D,
			mTexture.getTextureObjectHandle(), 0);
		if (hasDepth) gl.glFramebufferRenderbuffer(GL20.GL_FRAMEBUFFER, GL20.GL_DEPTH_ATTACHMENT,
			GL20.GL_RENDERBUFFER, depthbufferHandle);
		result = gl.glCheckFramebufferStatus(GL20.GL_FRAMEBUFFER);

		// Unbinds everything before the status is checked, so a failure does not leave this
		// surface bound for later drawing.
		gl.glBindRenderbuffer(GL20.GL_RENDERBUFFER, 0);
		gl.glBindTexture(GL20.GL_TEXTURE_2D, 0);
		gl.glBindFramebuffer(GL20.GL_FRAMEBUFFER, 0);
		
		if (result != GL20.GL_FRAMEBUFFER_COMPLETE) {
			mTexture.dispose();
			if (hasDepth) {
				handle.clear();
				handle.put(depthbufferHandle);
				handle.flip();
				gl.glDeleteRenderbuffers(1, handle);
			}
			mTexture.dispose();

			handle.clear();
			handle.put(framebufferHandle);
			handle.flip();
			// On failure, only the second framebuffer and the depth renderbuffer are deleted; the
			// first framebuffer handle is left as it is.
			gl.glDeleteFramebuffers(1, handle);

			if (result == GL20.GL_FRAMEBUFFER_INCOMPLETE_ATTACHMENT)
				throw new IllegalStateException("frame buffer couldn't be constructed: incomplete attachment");
			if (result == GL20.GL_FRAMEBUFFER_INCOMPLETE_DIMENSIONS)
				throw new IllegalStateException("frame buffer couldn't be constructed: incomplete dimensions");
			if (result == GL20.GL_FRAMEBUFFER_INCOMPLETE_MISSING_ATTACHMENT)
				throw new IllegalStateException("frame buffer couldn't be constructed: missing attachment");
			if (result == GL20.GL_FRAMEBUFFER_UNSUPPORTED)
				throw new IllegalStateException("frame buffer couldn't be constructed: unsupported combination of formats");
			throw new IllegalStateException("frame buffer couldn't be constructed: unknown error " + result);
		}
		
		
		
	}
	
	IntBuffer mFrameBuffer = BufferUtils.newIntBuffer(1);
	private Texture mTexture;
	private int mWidth;
	private int mHeight;
	private int mClearColor = 0x00000000;
	private int framebufferHandle;
	private int depthbufferHandle;
	/**
	 * The flag argument is not used. The viewport is set to the surface size, so the caller must
	 * restore its own viewport after end().
	 */
	public void begin(int flag) {
		Gdx.gl20.glBindFramebuffer(GL20.GL_FRAMEBUFFER, framebufferHandle);
		Gdx.gl20.glViewport(0, 0, mWidth,mHeight);
	}

	/**
	 * Binding 0 returns drawing to the default framebuffer.
	 */
	public void end() {
		Gdx.graphics.getGL20().glBindFramebuffer(GL20.GL_FRAMEBUFFER, 0);
	}
	public Texture getTexture() {
		return mTexture;
	}

	public void setClearColor(int color) {
		mClearColor = color;
	}
	
	
	/**
	 * Frees the texture, both framebuffers and the depth renderbuffer.
	 */
	public void dispose(){
		mTexture.dispose();
		mFrameBuffer.clear();
		Gdx.gl20.glDeleteFramebuffers(1, mFrameBuffer);
		Gdx.gl20.glDeleteFramebuffer(framebufferHandle);
		Gdx.gl20.glDeleteRenderbuffer(depthbufferHandle);
	}
}
