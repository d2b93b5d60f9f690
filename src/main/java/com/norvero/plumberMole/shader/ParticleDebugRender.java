/*
 * Draws LiquidFun water and soil particles as smooth, solid-looking bodies. Each render call first
 * draws the particles as textured points into a quarter-resolution framebuffer, then blurs that
 * image. A full-screen quad shader then turns the blurred alpha into a hard edge, filled with a
 * flat colour or a tiled texture. There are two independent setups. The two-int constructor,
 * setMapData and the render overload taking movingy first use a horizontal blur pass followed by a
 * vertical blur onto the screen. The no-argument constructor, setHeight and the render overload
 * taking movingy last use one 8-tap blur pass straight onto the screen. Many shader sources are
 * built at runtime with colours, map scale and repeat counts pasted in as literals, so those
 * fields must be set before the matching create method runs. soilShader and mShader are reassigned
 * inside render to point at other shaders, which dispose and clear take into account.
 */
package com.norvero.plumberMole.shader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.Texture.TextureWrap;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.norvero.plumberMole.liquid.MapData;
import com.norvero.plumberMole.scene.MyGame;
import com.norvero.plumberMole.util.Settings;

import finnstr.libgdx.liquidfun.ParticleGroup;
import finnstr.libgdx.liquidfun.ParticleSystem;

import java.util.ArrayList;

public class ParticleDebugRender {
	/**
	 * Only used to derive the blur step uBlurBufferSize, 1/256 ≈ 0.0039 or 2/256 ≈ 0.0078 in
	 * texture coordinates. The framebuffers themselves are sized from MyGame.realWidth and
	 * realHeight divided by SCALE, not from this value.
	 */
	public static final int FB_SIZE = 256;
	// GL_POINT_SPRITE
	private static final int GL_POINT_SPRITE = 34913;
	/**
	 * Set only by the two-int constructor and used as the viewport of the final water draw in the
	 * first render overload.
	 */
	private int width, height;
	/**
	 * In the two-int setup this owns the point-sprite shader from createShader. The render
	 * overload taking movingy last reassigns it every call to waterblurShader or mShaderFreeze, so
	 * there it owns nothing.
	 */
	protected ShaderProgram mShader;
	/**
	 * Holds the red point shader from createCircleShader in the no-argument setup, and the
	 * horizontal blur from createXBlurShader in the two-int setup; each render overload uses it in
	 * the role its own constructor gave it.
	 */
	protected ShaderProgram waterShader;
	/**
	 * Created by createSoilShader only in the no-argument constructor. The first render overload
	 * overwrites it every call with waterblurShader, mShaderFreeze or soilblurShader, so in that
	 * setup it only aliases shaders held by other fields.
	 */
	protected ShaderProgram soilShader;
	/**
	 * Null until setMapData (vertical soil blur) or setHeight (8-tap soil blur) builds it, and
	 * null again after clear, so one of those must run before a frame that has a solid group.
	 */
	protected ShaderProgram soilblurShader;
	/**
	 * Water blur shader with the normal blue colour baked into its source. mShaderFreeze is the
	 * same shader with the frozen colour; isFreeze chooses between them at render time.
	 */
	protected ShaderProgram waterblurShader;
	protected ShaderProgram mShaderFreeze;
	/**
	 * Intermediate targets of the two-int setup: A receives the water points and B the
	 * horizontally blurred copy that the vertical pass reads.
	 */
	private FrameBuffer blurTargetA;
	private FrameBuffer blurTargetB;
	/**
	 * Quarter-size targets used by both setups. In the first render overload soilFrame receives
	 * the soil points and waterFrame their horizontal blur; in the second, each receives its own
	 * group's points.
	 */
	private FrameBuffer soilFrame;
	private FrameBuffer waterFrame;
	/**
	 * Dynamic point mesh with one 2-float position per particle. The whole position buffer of the
	 * system is uploaded into it, and each group is drawn as the vertex range starting at its
	 * buffer index.
	 */
	protected Mesh mMesh;
	/**
	 * Full-screen quads drawn as a 4-vertex triangle fan; the blur vertex shaders pass a_position
	 * straight to gl_Position. mMeshB differs from mMeshA only in naming its texture attribute
	 * a_texCoord1, which the vertical blur shaders read.
	 */
	protected Mesh mMeshA;
	protected Mesh mMeshB;
	/**
	 * Quads for the no-argument setup. waterMesh is assigned only in that constructor, so dispose
	 * and clear test it to tell the two setups apart.
	 */
	private Mesh soilMesh;
	private Mesh waterMesh;
	// glsl中粒子的颜色
	private float redColor, greenColor, blueColor;
	/**
	 * GLSL fragment tail written by buildBlockCode and read by createYBlurShader, which appends it
	 * after the blur sum and the yy line.
	 */
	private String blockCode;
	/**
	 * Either group may be null; each render overload skips the water or soil pass for a null
	 * group.
	 */
	private ParticleGroup solid_group, water_group;
	/**
	 * Lets a solid-only frame upload positions with getParticlePositionBufferArray(false) just
	 * once after init, setMapData or setHeight; every other upload passes true.
	 */
	private boolean isPositionUpdated;

	/**
	 * Downscale of the offscreen targets and divisor of the point size. For example, realWidth 480
	 * and realHeight 800 give 120 by 200 targets.
	 */
	private int SCALE = 4;
	// 小泥土的个数的下界
	private int smallSoilTextureCnt;
	// 小背景图的个数的下界
	private int smallBackTextureCnt;
	/**
	 * Map height in screen heights, for example mapHeight 1600 over realHeight 800 gives 2.0. The
	 * shaders divide (vTexCoord.y + uMovingy) by it to get a 0–1 position along the map.
	 */
	float mapScale;
	// 全局时钟
	float shaderTime = 0;
	// 水颗粒图片
	private Texture texture;
	// 泥土颗粒图片
	private Texture soilTexture;
	// 背景图片
	private Texture backTexture;
	/**
	 * Divides the particle radius in the point-size formula.
	 */
	private static final float waterSizeScale = 2.58f;
	/**
	 * Chooses the frozen shaders during render. Reset by init, set by setFreezing.
	 */
	private boolean isFreeze;

