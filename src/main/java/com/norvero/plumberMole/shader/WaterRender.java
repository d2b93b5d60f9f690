/*
 * Draws one textured water quad whose texture lookup ripples over time. The constructor builds the
 * quad once from two pixel rectangles: where it sits on screen and which area of the texture it
 * shows. render advances a time value by the frame delta and passes it to a fragment shader that
 * shifts the lookup with sine waves.
 */
package com.norvero.plumberMole.shader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.norvero.plumberMole.scene.MyGame;

public class WaterRender {
	private Texture texture;
	private Mesh mMesh;
	private ShaderProgram mShader;

	/**
	 * Seconds fed to the shader's sine terms, kept within one 2π period by render.
	 */
	float shaderTime = 0;

	/**
	 * (x, y) and (topx, topy) are opposite screen corners in fullScreenWidth by fullScreenHeight
	 * pixels; the screen* values are texture pixels. dispose releases the given texture, so this
	 * object takes it over.
	 */
	public WaterRender(Texture texture, float x, float y,
		float topx, float topy,
		float screenx, float screeny,
		float screentopx, float screentopy) {
		this.texture = texture;
		mShader = createShader();

		mMesh = new Mesh(true, 4, 6, new VertexAttribute(Usage.Position, 2, "a_position"),
			new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord"));

		// positions are given in a 480x800 virtual screen
		final float fwidth = 1.0f / MyGame.fullScreenWidth;
		final float fheight = 1.0f / MyGame.fullScreenHeight;
		final float mwidth = 1.0f / (texture.getWidth());
		final float mheight = 1.0f / (texture.getHeight());

		// Vertices run from (x, y) to topx, then topy. Each vertex at y takes texture v from
		// screentopy and each at topy takes screeny, which flips the image relative to screen y.
		// Clip x is 2 * x / fullScreenWidth - 1, so x 0 maps to -1 and the full width maps to 1.
		mMesh.setVertices(new float[] {
			2.0f * fwidth * x - 1.0f, 2.0f * fheight * y - 1.0f, 
			screenx * mwidth, screentopy * mheight,
			2.0f * fwidth * topx - 1.0f, 2.0f * fheight * y - 1.0f,
			screentopx * mwidth, screentopy * mheight,
			2.0f * fwidth * topx - 1.0f, 2.0f * fheight * topy - 1.0f,
			screentopx * mwidth, screeny * mheight,
			2.0f * fwidth * x - 1.0f, 2.0f * fheight * topy - 1.0f,
			screenx * mwidth, screeny * mheight
		});
		
		mMesh.setIndices(new short[] {0, 1, 2, 2, 3, 0});
	}
	
	public void render() {
		Gdx.gl20.glEnable(GL20.GL_BLEND);
		Gdx.gl20.glEnable(GL20.GL_TEXTURE_2D);
		// Source color is added without being scaled by alpha, which matches a texture whose
		// colors are premultiplied by alpha.
		Gdx.gl20.glBlendFunc(GL20.GL_ONE, 
			GL20.GL_ONE_MINUS_SRC_ALPHA);
		mShader.begin();
		texture.bind(0);
		mShader.setUniformi("u_texture", 0);
		shaderTime += Gdx.graphics.getDeltaTime();
		// A time of 6.3 wraps to about 0.017, which leaves the sine phases unchanged.
		if(shaderTime > Math.PI * 2) 
			shaderTime -= Math.PI * 2;
		mShader.setUniformf("u_time", shaderTime);

		mMesh.render(mShader, GL20.GL_TRIANGLES);
		mShader.end();
		Gdx.gl20.glDisable(GL20.GL_BLEND);
		Gdx.gl20.glDisable(GL20.GL_TEXTURE_2D);
	}

	/**
	 * The fragment shader shifts x by up to 0.02 and y by up to 0.01 in texture units, with ten
	 * wave cycles across the quad. A compile failure throws with the shader log.
	 */
	public ShaderProgram createShader() {
		String vstr = 
			"attribute vec2 a_position;\n"
			+ "attribute vec2 a_texCoord;\n"
			+ "varying vec2 v_texCoords;\n"
			+ "\n"
			+ "void main()\n"
			+ "{\n"
			+ "   v_texCoords =  a_texCoord;\n"
			+ "   gl_Position = vec4(a_position.xy, 0.0, 1.0);\n"
			+ "}\n";
			
		// wave distortion of the texture coordinates over time
		String fstr = 
			"#ifdef GL_ES\n"
			+ "#define LOWP lowp\n"
			+ "precision mediump float;\n"
			+ "#else\n"
			+ "#define LOWP \n"
			+ "#endif\n"
			+ "varying vec2 v_texCoords;\n"
			+ "uniform float u_time;\n"
			+ "uniform sampler2D u_texture;\n"
			+ "void main()\n"
			+ "{\n"
			+ "  gl_FragColor =texture2D(u_texture, vec2(sin(v_texCoords.y*10.0 + u_time)*0.02+v_texCoords.x,sin(v_texCoords.x*10.0 + u_time)*0.01+v_texCoords.y));\n"
			+ "}";

		ShaderProgram shader = new ShaderProgram(vstr, fstr);
		if(!shader.isCompiled())
			throw new IllegalArgumentException("Error compiling shader: " + shader.getLog());
		return shader;
	}

	public void dispose() {
		mMesh.dispose();
		texture.dispose();
		mShader.dispose();
	}
}
