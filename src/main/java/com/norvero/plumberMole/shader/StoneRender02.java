/*
 * Renders stone terrain as one textured triangle mesh that can be scrolled vertically. Callers
 * size the buffers with setIndexCnt, copy point and index ranges with setMesh, upload them with
 * resetMesh, and call setMapHeight before render, because setMapHeight builds the shader. Points
 * are in screen pixels; setMesh turns them into clip-space positions plus texture coordinates. The
 * fragment shader repeats the stone texture down the map height.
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
import com.norvero.plumberMole.util.Settings;

public class StoneRender02 {
	protected Mesh mMesh;
	protected ShaderProgram mShader;

	private short[] indexs;
	private float[] vertices;

	private Texture stoneTexture;
	
	/**
	 * fwidth and fheight are the reciprocals of the real screen size, used to map pixel
	 * coordinates into the -1..1 clip range.
	 */
	private float mapHeight, fwidth, fheight;
	private int smallTextureCnt;

	public StoneRender02() {
		stoneTexture = new Texture(Gdx.files.internal("textures/stone.png"));
		fwidth = 1.0f / (MyGame.realWidth);
		fheight = 1.0f / (MyGame.realHeight);
		setMaxPointCnt(Settings.MaxStonePointCnt);
	}

	private void setMaxPointCnt(int cnt) {
		if(mMesh != null) {
			mMesh.dispose();
		}
		// A triangulated polygon of n points uses (n - 2) * 3 indices, so the index capacity is
		// three times the vertex capacity.
		mMesh = new Mesh(true, cnt, cnt * 3, new VertexAttribute(Usage.Position, 2, "a_position"),
			new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord1"));
	}

	public void setIndexCnt(int cnt) {
		// A triangulated polygon of n points has n - 2 triangles, so fewer than three points gives
		// no indices.
		int indexsCnt = cnt > 2 ? (cnt - 2) * 3 : 0;

		vertices = new float[cnt * 4];
		indexs = new short[indexsCnt];
	}

	public void setMapHeight(int mapHeight) {
		this.mapHeight = mapHeight;
		
		// Texture repeats over the map, truncated after adding 1 - eps so the result rounds up.
		// With realWidth 480 and a 512-pixel texture, mapHeight 1600 gives 3.125 + 1 - eps,
		// truncated to 4, while mapHeight 1536 gives just under 4, truncated to 3.
		smallTextureCnt = (int)(mapHeight * 480.0 / MyGame.realWidth / stoneTexture.getHeight() + 1 - Settings.eps);
		
		if(mShader != null) {
			mShader.dispose();
		}
		// The repeat count is written into the shader source as a literal, so the shader is
		// rebuilt on every map-height change.
		mShader = createShader();
	}

	public void setMesh(float []pointList, short []ts, int f, int t, int fi, int ti) {
		for(int i = f; i < t; ++i) {
			// Each point takes four floats: clip x and y from x * 2 / realWidth - 1, then u = x /
			// realWidth and v = y / mapHeight. A point at x 240 on a 480-wide screen gets clip x 0
			// and u 0.5.
			vertices[i * 4] = pointList[(i - f) * 2] * fwidth * 2.0f - 1.0f;
			vertices[i * 4 + 1] = pointList[(i - f) * 2 + 1] * fheight * 2.0f - 1.0f;
			vertices[i * 4 + 2] = pointList[(i - f) * 2] * fwidth;
			vertices[i * 4 + 3] = pointList[(i - f) * 2 + 1] / mapHeight;
		}

		// fi and ti are positions in indexs. ts values are copied unchanged, so they must already
		// be absolute vertex numbers rather than offsets from f.
		for(int i = fi; i < ti; ++i) {
			indexs[i] = ts[i - fi];
		}
	}

	public void resetMesh() {
		mMesh.setVertices(vertices);
		mMesh.setIndices(indexs);
	}

	/**
	 * Releases the mesh and the shader but keeps the stone texture, which only dispose releases.
	 */
	public void clear() {
		if(mMesh != null) {
			mMesh.dispose();
		}
		
		if(mShader != null) {
			mShader.dispose();
		}
	}

	public void render(float step) {
		Gdx.gl.glViewport(0, 0, MyGame.realWidth, MyGame.realHeight);
		Gdx.gl20.glEnable(GL20.GL_BLEND);
		Gdx.gl20.glEnable(GL20.GL_TEXTURE_2D);
		Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA,
			GL20.GL_ONE_MINUS_SRC_ALPHA);
		mShader.begin();
		stoneTexture.bind(0);
		mShader.setUniformi("uTexture", 0);
		// The vertex shader adds step * 2 to clip y, and clip space spans 2 units, so a step of
		// 0.5 moves the stones by half the screen height.
		mShader.setUniformf("uMovingy", step);
		mMesh.render(mShader, GL20.GL_TRIANGLES);
		mShader.end();

		Gdx.gl20.glDisable(GL20.GL_BLEND);
		Gdx.gl20.glDisable(GL20.GL_TEXTURE_2D);
	}

	public void dispose() {
		mShader.dispose();
		mMesh.dispose();
		stoneTexture.dispose();
	}

	public ShaderProgram createShader() {
        String vstr = 
        	"attribute vec2 a_position;\n"
        	+ "attribute vec2 a_texCoord1; \n"
        	+ "varying vec2 vTexCoord;\n"
        	+ "uniform float uMovingy;\n"
        	+ "void main() {\n"
        	+ "gl_Position = vec4(a_position.x,a_position.y+uMovingy*2.0,0.0, 1.0);\n"
        	+ "vTexCoord = a_texCoord1;\n"
        	+ "}\n";
        	
        // the stone texture is tiled smallTextureCnt times along the map height
        String fstr =
			"#ifdef GL_ES\n"
			+ "#define LOWP lowp\n"
			+ "precision mediump float;\n"
			+ "#else\n"
			+ "#define LOWP \n"
			+ "#endif\n"
			
			+ "varying vec2 vTexCoord;\n"
			+ "uniform sampler2D uTexture;\n"
			+ "void main()\n"
			+ "{\n"
			+ "int tmp=int(vTexCoord.y*"+smallTextureCnt+".0);\n"
			+ "float y=float(tmp);\n"
			+ "y=float(vTexCoord.y*"+smallTextureCnt+".0-y);\n"
			+ "  gl_FragColor = texture2D(uTexture, vec2(vTexCoord.x,y));\n"
			+ "}";

        ShaderProgram shader = new ShaderProgram(vstr, fstr);

        if(!shader.isCompiled())
            throw new IllegalArgumentException("Error compiling shader: " + shader.getLog());
        
        return shader;
    }
}