	/**
	 * Builds the single-blur setup: point shaders for water and soil, two water blur shaders with
	 * their colours baked in one after the other, quarter-size targets and two quads.
	 * soilblurShader stays null until setHeight, and backTexture, mMeshA, mMeshB and blurTargetA/B
	 * are not created here.
	 */
	public ParticleDebugRender()
	{
		texture = new Texture(Gdx.files.internal("textures/particle_blurred.png"));
		soilTexture = new Texture(Gdx.files.internal("textures/soil.png"));
		// The red tint of this point shader never reaches the screen, because the blur shaders
		// that read its target use only the alpha channel.
		waterShader = createCircleShader(null);
		soilShader = createSoilShader(Color.RED);
		// setIsFreezed only changes the colour fields, so it has to run right before each
		// createWaterBlurShader call. The first build takes the normal blue, the second the frozen
		// colour, and the fields stay frozen afterwards.
		setIsFreezed(false);
		waterblurShader = createWaterBlurShader();
		setIsFreezed(true);
		mShaderFreeze = createWaterBlurShader();
		// Targets keep a depth attachment (last argument true) and hold RGBA8888 so the blurred
		// alpha survives between passes.
		soilFrame = new FrameBuffer(Pixmap.Format.RGBA8888,MyGame.realWidth/SCALE, MyGame.realHeight/SCALE, true);
		waterFrame = new FrameBuffer(Pixmap.Format.RGBA8888,MyGame.realWidth/SCALE, MyGame.realHeight/SCALE, true);

		if(soilMesh != null) soilMesh.dispose();
		soilMesh = new Mesh(true, 4, 4, 
				new VertexAttribute(Usage.Position, 2, "a_position"),  
				new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord0"));  

		// Each vertex is x, y, u, v: clip-space corners (-1,1), (1,1), (1,-1), (-1,-1) with
		// texture coordinates from (0,1) to (0,0), so the quad covers the whole viewport with the
		// framebuffer image upright.
		soilMesh.setVertices(new float[] { -1, 1, 0, 1,  
				1, 1, 1, 1,  
				1, -1, 1, 0,  
				-1, -1, 0, 0 });  

		if(waterMesh != null) waterMesh.dispose();
		waterMesh = new Mesh(true, 4, 4, 
				new VertexAttribute(Usage.Position, 2, "a_position"),  
				new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord0"));  

		waterMesh.setVertices(new float[] { -1, 1, 0, 1,  
				1, 1, 1, 1,  
				1, -1, 1, 0,  
				-1, -1, 0, 0 });  

		// Capacity is Settings.waterTotleCnt vertices, which must cover the full position buffer
		// uploaded in render.
		setMaxParticleNumberLow(Settings.waterTotleCnt);
	}

	/**
	 * Call before a new level so freezing is off and the one-time solid upload can happen again.
	 */
	public void init(){
		isPositionUpdated = false;
		isFreeze = false;
	}

	private void setColor(float r, float g, float b)
	{
		redColor = r;
		greenColor = g;
		blueColor = b;
	}

	/**
	 * Selects the colour only. Frozen is (173/255, 245/255, 1) ≈ (0.678, 0.961, 1.0), normal is
	 * (0, 0.5, 1).
	 */
	private void setIsFreezed(boolean freezed)
	{
		if(freezed){
			setColor((float)(173.0/255.0), (float)(245.0/255.0), 1);
		}
		else{
			setColor(0, 0.5f, 1);

		}
	}

	/**
	 * Switches between the already built normal and frozen shaders on the next render call;
	 * nothing is recompiled.
	 */
	public void setFreezing(boolean freezing){
		isFreeze = freezing;
	}
	/**
	 * Builds the colour-and-texture tail of the Y-blur fragment shader as GLSL text. The current
	 * colour fields and smallBackTextureCnt are pasted in as literals, so setIsFreezed and
	 * setMapData's counts must be set before this is called. The result is also stored in blockCode,
	 * which createYBlurShader reads.
	 */
	private String buildBlockCode(ArrayList<MapData.iBlock> blocks, int mapHeight){
		// Reset here, so each call starts the tail from scratch rather than appending to the
		// previous map's code.
		blockCode = new String("");
		// With no blocks there is no band test, so every covered pixel gets the rippled background
		// blend.
		if(blocks.size() == 0){
			// Pixels with blurred alpha under 0.6 become transparent, which gives the water its
			// hard edge. Others take the baked colour at alpha 0.8 and mix with backTexture at
			// weights 0.8/1.5 ≈ 0.533 and 0.467. cy shifts yy by a sine of amplitude 0.003, and
			// its fractional part times smallBackTextureCnt repeats the background that many times
			// over the map.
			blockCode += "if(sum.a<0.6){ \n\t   gl_FragColor=vec4(0.0);\n   }"
					+ "else {\n    sum.r="
					+redColor+";\n    sum.g="+greenColor+";\n    sum.b="+blueColor+";\n    sum.a=0.8;\n"
					+ "\t   float cy=sin(vTexCoord.x*6.0 + u_time*3.0)*0.003+yy;"
					+ "    int tmp=int(cy*" + smallBackTextureCnt + ".0);\n    float y=float(tmp);\n"
					+"    y=cy*"+ smallBackTextureCnt +".0-y;\n\t   "
					+"gl_FragColor=sum*(sum.a/1.5)+texture2D(u_texture, vec2(sin(vTexCoord.y*6.0 + u_time*3.0)*0.015+vTexCoord.x,y))*(1.0-(sum.a/1.5));"
					+ "     }\n";
		}
		else{
			// Each block adds one branch of an if / else-if chain, so a pixel inside several bands
			// takes the first matching block.
			for(int i=0; i<blocks.size(); ++i){
				float bandTop = blocks.get(i).y / (mapHeight);
				float y = blocks.get(i).y;
				// Integer division. For example, realWidth 480 and row 6 gives cellWidth 80, so the band
				// spans colum * 80 units below y.
				int cellWidth = MyGame.realWidth / blocks.get(i).row;

				// For example, y 200, cellWidth 80, colum 3 and mapHeight 1600 give (200 + 240) / 1600 =
				// 0.275.
				float bandBottom= (y+cellWidth*blocks.get(i).colum)/mapHeight;
				// yy runs from 1 at the map top downward, so the band test flips both edges. A
				// pixel is inside when bandTop < 1 - yy < bandBottom; with the bandBottom example
				// above the lower literal is 1 - 0.275 = 0.725. Inside a band the water is a flat
				// colour with no background.
				blockCode += (i==0? "" : " else ") + "if("+(1.0f-bandTop)+">yy&&yy>"+(1.0f-bandBottom)+"){\n"
						+ "   if(sum.a<0.6) { \n"
						+ "\t   gl_FragColor=vec4(0.0);\n"
						+ "   }else {\n"
						+ "    sum.g="+greenColor+";\n"
						+ "    sum.b="+blueColor+";\n"
						+ "    sum.r="+redColor+";\n"
						+ "    sum.a=0.8;\n"
						+ "\t   gl_FragColor=sum;\n"
						+ "    }\n}";

			}
		}

		// Closes the chain: pixels outside every band get the same rippled background blend as the
		// empty case.
		if(blocks.size()!=0){
			blockCode += "else{\n   if(sum.a<0.6) { \n"
					+ "\t   gl_FragColor=vec4(0.0);\n"
					+ "   }else {\n"
					+ "    sum.r="+redColor+";\n    sum.g="+greenColor+";\n    sum.b="+blueColor+";\n    sum.a=0.8;\n"
					+ "\t   float cy=sin(vTexCoord.x*6.0 + u_time*3.0)*0.003+yy;"
					+ "    int tmp=int(cy*" + smallBackTextureCnt + ".0);\n    float y=float(tmp);\n"
					+"    y=cy*"+ smallBackTextureCnt +".0-y;\n\t   "
					+"gl_FragColor=sum*(sum.a/1.5)+texture2D(u_texture, vec2(sin(vTexCoord.y*6.0 + u_time*3.0)*0.015+vTexCoord.x,y))*(1.0-(sum.a/1.5));"
					+ "     }\n}\n";
		}

		return blockCode;
	}

	/**
	 * mapScale and both repeat counts are computed first because createYBlurShader and
	 * createSoilYBlurShader paste them into their sources. Each old shader is disposed before its
	 * replacement is built, and the groups are stored last.
	 */
	public void setMapData(int mapHeight, ParticleGroup solid_group, ParticleGroup water_group, ArrayList<MapData.iBlock> blocks)
	{
		isPositionUpdated = false;
		mapScale = mapHeight * 1.0f / MyGame.realHeight;
		// Adding 1 - Settings.eps before truncating rounds up unless the quotient is already
		// whole. For example, mapHeight 1600, realWidth 480 and texture height 400 give 4.0, which
		// stays 4 when eps is between 0 and 1, while 4.5 becomes 5.
		smallSoilTextureCnt = 
				(int) (mapHeight * 480.0 / MyGame.realWidth / soilTexture.getHeight() + 1.0 - Settings.eps);
		// backTexture is loaded only by the two-int constructor, so this method belongs to
		// instances built by it.
		smallBackTextureCnt = 
				(int) (mapHeight * 480.0 / MyGame.realWidth / backTexture.getHeight() + 1.0 - Settings.eps);

		if(waterblurShader != null){
			waterblurShader.dispose();
		}
		// Water colour must be selected before buildBlockCode, because the colour is copied into blockCode as
		// text.
		setIsFreezed(false);
		blockCode = buildBlockCode(blocks, mapHeight);
		waterblurShader = createYBlurShader();

		if(soilblurShader != null){
			soilblurShader.dispose();
		}
		// Uses soilblurShader, built from createSoilYBlurShader, which tiles soil
		// texture. This is not the water variant above.
		soilblurShader = createSoilYBlurShader();

		if(mShaderFreeze != null){
			mShaderFreeze.dispose();
		}
		// blockCode is rebuilt with the frozen colour so that mShaderFreeze differs from waterblurShader
		// only in its baked colours.
		setIsFreezed(true);
		blockCode = buildBlockCode(blocks, mapHeight);
		mShaderFreeze = createYBlurShader();

		this.solid_group = solid_group;
		this.water_group = water_group;
	}


	/**
	 * Replaces the water group alone. The compiled shaders do not depend on it, so nothing is
	 * rebuilt.
	 */
	public void setWaterGroup(ParticleGroup waterGroup) {
		this.water_group = waterGroup;
	}

	/**
	 * Disposes the old mesh first so its GL buffers are released. The mesh is not static (first
	 * argument false) because its vertices are replaced on every render.
	 */
	public void setMaxParticleNumber(int pCount)
	{
		if(mMesh != null)
		{
			mMesh.dispose();
		}
		mMesh = new Mesh(false, pCount, pCount, new VertexAttribute(VertexAttributes.Usage.Position, 2, ShaderProgram.POSITION_ATTRIBUTE));
	}
	/**
	 * Returns the capacity set by setMaxParticleNumber or setMaxParticleNumberLow, not the live
	 * particle count.
	 */
	public int getMaxParticleNumber()
	{
		return mMesh.getMaxVertices();
	}
	/**
	 * Builds the two-pass setup: mShader draws points and waterShader blurs horizontally. The
	 * vertical shaders (waterblurShader, mShaderFreeze, soilblurShader) come from setMapData,
	 * which must run before render uses them.
	 */
	public ParticleDebugRender(int width,int height)
	{
		this.width = width;
		this.height = height;
		setColor(0, 0.5f, 1);
		mShader = createShader();

		waterShader = createXBlurShader();
		texture = new Texture(Gdx.files.internal("textures/particle_blurred.png"));
		// Linear filtering smooths the sprite when point sizes scale it, and clamping stops
		// gl_PointCoord at the edges from sampling the opposite side.
		texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		texture.setWrap(TextureWrap.ClampToEdge, TextureWrap.ClampToEdge);
		blurTargetA = new FrameBuffer(Pixmap.Format.RGBA8888, MyGame.realWidth/SCALE, MyGame.realHeight/SCALE, true);
		blurTargetB = new FrameBuffer(Pixmap.Format.RGBA8888, MyGame.realWidth/SCALE, MyGame.realHeight/SCALE, true);
		soilFrame = new FrameBuffer(Pixmap.Format.RGBA8888,MyGame.realWidth/SCALE, MyGame.realHeight/SCALE, true);
		waterFrame = new FrameBuffer(Pixmap.Format.RGBA8888,MyGame.realWidth/SCALE, MyGame.realHeight/SCALE, true);

		if(mMeshA != null) mMeshA.dispose();
		mMeshA = new Mesh(true, 4, 4, 
				new VertexAttribute(Usage.Position, 2, "a_position"),  
				new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord0"));  

		mMeshA.setVertices(new float[] { -1, 1, 0, 1,  
				1, 1, 1, 1,  
				1, -1, 1, 0,  
				-1, -1, 0, 0 });  

		if(mMeshB != null) mMeshB.dispose();
		// Same quad as mMeshA, but the texture attribute is named a_texCoord1 so createYBlurShader
		// and createSoilYBlurShader find it.
		mMeshB = new Mesh(true, 4, 4, 
				new VertexAttribute(Usage.Position, 2, "a_position"),  
				new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord1"));  

		mMeshB.setVertices(new float[] { -1, 1, 0, 1,  
				1, 1, 1, 1,  
				1, -1, 1, 0,  
				-1, -1, 0, 0 });  

		soilTexture = new Texture(Gdx.files.internal("textures/soil.png"));
		backTexture = new Texture(Gdx.files.internal("textures/background1-3.png"));
		init();
		setMaxParticleNumber(Settings.waterTotleCnt);	
	}



	/**
	 * Each group is drawn points → horizontal blur → vertical blur onto the screen. Water is drawn
	 * before soil, so soil is composited on top.
	 */
	public void render(float movingy,ParticleSystem pSystem, float pRadiusScale, Matrix4 pProjMatrix)
	{
		// Without a particle system nothing is drawn, and the frame is left as it was.
		if(pSystem == null) return;
		if(water_group  != null) {
			// Redirects soilShader to the current water shader for this call; the soil section
			// below redirects it again.
			if(!isFreeze)
				soilShader = waterblurShader;
			else
				soilShader = mShaderFreeze;
			blurTargetA.begin();
			// Cleared to zero alpha because the later shaders threshold only on alpha; the white
			// RGB never reaches the screen since the colour is replaced.
			Gdx.gl.glClearColor(1, 1, 1, 0);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
			Gdx.gl20.glEnable(GL20.GL_BLEND);  
			Gdx.gl20.glEnable(GL20.GL_TEXTURE_2D);  
			// Alpha applies the same factors, so a sprite texel of alpha 0.5 over the cleared
			// target stores 0.5 × 0.5 = 0.25, and overlapping particles raise alpha toward 1.
			Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);  
			// Needed on desktop GL for the gl_PointSize written by the vertex shader to take
			// effect.
			Gdx.gl20.glEnable(GL20.GL_VERTEX_PROGRAM_POINT_SIZE); 

			mShader.begin();
			// For example, radius 0.5 and pRadiusScale 10 give 0.5 × 10 / 2.58 × 8 / 4 ≈ 3.88
			// pixels in the quarter-size target.
			mShader.setUniformf("particlesize",  pSystem.getParticleRadius() * pRadiusScale * 1.0f / waterSizeScale * 8.0f / SCALE);
			mShader.setUniformMatrix("u_projTrans", pProjMatrix);

			texture.bind(0);  
			mShader.setUniformi("u_texture", 0);  

			mMesh.setVertices(pSystem.getParticlePositionBufferArray(true));

			// Draws only this group's particles: the vertex range starting at its buffer index
			// inside the shared position buffer.
			mMesh.render(mShader, GL20.GL_POINTS,
					water_group.getBufferIndex(), water_group.getParticleCount());
			mShader.end();
			Gdx.gl20.glDisable(GL20.GL_BLEND);  
			Gdx.gl20.glDisable(GL20.GL_TEXTURE_2D); 
			Gdx.gl20.glDisable(GL20.GL_VERTEX_PROGRAM_POINT_SIZE); 
			blurTargetA.end();


			// 将blurTargetA的内容渲染到blurTargetB
			blurTargetB.begin();
			waterShader.begin();
			blurTargetA.getColorBufferTexture().bind(0); 
			waterShader.setUniformi("uBlurTexture", 0);
			waterShader.setUniformf("uBlurBufferSize", 2.0f / FB_SIZE);

			mMeshA.render(waterShader, GL20.GL_TRIANGLE_FAN, 0, 4);  
			waterShader.end();
			blurTargetB.end();

			//将运算结果最终渲染出来
			Gdx.gl.glViewport(0, 0, width, height);  
			Gdx.gl20.glEnable(GL20.GL_BLEND);  
			Gdx.gl20.glEnable(GL20.GL_TEXTURE_2D); 
			Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA); 
			soilShader.begin();
			// backTexture goes on unit 1 because unit 0 carries the blurred image the shader
			// thresholds.
			backTexture.bind(1);
			soilShader.setUniformi("u_texture", 1);
			// Negated so the shader's (vTexCoord.y + uMovingy) follows the camera offset through
			// the map.
			soilShader.setUniformf("uMovingy",-movingy);

			// 减小sum到[0,2pi]
			shaderTime += Gdx.graphics.getDeltaTime();
			if(shaderTime > Math.PI * 2){
				shaderTime -= Math.PI * 2;
			}
			soilShader.setUniformf("u_time", shaderTime);

			// Half the horizontal step, so the vertical blur spans ±2/256.
			soilShader.setUniformf("uBlurBufferSize", 1.0f / FB_SIZE);
			blurTargetB.getColorBufferTexture().bind(0); 
			soilShader.setUniformi("uBlurTexture", 0);

			mMeshB.render(soilShader, GL20.GL_TRIANGLE_FAN, 0, 4);  
			soilShader.end();
			Gdx.gl20.glDisable(GL20.GL_BLEND);  
			Gdx.gl20.glDisable(GL20.GL_TEXTURE_2D);  
		}

		if(solid_group != null){
			// soilShader aliases soilblurShader here; on the next call the water section points it
			// back at a water shader.
			soilShader = soilblurShader;
			soilFrame.begin();
			Gdx.gl.glClearColor(1, 1, 1, 0);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
			Gdx.gl20.glEnable(GL20.GL_BLEND);  
			Gdx.gl20.glEnable(GL20.GL_TEXTURE_2D);  
			Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);  
			Gdx.gl20.glEnable(GL20.GL_VERTEX_PROGRAM_POINT_SIZE); 

			mShader.begin();
			mShader.setUniformf("particlesize",  pSystem.getParticleRadius() * pRadiusScale * 1.0f / waterSizeScale * 8.0f / SCALE);
			mShader.setUniformMatrix("u_projTrans", pProjMatrix);

			texture.bind(0);  
			mShader.setUniformi("u_texture", 0);  

			// Only a frame with no water group may use the false upload, and only once until
			// isPositionUpdated is reset; frames with water or later frames upload with true.
			if(water_group == null&&!isPositionUpdated){
				mMesh.setVertices(pSystem.getParticlePositionBufferArray(false));
				isPositionUpdated = true;
			}
			else{
				mMesh.setVertices(pSystem.getParticlePositionBufferArray(true));
			}
			mMesh.render(mShader, GL20.GL_POINTS,
					solid_group.getBufferIndex(), solid_group.getParticleCount());

			Gdx.gl20.glDisable(GL20.GL_BLEND);  
			Gdx.gl20.glDisable(GL20.GL_TEXTURE_2D);  
			Gdx.gl20.glDisable(GL20.GL_VERTEX_PROGRAM_POINT_SIZE); 
			mShader.end();
			soilFrame.end();

			// waterFrame is reused here as the target of the soil's horizontal blur, since this
			// setup keeps no separate soil target.
			waterFrame.begin();
			waterShader.begin();
			soilFrame.getColorBufferTexture().bind(0); 
			waterShader.setUniformi("uBlurTexture", 0);
			waterShader.setUniformf("uBlurBufferSize", 2.0f / FB_SIZE);
			mMeshA.render(waterShader, GL20.GL_TRIANGLE_FAN, 0, 4);  
			waterShader.end();
			waterFrame.end();

			soilShader.begin();
			Gdx.gl20.glEnable(GL20.GL_BLEND);  
			Gdx.gl20.glEnable(GL20.GL_TEXTURE_2D); 
			Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA); 
			// Soil texture on unit 1 and the blurred soil on unit 0, the same unit layout as the
			// water pass.
			soilTexture.bind(1); 
			soilShader.setUniformi("u_texture", 1);
			soilShader.setUniformf("uBlurBufferSize", 1.0f / FB_SIZE);
			soilShader.setUniformf("uMovingy",-movingy);

			waterFrame.getColorBufferTexture().bind(0); 
			soilShader.setUniformi("uBlurTexture", 0);
			mMeshB .render(soilShader, GL20.GL_TRIANGLE_FAN, 0, 4);
			Gdx.gl20.glDisable(GL20.GL_BLEND);  
			Gdx.gl20.glDisable(GL20.GL_TEXTURE_2D);  	

			soilShader.end();

		}
	}

	/**
	 * Releases every GL resource this instance has created. render points mShader (no-argument
	 * constructor) or soilShader (the other one) at another shader, disposed through its own field.
	 */
	public void dispose()
	{
		// waterMesh is non-null only in the no-argument setup, so mShader is released only when it
		// is the two-int setup's own point shader, and soilShader only when it is the no-argument
		// setup's own point shader.
		if(mShader != null && waterMesh == null) mShader.dispose();
		if(waterShader != null) waterShader.dispose();
		if(soilblurShader != null) soilblurShader.dispose();
		if(soilShader != null && waterMesh != null)soilShader.dispose();
		if(waterblurShader != null) waterblurShader.dispose();
		if(mShaderFreeze != null) mShaderFreeze.dispose();
		if(mMesh != null) mMesh.dispose();
		if(mMeshA != null) mMeshA.dispose();
		if(mMeshB != null) mMeshB.dispose();
		if(texture != null) texture.dispose();
		if(soilTexture != null) soilTexture.dispose();
		if(backTexture != null) backTexture.dispose();
		if(blurTargetA != null) blurTargetA.dispose();
		if(blurTargetB != null) blurTargetB.dispose();
		if(soilFrame != null) soilFrame.dispose();
		if(waterFrame != null) waterFrame.dispose();
		if(soilMesh != null) soilMesh.dispose();
		if(waterMesh != null) waterMesh.dispose();
	}

	/**
	 * Releases the map-dependent shaders so the next setMapData or setHeight rebuilds them for the
	 * new map.
	 */
	public void clear(){
		if(soilblurShader != null) soilblurShader.dispose();
		soilblurShader = null;
		// The no-argument constructor's point and water shaders don't depend on the map, and
		// setHeight rebuilds only soilblurShader. In the other pipeline soilShader only aliases a
		// shader released here.
		if(waterMesh != null) return;
		soilShader = null;
		if(waterblurShader != null) waterblurShader.dispose();
		if(mShaderFreeze != null) mShaderFreeze.dispose();
		waterblurShader = mShaderFreeze = null;
	}

	/**
	 * Point-sprite shader: gl_PointSize comes straight from particlesize, and the sprite texture
	 * is tinted pure blue.
	 */
	public ShaderProgram createShader()
	{
		String vertexShader = 	"attribute vec4 a_position;\n"
				+				"uniform mat4 u_projTrans;\n"
				+				"uniform float particlesize;\n"
				+				"varying vec4 vColor;\n"
				+				"void main() {\n"
				+				"gl_Position = u_projTrans * vec4(a_position.xy, 0.0, 1.0);\n"
				+				"gl_PointSize = particlesize;\n"
				+				"vColor = vec4(0.0,0.0,1.0,1.0);\n"
				+				"}\n";
		String fragmentShader = 	"precision mediump float;\n"
				+					"uniform sampler2D u_texture;\n"
				+					"varying vec4 vColor;\n"
				+					"void main() {\n"
				+					"gl_FragColor = texture2D(u_texture, gl_PointCoord);\n"
				+					"gl_FragColor *= vColor;\n"
				+					"}\n";
		ShaderProgram shader = new ShaderProgram(vertexShader, fragmentShader);
		// Only logs on a compile error and still returns the shader, unlike the blur builders,
		// which throw.
		if(!shader.isCompiled()){
			Gdx.app.log("ERROR", shader.getLog());
		}
		return shader;
	}

	/**
	 * Points whose sprite texel has any alpha are replaced with the matching texel of c_texture;
	 * other texels become transparent black.
	 */
	public ShaderProgram createSoilShader()
	{
		String vertexShader = 	"attribute vec4 a_position;\n"
				+				"attribute vec4 a_color;\n"
				+				"uniform mat4 u_projTrans;\n"
				+			    "uniform float scale;\t\t\n"
				+				"uniform float particlesize;\n"
				+				"varying vec4 vColor;\n"
				+				"void main() {\n"
				+				"gl_Position = u_projTrans * vec4(a_position.xy, 0.0, 1.0);\n"
				+				"gl_PointSize = particlesize * scale;\n"
				+				"vColor = a_color;\n"
				+				"}\n";
		String fragmentShader = 	"precision mediump float;\n"
				+					"uniform sampler2D u_texture;\n"
				+					"uniform sampler2D c_texture;\n" 
				+					"varying vec4 vColor;\n"
				+					"void main() {\n"
				+					"gl_FragColor = texture2D(u_texture, gl_PointCoord);\n"
				+					"if(gl_FragColor.a>0.0)\n"
				+					"\tgl_FragColor= texture2D(c_texture, gl_PointCoord);\n"
				+"else{\n"
				+"\tgl_FragColor.a=0.0;\n"                                    
				+"\tgl_FragColor.r=0.0;\n"                                    
				+"\tgl_FragColor.g=0.0;\n"
				+"\tgl_FragColor.b=0.0;\n"
				+"}\n"
				+					"}\n";

		ShaderProgram shader = new ShaderProgram(vertexShader, fragmentShader);
		if(!shader.isCompiled()){
	          throw new IllegalArgumentException("Error compiling shader: " + shader.getLog());
	     }
		return shader;
	}

	/**
	 * Horizontal 5-tap blur used as the first pass of the two-int setup. It reads a_texCoord0,
	 * which mMeshA provides, and outputs the weighted RGBA with no threshold.
	 */
	public ShaderProgram createXBlurShader()
	{
		String vertexShader="";
		vertexShader+="attribute vec4 a_position;\n";
		vertexShader+="attribute vec2 a_texCoord0; \n";  
		vertexShader+="uniform float uBlurBufferSize;\n";
		vertexShader+="varying vec2 vTexCoord;  \n";  
		vertexShader+="varying vec2 vBlurTexCoords[5];\n";
		vertexShader+="void main() {\n";
		vertexShader+="  gl_Position = vec4(a_position.xy, 0.0, 1.0);\n";
		vertexShader+="  vTexCoord = a_texCoord0;\n";
		// Blur coordinates
		vertexShader+=" vBlurTexCoords[0] = vTexCoord + vec2(-2.0 * uBlurBufferSize, 0.0);\n";
		vertexShader+=" vBlurTexCoords[1] = vTexCoord + vec2(-1.0 * uBlurBufferSize, 0.0);\n";
		vertexShader+=" vBlurTexCoords[2] = vTexCoord;\n";
		vertexShader+=" vBlurTexCoords[3] = vTexCoord + vec2( 1.0 * uBlurBufferSize, 0.0);\n";
		vertexShader+=" vBlurTexCoords[4] = vTexCoord + vec2( 2.0 * uBlurBufferSize, 0.0);\n";
		vertexShader+="}\n";

		String fragmentShader="";
		fragmentShader+="precision mediump float;\n";
		fragmentShader+="uniform sampler2D uBlurTexture;\n";
		fragmentShader+="varying vec2 vTexCoord;\n";
		fragmentShader+="varying vec2 vBlurTexCoords[5];\n";
		fragmentShader+="void main()\n";
		fragmentShader+="{\n";
		fragmentShader+="  vec4 sum = vec4(0.0);\n";
		// Weights are symmetric and add to 2 × 0.164074 + 2 × 0.216901 + 0.23805 = 1.0, so a fully
		// covered area keeps alpha 1.
		fragmentShader+="  sum += texture2D(uBlurTexture, vBlurTexCoords[0]) * 0.164074;\n";
		fragmentShader+="  sum += texture2D(uBlurTexture, vBlurTexCoords[1]) * 0.216901;\n";
		fragmentShader+="  sum += texture2D(uBlurTexture, vBlurTexCoords[2]) * 0.23805;\n";
		fragmentShader+="  sum += texture2D(uBlurTexture, vBlurTexCoords[3]) * 0.216901;\n";
		fragmentShader+="  sum += texture2D(uBlurTexture, vBlurTexCoords[4]) * 0.164074;\n";
		fragmentShader+="  gl_FragColor = sum;\n";
		fragmentShader+="}\n";

		ShaderProgram shader = new ShaderProgram(vertexShader, fragmentShader);
		if(!shader.isCompiled()) throw new IllegalArgumentException("Error compiling shader: " + shader.getLog());
		return shader;
	}

	/**
	 * Vertical 5-tap blur followed by blockCode. Both blockCode and mapScale must be set before this is
	 * called, because they are pasted into the source.
	 */
	public ShaderProgram createYBlurShader()
	{
		String vertexShader="";
		vertexShader+="attribute vec4 a_position;\n";
		vertexShader+="attribute vec2 a_texCoord1; \n";  
		vertexShader+="uniform float uBlurBufferSize;\n";
		vertexShader+="varying vec2 vTexCoord;  \n";  
		vertexShader+="varying vec2 vBlurTexCoords[5];\n";
		vertexShader+="void main() {\n";
		vertexShader+="  gl_Position = vec4(a_position.xy, 0.0, 1.0);\n";
		vertexShader+="  vTexCoord = a_texCoord1;\n";
		// Blur coordinates
		vertexShader+="  vBlurTexCoords[0] = vTexCoord + vec2(0.0, -2.0 * uBlurBufferSize);\n";
		vertexShader+="  vBlurTexCoords[1] = vTexCoord + vec2(0.0, -1.0 * uBlurBufferSize);\n";
		vertexShader+="  vBlurTexCoords[2] = vTexCoord;\n";
		vertexShader+="  vBlurTexCoords[3] = vTexCoord + vec2(0.0,  1.0 * uBlurBufferSize);\n";
		vertexShader+="  vBlurTexCoords[4] = vTexCoord + vec2(0.0,  2.0 * uBlurBufferSize);\n";
		vertexShader+="}\n";

		String fragmentShader="";
		fragmentShader+="precision mediump float;\n";
		fragmentShader+="uniform sampler2D uBlurTexture;\n";
		fragmentShader+="varying vec2 vTexCoord;\n";
		fragmentShader+="varying vec2 vBlurTexCoords[5];\n";

		fragmentShader += "uniform float u_time;\n";

		fragmentShader += "uniform sampler2D u_texture;\n";
		fragmentShader += "uniform float uMovingy;\n";

		fragmentShader+="void main()\n";
		fragmentShader+="{\n";
		fragmentShader+="   vec4 sum = vec4(0.0);\n";
		fragmentShader+="   sum += texture2D(uBlurTexture, vBlurTexCoords[0]) * 0.164074;\n";
		fragmentShader+="   sum += texture2D(uBlurTexture, vBlurTexCoords[1]) * 0.216901;\n";
		fragmentShader+="   sum += texture2D(uBlurTexture, vBlurTexCoords[2]) * 0.23805;\n";
		fragmentShader+="   sum += texture2D(uBlurTexture, vBlurTexCoords[3]) * 0.216901;\n";
		fragmentShader+="   sum += texture2D(uBlurTexture, vBlurTexCoords[4]) * 0.164074;\n";

		// Example: mapScale 2, vTexCoord.y 0.5 and uMovingy 0 give yy = 1 - 0.25 = 0.75, the value
		// the blockCode band tests compare against.
		fragmentShader += "\t  float yy=1.0-(vTexCoord.y+uMovingy)/"+mapScale+";\n";
		fragmentShader += blockCode;

		fragmentShader+="}\n";

		String prefix = "";
		ShaderProgram shader = new ShaderProgram(prefix+vertexShader, prefix+fragmentShader);

		if(!shader.isCompiled()) throw new IllegalArgumentException("Error compiling shader: " + shader.getLog());
		return shader; 
	}

	/**
	 * Vertical soil blur for the two-int setup. Unlike the water version, its yy is not flipped
	 * and it has a fixed three-level threshold instead of blockCode.
	 */
	public ShaderProgram createSoilYBlurShader()
	{
		String vertexShader="";
		vertexShader+="attribute vec4 a_position;\n";
		vertexShader+="attribute vec2 a_texCoord1; \n";  
		vertexShader+="uniform float uBlurBufferSize;\n";
		vertexShader+="varying vec2 vTexCoord;  \n";  
		vertexShader+="varying vec2 vBlurTexCoords[5];\n";
		vertexShader+="void main() {\n";
		vertexShader+="  gl_Position = vec4(a_position.xy, 0.0, 1.0);\n";
		vertexShader+="  vTexCoord = a_texCoord1;\n";
		// Blur coordinates
		vertexShader+="  vBlurTexCoords[0] = vTexCoord + vec2(0.0, -2.0 * uBlurBufferSize);\n";
		vertexShader+="  vBlurTexCoords[1] = vTexCoord + vec2(0.0, -1.0 * uBlurBufferSize);\n";
		vertexShader+="  vBlurTexCoords[2] = vTexCoord;\n";
		vertexShader+="  vBlurTexCoords[3] = vTexCoord + vec2(0.0,  1.0 * uBlurBufferSize);\n";
		vertexShader+="  vBlurTexCoords[4] = vTexCoord + vec2(0.0,  2.0 * uBlurBufferSize);\n";
		vertexShader+="}\n";

		String fragmentShader="";
		fragmentShader+="precision mediump float;\n";
		fragmentShader+="uniform sampler2D uBlurTexture;\n";
		fragmentShader+="varying vec2 vTexCoord;\n";
		fragmentShader += "uniform float uMovingy;\n";
		fragmentShader+="varying vec2 vBlurTexCoords[5];\n";
		fragmentShader += "uniform sampler2D u_texture;\n";

		fragmentShader+="void main()\n";
		fragmentShader+="{\n";
		fragmentShader+="   vec4 sum = vec4(0.0);\n";
		fragmentShader+="   sum += texture2D(uBlurTexture, vBlurTexCoords[0]) * 0.164074;\n";
		fragmentShader+="   sum += texture2D(uBlurTexture, vBlurTexCoords[1]) * 0.216901;\n";
		fragmentShader+="   sum += texture2D(uBlurTexture, vBlurTexCoords[2]) * 0.23805;\n";
		fragmentShader+="   sum += texture2D(uBlurTexture, vBlurTexCoords[3]) * 0.216901;\n";
		fragmentShader+="   sum += texture2D(uBlurTexture, vBlurTexCoords[4]) * 0.164074;\n";
		// Three alpha levels: below 0.5 transparent, 0.5 to 0.8 a solid brown rim (0.78, 0.565,
		// 0.333), and 0.8 or more the tiled soil texture.
		fragmentShader+="   if(sum.a<0.5) { \n";
		fragmentShader+="    gl_FragColor.a=0.0;\n";
		fragmentShader+="    gl_FragColor.r = 0.0 ;\n";
		fragmentShader+="    gl_FragColor.g = 0.0;\n";
		fragmentShader+="    gl_FragColor.b = 0.0;\n";
		fragmentShader+="   }else if(sum.a<0.8){"
				+"    gl_FragColor.a=1.0;\n"
				+ "    gl_FragColor.r = 0.78 ;\n"
				+ "    gl_FragColor.g = 0.565;\n"
				+ "    gl_FragColor.b = 0.333;\n"
				+"}else {\n";
		// The soil repeats smallSoilTextureCnt times along the map. For example, count 4 and yy
		// 0.6 give 2.4, so the row at 0.4 of the texture is sampled.
		fragmentShader+="    float yy=(vTexCoord.y+uMovingy)/"+mapScale+";\n"
				+"    int tmp=int(yy*"+ smallSoilTextureCnt +".0);\n"
				+"    float y=float(tmp);\n"
				+"    y=float(yy*"+ smallSoilTextureCnt +".0-y);\n"
				+"\t   gl_FragColor=texture2D(u_texture,vec2(vTexCoord.x, y)); "
				+"    }\n";
		fragmentShader+="}\n";

		ShaderProgram shader = new ShaderProgram(vertexShader, fragmentShader);
		if(!shader.isCompiled()) throw new IllegalArgumentException("Error compiling shader: " + shader.getLog());
		return shader; 
	}

	/**
	 * Pass-through shader that draws a texture with a model-view-projection transform. It expects
	 * a_texCoord2 and uDiffuseTexture, which no mesh or render call in this class provides.
	 */
	public ShaderProgram textureToSceem()
	{
		String vertexShader="";
		vertexShader+="attribute vec4 a_position;\n";
		vertexShader+="attribute vec2 a_texCoord2; \n";
		vertexShader+="uniform mat4 uMvpTransform; \n";     
		vertexShader+="varying vec2 vTexCoord; \n";              
		vertexShader+="void main() {\n";
		vertexShader+="   gl_Position = uMvpTransform * vec4(a_position.xy, 0.0, 1.0);\n";          //计算此次绘制此顶点位置
		vertexShader+="   vTexCoord = a_texCoord2;\n";
		vertexShader+="}\n";		

		String fragmentShader="";
		fragmentShader+="precision mediump float;\n";
		fragmentShader+="uniform sampler2D uDiffuseTexture;\n";				//纹理内容数据
		fragmentShader+="varying vec2 vTexCoord;      \n";	   					//纹理坐标
		fragmentShader+="void main()\n";                         			//片元着色器
		fragmentShader+="{\n";
		fragmentShader+="    gl_FragColor = texture2D(uDiffuseTexture, vTexCoord);\n";
		fragmentShader+="}\n";

		ShaderProgram shader = new ShaderProgram(vertexShader, fragmentShader);	//加载shader
		if(!shader.isCompiled()) throw new IllegalArgumentException("Error compiling shader: " + shader.getLog());
		return shader; 
	}

	/**
	 * Disposes before reloading so the old GL textures are released. backTexture is left as it is.
	 */
	public void loadTexture(){
		if(texture != null) texture.dispose();
		if(soilTexture != null) soilTexture.dispose();
		texture = new Texture(Gdx.files.internal("textures/particle_blurred.png"));
		soilTexture = new Texture(Gdx.files.internal("textures/soil.png"));
	}

	/**
	 * Map setup for the no-argument setup: only soilblurShader depends on the map there, so only
	 * it is rebuilt, after mapScale and smallSoilTextureCnt are updated.
	 */
	public void setHeight(float mapHeight, ParticleGroup solid_group, ParticleGroup water_group) {
		isPositionUpdated = false;
		this.solid_group = solid_group;
		this.water_group = water_group;
		this.mapScale = mapHeight * 1.0f / MyGame.realHeight;
		smallSoilTextureCnt = 
				(int) (mapHeight * 480.0 / MyGame.realWidth / soilTexture.getHeight() + 1.0 - Settings.eps);
		if(soilblurShader != null) soilblurShader.dispose();
		// The water shaders are not rebuilt here because their sources do not contain map values.
		this.soilblurShader = createSoilBlurShader(Color.BLUE);
	}
	/**
	 * Same steps as setMaxParticleNumber; the no-argument constructor uses this one.
	 */
	public void setMaxParticleNumberLow(int pCount)
	{
		if(mMesh != null)
		{
			mMesh.dispose();
		}
		mMesh = new Mesh(false, pCount, pCount, new VertexAttribute(VertexAttributes.Usage.Position, 2, ShaderProgram.POSITION_ATTRIBUTE));
	}

	/**
	 * Each group is drawn as points into its own target and then drawn onto the screen with one
	 * 8-tap blur and threshold. Unlike the other overload, pSystem is not checked for null.
	 */
	public void render(ParticleSystem pSystem, float pRadiusScale, Matrix4 pProjMatrix, float movingy)
	{
		// mShader is aliased to the prebuilt normal or frozen water shader for this call.
		if(isFreeze)mShader = mShaderFreeze;
		else mShader = waterblurShader;

		if(water_group  != null) {

			waterFrame.begin();
			Gdx.gl.glClearColor(1, 1, 1, 0);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
			Gdx.gl20.glEnable(GL20.GL_BLEND);  
			Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);  
			Gdx.gl20.glEnable(GL20.GL_VERTEX_PROGRAM_POINT_SIZE); 
			Gdx.gl20.glEnable(GL_POINT_SPRITE); 

			waterShader.begin();

			texture.bind(0);  
			waterShader.setUniformi("u_texture", 0);  
			// pRadiusScale is passed separately as scale and multiplied in the shader. For
			// example, radius 0.5 and scale 10 give 0.5 / 2.58 × 8 / 4 × 10 ≈ 3.88 pixels, the
			// same as the other overload.
			waterShader.setUniformf("particlesize",  pSystem.getParticleRadius() * 1.0f / waterSizeScale * 8.0f / SCALE);
			waterShader.setUniformf("scale", pRadiusScale);  
			waterShader.setUniformMatrix("u_projTrans", pProjMatrix);
			mMesh.setVertices(pSystem.getParticlePositionBufferArray(true));

			mMesh.render(waterShader, GL20.GL_POINTS,
					water_group.getBufferIndex(), water_group.getParticleCount());

			waterShader.end();
			Gdx.gl20.glDisable(GL20.GL_BLEND);  
			Gdx.gl20.glDisable(GL20.GL_TEXTURE_2D); 
			Gdx.gl20.glDisable(GL20.GL_VERTEX_PROGRAM_POINT_SIZE); 
			Gdx.gl20.glDisable(GL_POINT_SPRITE); 
			waterFrame.end();

			// 将运算结果最终渲染出来
			Gdx.gl.glViewport(0, 0, MyGame.realWidth,MyGame.realHeight);  
			Gdx.gl20.glEnable(GL20.GL_BLEND);  
			Gdx.gl20.glEnable(GL20.GL_TEXTURE_2D); 
			Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA); 
			mShader.begin();
			waterFrame.getColorBufferTexture().bind(0); 
			mShader.setUniformi("uBlurTexture", 0);
			// A 1/256 step keeps the 8-tap ring tight for water; the soil pass below uses 2/256.
			mShader.setUniformf("uBlurBufferSize", 1.0f / FB_SIZE);
			waterMesh.render(mShader, GL20.GL_TRIANGLE_FAN, 0, 4);  
			mShader.end(); 
			Gdx.gl20.glDisable(GL20.GL_BLEND);  
			Gdx.gl20.glDisable(GL20.GL_TEXTURE_2D); 	
		}


		if(solid_group != null){
			soilFrame.begin();

			Gdx.gl.glClearColor(1, 1, 1, 0);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

			Gdx.gl20.glEnable(GL20.GL_BLEND);  
			Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);  
			Gdx.gl20.glEnable(GL20.GL_VERTEX_PROGRAM_POINT_SIZE); 
			Gdx.gl20.glEnable(GL_POINT_SPRITE); 
			// Soil points use the point shader from createSoilShader(Color.RED); its tint is
			// dropped later because the blur reads only alpha.
			soilShader.begin();

			texture.bind(0);  
			soilShader.setUniformi("u_texture", 0);  

			soilShader.setUniformf("particlesize", pSystem.getParticleRadius() / waterSizeScale * 8.0f / SCALE);
			soilShader.setUniformf("scale", pRadiusScale);  
			soilShader.setUniformMatrix("u_projTrans", pProjMatrix);

			if(water_group == null&&!isPositionUpdated){
				mMesh.setVertices(pSystem.getParticlePositionBufferArray(false));
				isPositionUpdated = true;
			}
			else {
				mMesh.setVertices(pSystem.getParticlePositionBufferArray(true));
			}

			mMesh.render(soilShader, GL20.GL_POINTS,
					solid_group.getBufferIndex(), solid_group.getParticleCount());

			soilShader.end();
			Gdx.gl20.glDisable(GL20.GL_BLEND);  
			Gdx.gl20.glDisable(GL20.GL_TEXTURE_2D);
			Gdx.gl20.glDisable(GL20.GL_VERTEX_PROGRAM_POINT_SIZE); 
			Gdx.gl20.glDisable(GL_POINT_SPRITE); 
			soilFrame.end();


			// 将运算结果最终渲染出来

			Gdx.gl20.glEnable(GL20.GL_BLEND);  
			Gdx.gl20.glEnable(GL20.GL_TEXTURE_2D); 
			Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA); 
			// soilblurShader comes from setHeight, which has to run before the first frame with a
			// solid group.
			soilblurShader.begin();


			soilFrame.getColorBufferTexture().bind(0); 
			soilblurShader.setUniformi("uBlurTexture", 0);

			soilTexture.bind(1);
			soilblurShader.setUniformf("uMovingy",-movingy);
			soilblurShader.setUniformi("u_texture", 1);
			soilblurShader.setUniformf("uBlurBufferSize", 2f / FB_SIZE);

			soilMesh.render(soilblurShader, GL20.GL_TRIANGLE_FAN, 0, 4);  
			soilblurShader.end();
			Gdx.gl20.glDisable(GL20.GL_BLEND);  
			Gdx.gl20.glDisable(GL20.GL_TEXTURE_2D); 
		}
	}


	/**
	 * Static point shader: the colour's four components are pasted into the source as a vec4
	 * literal. For example, Color.RED gives vec4(1.0,0.0,0.0,1.0).
	 */
	public static final ShaderProgram createSoilShader(final Color pColor)
	{
		final String prefix = "";

		String vertexShader;    
		String fragmentShader;    
		// Under GL_ES it sets mediump precision and declares u_texture, which main samples at
		// gl_PointCoord before the tint is applied.
		fragmentShader = prefix + "#ifdef GL_ES\n"
				+ "precision mediump float;\n"
				+ "uniform sampler2D u_texture;\n"
				+ "#else\n"
				+ "#define LOWP \n"
				+ "#endif\n"
				+ "void main()\n"
				+ "{\n"
				+ "gl_FragColor = texture2D(u_texture, gl_PointCoord);\n"
				+ "gl_FragColor *=  vec4("+pColor.r+","+pColor.g+","+pColor.b+","+pColor.a+");\n"
				+ "}";

		vertexShader = prefix + "attribute vec4 a_position;\n"
				+ "uniform float particlesize;\n"
				+ "uniform float scale;\n"
				+ "uniform mat4 u_projTrans;\n"
				+ "\n"
				+ "void main()\n"
				+ "{\n"
				+ "   gl_Position =  u_projTrans * vec4(a_position.xy, 0.0, 1.0);\n"
				+ "   gl_PointSize = scale * particlesize;\n"
				+ "}\n";

		ShaderProgram shader = new ShaderProgram(vertexShader, fragmentShader);//shader的编译
		if(!shader.isCompiled()){
			Gdx.app.log("ERROR", shader.getLog());													// log it if there is an error
		}
		return shader;
	}

	/**
	 * 8-tap ring blur with soil colouring for the no-argument setup. mapScale and
	 * smallSoilTextureCnt are pasted in, so setHeight sets them first.
	 */
	private ShaderProgram createSoilBlurShader(final Color pColor){

		String prefix = "";
		String vertexShader = prefix + "attribute vec4 a_position;\n"
				+ "attribute vec2 a_texCoord0; \n"
				+ "uniform float uBlurBufferSize;\n"
				+ "varying vec2 vBlurTexCoords[8];\n"
				+ "void main() {\n"
				+ "  gl_Position = vec4(a_position.xy, 0.0, 1.0);\n"
				+ " vBlurTexCoords[0] = a_texCoord0 + vec2(-1.0 * uBlurBufferSize, -1.0 * uBlurBufferSize);\n"
				+ " vBlurTexCoords[1] = a_texCoord0 + vec2(0.0, -1.0 * uBlurBufferSize);\n"
				+ " vBlurTexCoords[2] = a_texCoord0 + vec2( 1.0 * uBlurBufferSize, -1.0 * uBlurBufferSize);\n" 
				+ " vBlurTexCoords[3] = a_texCoord0 + vec2( -1.0 * uBlurBufferSize,0.0);\n"
				+ " vBlurTexCoords[4] = a_texCoord0 + vec2(1.0 * uBlurBufferSize, 0.0);\n" 
				+ " vBlurTexCoords[5] = a_texCoord0 + vec2(-1.0 * uBlurBufferSize, 1.0 * uBlurBufferSize);\n"
				+ " vBlurTexCoords[6] = a_texCoord0 + vec2( 0.0, 1.0 * uBlurBufferSize);\n" 
				+ " vBlurTexCoords[7] = a_texCoord0 + vec2( 1.0 * uBlurBufferSize, 1.0 * uBlurBufferSize);\n"
				+ "}\n";
		// The ring has no centre tap, so its weights add to 4 × 0.0947416 + 4 × 0.118318 ≈ 0.852,
		// the highest alpha a fully covered area reaches. Below 0.5 is transparent, 0.5 to 0.6 is
		// the brown rim, and above that is soil, sampled at vBlurTexCoords[4], one step to the
		// right of the fragment.
		String fragmentShader = prefix + "precision mediump float;\n"
				+ "uniform sampler2D uBlurTexture;\n"
				+ "varying vec2 vBlurTexCoords[8];\n"
				+ "uniform sampler2D u_texture;\n"
				+ "uniform float uMovingy;\n"
				+ "void main()\n"
				+ "{\n"
				+ "  vec4 sum = vec4(0.0);\n"
				+ "  sum += texture2D(uBlurTexture, vBlurTexCoords[0]) * 0.0947416;\n"
				+ "  sum += texture2D(uBlurTexture, vBlurTexCoords[1]) * 0.118318;\n"
				+ "  sum += texture2D(uBlurTexture, vBlurTexCoords[2]) * 0.0947416;\n"
				+ "  sum += texture2D(uBlurTexture, vBlurTexCoords[3]) * 0.118318;\n"
				+ "  sum += texture2D(uBlurTexture, vBlurTexCoords[4]) * 0.118318;\n"
				+ "  sum += texture2D(uBlurTexture, vBlurTexCoords[5]) * 0.0947416;\n"
				+ "  sum += texture2D(uBlurTexture, vBlurTexCoords[6]) * 0.118318;\n"
				+ "  sum += texture2D(uBlurTexture, vBlurTexCoords[7]) * 0.0947416;\n"
				+ "   if(sum.a<0.5) { \n"
				+ "\t   gl_FragColor=vec4(0.0);\n"
				+ "   }else if(sum.a<0.6){"
				+ "    gl_FragColor.a=1.0;\n"
				+ "    gl_FragColor.r = 0.78 ;\n"
				+ "    gl_FragColor.g = 0.565;\n"
				+ "    gl_FragColor.b = 0.333;\n"
				+"}else {\n"
				+"    float yy=(vBlurTexCoords[4].y+uMovingy)/" + mapScale + ";\n"
				+"    int tmp=int(yy*"+ smallSoilTextureCnt +".0);\n"
				+"    float y=float(tmp);\n"
				+"    y=float(yy*"+ smallSoilTextureCnt +".0-y);\n"
				+"\t   gl_FragColor=texture2D(u_texture,vec2(vBlurTexCoords[4].x, y));"
				+ "     }\n"
				+ "}\n";

		ShaderProgram shader = new ShaderProgram(vertexShader, fragmentShader);
		if(!shader.isCompiled()) throw new IllegalArgumentException("Error compiling shader: " + shader.getLog());
		return shader;
	}


	/**
	 * Ring blur that reads the current colour fields, so setIsFreezed must choose the colour
	 * first; the constructor builds it once per colour.
	 */
	private ShaderProgram createWaterBlurShader(){
		String vertexShader = "attribute vec4 a_position;\n"
				+ "attribute vec2 a_texCoord0; \n"
				+ "uniform float uBlurBufferSize;\n"
				+ "varying vec2 vBlurTexCoords[8];\n"
				+ "void main() {\n"
				+ "  gl_Position = vec4(a_position.xy, 0.0, 1.0);\n"
				+ " vBlurTexCoords[0] = a_texCoord0 + vec2(-1.0 * uBlurBufferSize, -1.0 * uBlurBufferSize);\n"
				+ " vBlurTexCoords[1] = a_texCoord0 + vec2(0.0, -1.0 * uBlurBufferSize);\n"
				+ " vBlurTexCoords[2] = a_texCoord0 + vec2( 1.0 * uBlurBufferSize, -1.0 * uBlurBufferSize);\n" 
				+ " vBlurTexCoords[3] = a_texCoord0 + vec2( -1.0 * uBlurBufferSize,0.0);\n"
				+ " vBlurTexCoords[4] = a_texCoord0 + vec2(1.0 * uBlurBufferSize, 0.0);\n" 
				+ " vBlurTexCoords[5] = a_texCoord0 + vec2(-1.0 * uBlurBufferSize, 1.0 * uBlurBufferSize);\n"
				+ " vBlurTexCoords[6] = a_texCoord0 + vec2( 0.0, 1.0 * uBlurBufferSize);\n" 
				+ " vBlurTexCoords[7] = a_texCoord0 + vec2( 1.0 * uBlurBufferSize, 1.0 * uBlurBufferSize);\n"
				+ "}\n";

		// Same ring weights, whose sum is about 0.852. Blurred alpha under 0.6 is discarded, and
		// the rest becomes the baked colour at a fixed alpha of 0.6, so the water keeps a hard
		// edge and the same translucency everywhere.
		String fragmentShader = "precision mediump float;\n"
				+ "uniform sampler2D uBlurTexture;\n"
				+ "varying vec2 vBlurTexCoords[8];\n"
				+ "void main()\n"
				+ "{\n"
				+ "  vec4 sum = vec4(0.0);\n"
				+ "  sum += texture2D(uBlurTexture, vBlurTexCoords[0]) * 0.0947416;\n"
				+ "  sum += texture2D(uBlurTexture, vBlurTexCoords[1]) * 0.118318;\n"
				+ "  sum += texture2D(uBlurTexture, vBlurTexCoords[2]) * 0.0947416;\n"
				+ "  sum += texture2D(uBlurTexture, vBlurTexCoords[3]) * 0.118318;\n"
				+ "  sum += texture2D(uBlurTexture, vBlurTexCoords[4]) * 0.118318;\n"
				+ "  sum += texture2D(uBlurTexture, vBlurTexCoords[5]) * 0.0947416;\n"
				+ "  sum += texture2D(uBlurTexture, vBlurTexCoords[6]) * 0.118318;\n"
				+ "  sum += texture2D(uBlurTexture, vBlurTexCoords[7]) * 0.0947416;\n"
				+ "   if(sum.a<0.6) { \n"
				+ "\t   gl_FragColor=vec4(0.0);\n"
				+ "   }else {"
				+ "    gl_FragColor.a=0.6;\n"
				+ "    gl_FragColor.r = " + redColor + " ;\n"
				+ "    gl_FragColor.g = " + greenColor + ";\n"
				+ "    gl_FragColor.b = " + blueColor + ";\n"
				+"}\n"
				+ "}\n";

		ShaderProgram shader = new ShaderProgram(vertexShader, fragmentShader);
		if(!shader.isCompiled()) throw new IllegalArgumentException("Error compiling shader: " + shader.getLog());
		return shader;
	}

	/**
	 * Static point shader with a fixed red tint. gl_PointSize is scale × particlesize, and a
	 * compile error is only logged.
	 */
	public static final ShaderProgram createCircleShader(final Color pColor)
	{
		final String prefix = "";
		String vertexShader;    
		String fragmentShader;    
		fragmentShader = prefix + "precision mediump float;\n"
				+ "uniform sampler2D u_texture;\n"
				+ "void main() {\n"
				+ "gl_FragColor = texture2D(u_texture, gl_PointCoord);\n"
				+ "gl_FragColor *= vec4(1.0,0.0,0.0,1.0);\n"
				+ "}\n";

		vertexShader = prefix + "attribute vec4 a_position;\n"
				+ "\n"
				+ "uniform float particlesize;\n"
				+ "uniform float scale;\n"
				+ "uniform mat4 u_projTrans;\n"
				+ "\n"
				+ "void main()\n"
				+ "{\n"         
				+ "   gl_Position =  u_projTrans * vec4(a_position.xy, 0.0, 1.0);\n" 
				+ "   gl_PointSize = scale * particlesize;\n" 
				+ "}\n";

		ShaderProgram shader = new ShaderProgram(vertexShader, fragmentShader);//shader的编译
		if(!shader.isCompiled()){
			Gdx.app.log("ERROR", shader.getLog());													// log it if there is an error
		}
		return shader;
	}
}
