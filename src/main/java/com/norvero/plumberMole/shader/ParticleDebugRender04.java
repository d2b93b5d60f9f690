/*
 * Draws LiquidFun particle groups as smooth blobs: each particle becomes a textured point sprite
 * in a quarter-resolution framebuffer, the image is blurred, and a fragment shader thresholds the
 * blurred alpha to decide which screen pixels show water or soil. The constructor picks one of two
 * pipelines. The two-argument one pairs with setMapData and render(float, ParticleSystem, float,
 * Matrix4), and blurs in separate horizontal and vertical passes. The no-argument one pairs with
 * setHeight and render(ParticleSystem, float, Matrix4, float), and uses one eight-tap pass per
 * group. Map height, texture repeat counts, water colour and block bands are written into shader
 * source as literals, so those shaders are rebuilt whenever the map changes and the colour fields
 * must be set before each build; setFreezing then only chooses, per frame, between the normal and
 * freeze variants already compiled.
 */
package com.norvero.plumberMole.shader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.norvero.plumberMole.liquid.MapData;
import com.norvero.plumberMole.scene.MyGame;
import com.norvero.plumberMole.util.Settings;

import finnstr.libgdx.liquidfun.ParticleGroup;
import finnstr.libgdx.liquidfun.ParticleSystem;

import java.util.ArrayList;

/**
 * Fields are shared by both pipelines, but several hold an owned object in one pipeline and only
 * an alias in the other, which is why dispose and clear test waterMesh before releasing them. All
 * GL calls here must run on the libGDX rendering thread that owns the context.
 */
public class ParticleDebugRender04 {  
	/**
	 * 帧缓存大小
	 */
	public static final int FB_SIZE = 256;
	/**
	 * Divisor in the point-size formula radius * radiusScale / waterSizeScale * 8 / SCALE; for a
	 * radius of 2.58 and a radius scale of 2 the points are 2.58 * 2 / 2.58 * 8 / 4 = 4 pixels
	 * wide.
	 */
	private static final float waterSizeScale = 2.58f;

	/**
	 * In the two-argument pipeline this is the compiled coloured-point shader; the no-argument
	 * constructor never creates one, and its render points this field at waterblurShader or
	 * mShaderFreeze each frame.
	 */
	protected ShaderProgram mShader;
	/**
	 * One mesh shared by both particle groups: render uploads the whole particle buffer and draws
	 * each group as a slice starting at its buffer index. Its layout is position plus RGBA colour
	 * in the two-argument pipeline or position only in the other, matching the buffer array each
	 * render uploads.
	 */
	protected Mesh mMesh;
	/**
	 * Full-screen quads for the blur passes. The attribute alias must match the shader that draws
	 * them: mMeshA feeds a_texCoord0 to the horizontal blur and mMeshB feeds a_texCoord1 to the
	 * vertical blur shaders, so swapping them would leave the shader's texture-coordinate
	 * attribute without data.
	 */
	protected Mesh mMeshA;
	protected Mesh mMeshB;
	
	/**
	 * Screen size restored with glViewport before the two-argument pipeline draws water to the
	 * screen.
	 */
	private int width, height;
	/**
	 * Two-argument water pass: A receives the raw point sprites, B the horizontally blurred copy
	 * that the vertical pass reads.
	 */
	private FrameBuffer blurTargetA;
	private FrameBuffer blurTargetB;
	/**
	 * Map height divided by MyGame.realHeight; it is written into shader source as a literal, so
	 * it must be set before the shaders that read it are built.
	 */
	float mapScale;
	//缩放率
	private int SCALE = 4;

	/**
	 * Water colour baked into shaders at build time; setIsFreezed switches it between the normal
	 * and freeze values, and changing it has no effect on shaders already compiled.
	 */
	private float redColor;
	private float greenColor;
	private float blueColor;
	/**
	 * Read only in the no-argument render's solid pass: while there is no water group, the first
	 * frame after a reset uploads positions with getParticlePositionBufferArray(false) and sets
	 * this flag; later frames take the other branch and pass true. init, setMapData and setHeight
	 * clear it.
	 */
	private boolean  isPositionUpdated;//静态固体位置只上传一次
	/**
	 * Selects the freeze shader variant at the next render; it does not rebuild anything.
	 */
	private boolean isFreeze;
	/**
	 * A null group skips that group's whole pass in render; setMapData, setHeight and
	 * setWaterGroup replace them.
	 */
	private ParticleGroup solid_group;
	private ParticleGroup water_group;

	/**
	 * Animation clock for the water wobble, accumulated from frame deltas and wrapped back by 2π
	 * in the two-argument render.
	 */
	float shaderTime = 0;
	/**
	 * Soft round sprite sampled at gl_PointCoord for every particle point in both pipelines.
	 */
	private Texture texture;
	/**
	 * Tiled vertically across the map by the solid passes; its repeat count comes from its height
	 * in setMapData and setHeight.
	 */
	private Texture soilTexture;
	/**
	 * Background mixed behind water outside block bands; only the two-argument constructor loads
	 * it, and setMapData reads its height.
	 */
	private Texture backTexture;
	/**
	 * Horizontal blur shader in the two-argument pipeline; in the no-argument pipeline, the point
	 * shader for water particles.
	 */
	protected ShaderProgram waterShader;
 	/**
 	 * Owned red-tinted point shader in the no-argument pipeline; in the two-argument render it is
 	 * only an alias, reassigned to waterblurShader, mShaderFreeze or soilblurShader before each
 	 * use.
 	 */
 	protected ShaderProgram soilShader;
	/**
	 * Final water shader with the normal colour; mShaderFreeze is the same build with the freeze
	 * colour. Both come from the no-argument constructor as eight-tap versions or from setMapData
	 * as vertical versions with block bands.
	 */
	protected ShaderProgram waterblurShader;
	protected ShaderProgram mShaderFreeze;
 	/**
 	 * Offscreen buffers for solids and, in the no-argument pipeline, for water; in the
 	 * two-argument solid pass soilFrame gets the raw points and waterFrame the horizontally
 	 * blurred copy.
 	 */
 	private FrameBuffer soilFrame;
	private FrameBuffer waterFrame;
	/**
	 * Full-screen a_texCoord0 quads created only by the no-argument constructor, so a non-null
	 * waterMesh is how dispose and clear tell the pipelines apart.
	 */
	private Mesh waterMesh;
	private Mesh soilMesh;
	/**
	 * Scratch GLSL fragment built by buildBlockCode. createYBlurShader splices it in at construction
	 * time, so it must be set right before each createYBlurShader call.
	 */
	private String blockCode;
	/**
	 * Final solid shader: the vertical-blur version from setMapData or the eight-tap version from
	 * setHeight.
	 */
	protected ShaderProgram soilblurShader;
	/**
	 * How many times soilTexture or backTexture repeats over the map height, rounded up; baked
	 * into shader source as float literals by appending ".0", so 4 becomes 4.0.
	 */
	private int smallSoilTextureCnt;
	private int smallBackTextureCnt;
	
	/**
	 * Builds the two-argument pipeline. The final water and solid shaders depend on the map and
	 * are built in setMapData, so render needs setMapData to have run first.
	 */
	public ParticleDebugRender04(int width, int height) {
		this.width = width;
		this.height = height;
		
		// Must run before any shader that bakes in the colour. Here it sets the default water
		// colour used by later buildBlockCode calls.
		setColor(0f, 0.5f, 1.0f);
		
		// Compile errors here are only logged, unlike the blur shaders, which throw
		// IllegalArgumentException.
		mShader = createShader();
		waterShader = createXBlurShader();
		texture = new Texture(Gdx.files.internal("textures/particle_blurred.png"));
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		texture.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
		// All four offscreen buffers are a quarter of the screen in each dimension with a depth
		// attachment, sized at construction from MyGame.realWidth and realHeight.
		blurTargetA = new FrameBuffer(Pixmap.Format.RGBA8888,
				MyGame.realWidth / SCALE, MyGame.realHeight /SCALE, true);
		blurTargetB = new FrameBuffer(Pixmap.Format.RGBA8888,
				MyGame.realWidth / SCALE, MyGame.realHeight /SCALE, true);
		soilFrame = new FrameBuffer(Pixmap.Format.RGBA8888,
				MyGame.realWidth / SCALE, MyGame.realHeight /SCALE, true);
		waterFrame = new FrameBuffer(Pixmap.Format.RGBA8888,
				MyGame.realWidth / SCALE, MyGame.realHeight /SCALE, true);
		
		if (mMeshA != null) mMeshA.dispose();
		// Four vertices of x, y, u, v covering clip space from -1 to 1, drawn as a triangle fan;
		// clip (-1,-1) maps to texture (0,0), matching GL's bottom-left origin, so framebuffer
		// images are read back unflipped.
		mMeshA = new Mesh(true, 4, 4, 
				new VertexAttribute(VertexAttributes.Usage.Position, 2, "a_position"), 
				new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, "a_texCoord0"));
		mMeshA.setVertices(new float[] { 
				-1, 1, 0, 1,  
				1, 1, 1, 1, 
				1, -1, 1, 0,  
				-1, -1, 0, 0 
		});
		if (mMeshB != null) mMeshB.dispose();
		// Same quad, but with the attribute named a_texCoord1, the name the vertical blur shaders
		// read.
		mMeshB = new Mesh(true, 4, 4, 
				new VertexAttribute(VertexAttributes.Usage.Position, 2, "a_position"), 
				new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, "a_texCoord1"));
		mMeshB.setVertices(new float[] { 
				-1, 1, 0, 1, 
				1, 1, 1, 1, 
				1, -1, 1, 0, 
				-1, -1, 0, 0 
		});
		
		soilTexture = new Texture(Gdx.files.internal("textures/soil.png"));
		backTexture = new Texture(Gdx.files.internal("textures/background1-3.png"));
		// init clears the flags, and the mesh gets position plus colour because this pipeline's
		// point shader reads a_color.
		init();
		setMaxParticleNumber(Settings.waterTotleCnt);
	}
	
	/**
	 * Builds the no-argument pipeline: no mShader, blur targets or backTexture are created, and
	 * the two final water shaders are complete here because they take no map data. setHeight must
	 * run before a render that draws solids, since soilblurShader is built there.
	 */
	public ParticleDebugRender04(){
		texture = new Texture(Gdx.files.internal("textures/particle_blurred.png"));
		soilTexture=new Texture(Gdx.files.internal("textures/soil.png"));
		// Water points get a fixed red tint; the visible water colour comes from the threshold
		// shaders.
		waterShader=createCircleShader(null);
		soilShader=createSoilShader(Color.RED);
		// Each setIsFreezed call must come before the createWaterBlurShader it feeds, because that
		// method copies the current colour fields into the source.
		setIsFreezed(false);
		waterblurShader=createWaterBlurShader();
		setIsFreezed(true);
		mShaderFreeze=createWaterBlurShader();

		soilFrame = new FrameBuffer(Pixmap.Format.RGBA8888,
				MyGame.realWidth / SCALE, MyGame.realHeight /SCALE, true);
		waterFrame= new FrameBuffer(Pixmap.Format.RGBA8888,
				MyGame.realWidth / SCALE, MyGame.realHeight /SCALE, true);
		
		
		if (soilMesh != null) soilMesh.dispose();
		soilMesh = new Mesh(true, 4, 4, 
				new VertexAttribute(VertexAttributes.Usage.Position, 2, "a_position"), 
				new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, "a_texCoord0"));
		soilMesh.setVertices(new float[] { 
				-1, 1, 0, 1,  
				1, 1, 1, 1, 
				1, -1, 1, 0,  
				-1, -1, 0, 0 
		});
		
		if (waterMesh != null) waterMesh.dispose();
		waterMesh = new Mesh(true, 4, 4, 
				new VertexAttribute(VertexAttributes.Usage.Position, 2, "a_position"), 
				new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, "a_texCoord0"));
		waterMesh.setVertices(new float[] { 
				-1, 1, 0, 1,  
				1, 1, 1, 1, 
				1, -1, 1, 0,  
				-1, -1, 0, 0 
		});
		
		// Position-only layout, matching getParticlePositionBufferArray in this pipeline's render.
		setMaxParticleNumberLow(Settings.waterTotleCnt);
	}
	
	/**
	 * Only the two-argument constructor calls this; it neither rebuilds shaders nor clears the
	 * groups.
	 */
	public void init() {
		isPositionUpdated = false;
		isFreeze = false;
	}
	
	private void setColor(float r, float g, float b) {
		redColor = r;
		greenColor = g;
		blueColor = b;
	}
	
	/**
	 * Switches the colour fields between the freeze and normal values; callers build a shader
	 * right after, and the fields keep the last value chosen, so after setMapData they hold the
	 * freeze colour.
	 */
	private void setIsFreezed(boolean freezed){
		if(freezed)
			setColor(0.6784314f, 0.9607843f, 1.0f);
		else 
			setColor(0f, 0.5f, 1.0f);
	}
	
	/**
	 * Both render methods read this at the start of each frame.
	 */
	public void setFreezing(boolean freezing) {
		isFreeze = freezing;
	}

	/**
	 * Builds the GLSL tail that createYBlurShader appends after computing sum and yy: an if /
	 * else-if chain with one branch per block band, then a final else. Each branch turns blurred
	 * alpha below 0.6 into a transparent pixel and colours the rest. Inside a band the water is
	 * plain colour at alpha 0.8; outside all bands it is blended with a wobbling sample of the
	 * background. The colour fields and smallBackTextureCnt are copied in as text.
	 */
	private String buildBlockCode(ArrayList<MapData.iBlock> blocks,int mapHeight){
		blockCode=new String("");

		if(blocks.size()==0){
			// With no blocks the background branch becomes the whole tail, unconditionally. cy
			// shifts yy by a small time-dependent sine, and its fractional part after multiplying
			// by smallBackTextureCnt tiles the background vertically. The blend weight is 0.8/1.5
			// ≈ 0.533 for the colour and 0.467 for the background.
			blockCode+="if(sum.a<0.6){ \n\t   gl_FragColor=vec4(0.0);\n   }else {\n    sum.r="+redColor+";\n    sum.g="+greenColor+";\n    sum.b="+blueColor+";\n" +
					"    sum.a=0.8;\n" +
					"\t   float cy=sin(vTexCoord.x*6.0 + u_time*3.0)*0.003+yy;" +
					"    int tmp=int(cy*"+smallBackTextureCnt+".0);\n" +
					"    float y=float(tmp);\n" +
					"    y=cy*"+smallBackTextureCnt+".0-y;\n" +
					"\t   gl_FragColor=sum*(sum.a/1.5)+texture2D(u_texture, vec2(sin(vTexCoord.y*6.0 + u_time*3.0)*0.015+vTexCoord.x,y))*(1.0-(sum.a/1.5));     }\n";
		}
		else{
			for(int i=0; i<blocks.size(); i++){
				// bandTop is the block's y over mapHeight, and bandBottom adds colum whole cells:
				// with y 400, mapHeight 1600, MyGame.realWidth 480, row 6 and colum 2, cellWidth
				// is 80 and bandBottom is (2*80+400)/1600 = 0.35. Both are flipped with 1 - x in
				// the condition because yy counts from the other end.
				float bandTop=blocks.get(i).y/mapHeight;
				float y=blocks.get(i).y;
				// Integer cell width.
				int cellWidth = MyGame.realWidth / blocks.get(i).row;
				// cellWidth is truncated: realWidth 480 with row 7 gives 68, not 68.57, and a row
				// of 0 throws ArithmeticException before any shader is built.
				float bandBottom=(blocks.get(i).colum * cellWidth+y)/mapHeight;
				// The first band opens with if and each later one with else if, so where bands
				// overlap the earliest block in the list wins.
				blockCode += (i==0?"":" else ") +
						"if("+(1.0f-bandTop)+">yy&&yy>"+(1.0f-bandBottom)+"){\n" +
						"   if(sum.a<0.6) { \n" +
						"\t   gl_FragColor=vec4(0.0);\n" +
						"   }else {\n" +
								"    sum.g="+greenColor+";\n" +
								"    sum.b="+blueColor+";\n" +
								"    sum.r="+redColor+";\n" +
								"    sum.a=0.8;\n" +
								"\t   gl_FragColor=sum;\n" +
								"    }\n}";
			}
		}

		// The final else covers pixels outside every band; it is added only when the chain exists,
		// because the empty case already emitted the same body without a condition.
		if(blocks.size()!=0){
			blockCode+="else{\n   if(sum.a<0.6) { \n\t   gl_FragColor=vec4(0.0);\n   }else {\n    sum.r="+redColor+";\n    sum.g="+greenColor+";\n    sum.b="+blueColor+";\n" +
					"    sum.a=0.8;\n" +
					"\t   float cy=sin(vTexCoord.x*6.0 + u_time*3.0)*0.003+yy;" +
					"    int tmp=int(cy*"+smallBackTextureCnt+".0);\n" +
					"    float y=float(tmp);\n" +
					"    y=cy*"+smallBackTextureCnt+".0-y;\n" +
					"\t   gl_FragColor=sum*(sum.a/1.5)+texture2D(u_texture, vec2(sin(vTexCoord.y*6.0 + u_time*3.0)*0.015+vTexCoord.x,y))*(1.0-(sum.a/1.5));     }\n}\n";
		}
		return blockCode;
	}
	
	/**
	 * Rebuilds every map-dependent shader of the two-argument pipeline for a new map and stores
	 * the groups. mapScale and the repeat counts must be set before the shaders are built, since
	 * they are baked in, and backTexture must exist, so this pairs with the two-argument
	 * constructor.
	 */
	public void setMapData(int mapHeight, ParticleGroup solidGroup, ParticleGroup waterGroup, ArrayList<MapData.iBlock> blocks) {
		isPositionUpdated = false;
		// 1.0F forces float division: mapHeight 1200 over realHeight 800 gives 1.5 instead of 1.
		mapScale = 1.0F * mapHeight / MyGame.realHeight;
		// mapHeight * 480 / realWidth / textureHeight, plus 1 - eps, then truncated: with a small
		// positive eps this rounds up, so 1600 * 480 / 480 / 512 = 3.125 becomes 4, while an exact
		// 3.0 stays 3.
		smallSoilTextureCnt= (int) (mapHeight * 480. / MyGame.realWidth / soilTexture.getHeight() + 1. - Settings.eps);
		smallBackTextureCnt= (int) (mapHeight * 480. / MyGame.realWidth / backTexture.getHeight() + 1. - Settings.eps);
		// Each old program is disposed before its field is overwritten, so the GL program objects
		// are not leaked.
		if(waterblurShader!=null)
			waterblurShader.dispose();
		// setIsFreezed(false) must precede buildBlockCode, because the colour is copied into blockCode
		// as text.
		setIsFreezed(false);
		// Normal-colour variant first, then the freeze one below; blockCode is rebuilt between
		// them so each shader gets its own colour.
		blockCode=buildBlockCode(blocks,mapHeight);
		waterblurShader=createYBlurShader();
	 	if(soilblurShader!=null)
			soilblurShader.dispose();
		// The soil shader reads no colour, so it can be built at any point once mapScale and
		// smallSoilTextureCnt are set.
		soilblurShader= createSoilYBlurShader();

		if(mShaderFreeze!=null)
			mShaderFreeze.dispose();
		setIsFreezed(true);
		blockCode=buildBlockCode(blocks,mapHeight);
		mShaderFreeze= createYBlurShader();

		solid_group = solidGroup;
		water_group = waterGroup;
	}

	/**
	 * Swaps only the water group; shaders and isPositionUpdated are untouched, so map-dependent
	 * state stays as last built.
	 */
	public void setWaterGroup(ParticleGroup waterGroup){
		water_group = waterGroup;
	}
	
	/**
	 * Recreates the shared particle mesh with room for pCount vertices and pCount indices; its
	 * capacity must cover every particle in the buffer render uploads.
	 */
	public void setMaxParticleNumber(int pCount) {
		if (mMesh != null) mMesh.dispose();
		mMesh = new Mesh(false, pCount, pCount, 
				new VertexAttribute(VertexAttributes.Usage.Position, 2, "a_position"), 
				new VertexAttribute(VertexAttributes.Usage.ColorUnpacked, 4, "a_color")
		);
	}

	
	/**
	 * Position-only counterpart used by the no-argument pipeline, two floats per vertex.
	 */
	public void setMaxParticleNumberLow(int pCount){
		if(mMesh!=null)
			mMesh.dispose();
		mMesh=new Mesh(false,pCount,pCount,
				new VertexAttribute(VertexAttributes.Usage.Position,2,"a_position")
				);
	}
	/**
	 * Capacity in vertices of the current particle mesh; both constructors create it, so this is
	 * non-null after construction.
	 */
	public int getMaxParticleNumber() {
		return mMesh.getMaxVertices();
	}
	
	/**
	 * Two-argument pipeline frame: each non-null group goes from points to a quarter-size buffer,
	 * then a horizontal blur, then a vertical blur and threshold onto the current framebuffer.
	 * Water is drawn first, so solids are composited on top. Needs setMapData first.
	 */
	public void render(float movingy, ParticleSystem pSystem, float pRadiusScale, Matrix4 pProjMatrix) {
		// Nothing is drawn without a particle system, even when groups are set.
		if (pSystem == null) return;
		
		if (water_group != null) {
			{
				// isFreeze is read once per frame, and the choice is stored in soilShader, which
				// is only an alias in this pipeline.
				if (!isFreeze)
				{
					soilShader = waterblurShader;
				}
				else
				{
					soilShader = mShaderFreeze;
				}
				blurTargetA.begin();// 游戏画面到A帧缓存
				
				// Alpha 0 marks empty pixels; the threshold shaders use only alpha from this
				// buffer and replace the colour, so the white RGB does not show.
				Gdx.gl.glClearColor(1.0f, 1.0f, 1.0f, 0.0f);
				Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
				
				Gdx.gl20.glEnable(GL20.GL_BLEND);
				Gdx.gl20.glEnable(GL20.GL_TEXTURE_2D);
				// Alpha blending so overlapping sprites raise the buffer's alpha, which is what
				// the later thresholds measure.
				Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
				Gdx.gl20.glEnable(GL20.GL_VERTEX_PROGRAM_POINT_SIZE);// 设置gl_PointSize的大小

				mShader.begin();
				mShader.setUniformf("particlesize", pSystem.getParticleRadius() * pRadiusScale * 1.0f / waterSizeScale * 8f/ SCALE);
				mShader.setUniformMatrix("u_projTrans", pProjMatrix);
				
				texture.bind(0);
				mShader.setUniformi("u_texture", 0);
				// The whole buffer, with per-particle colour for a_color, is uploaded; the draw
				// then covers only this group's range, starting at its buffer index.
				mMesh.setVertices(pSystem.getParticlePositionAndColorBufferArray(true));
				mMesh.render(mShader, GL20.GL_POINTS, water_group.getBufferIndex(), water_group.getParticleCount());
				mShader.end();

				Gdx.gl20.glDisable(GL20.GL_BLEND);
				Gdx.gl20.glDisable(GL20.GL_TEXTURE_2D);
				Gdx.gl20.glDisable(GL20.GL_VERTEX_PROGRAM_POINT_SIZE);
				blurTargetA.end();// A帧缓存结束
				
				blurTargetB.begin();// 在B帧缓存上混合
				waterShader.begin();
				{
					blurTargetA.getColorBufferTexture().bind(0);
					waterShader.setUniformi("uBlurTexture", 0);
					// Horizontal taps at ±1/128 and ±2/128 of the buffer width.
					waterShader.setUniformf("uBlurBufferSize", 1.0f / 128);
					mMeshA.render(waterShader, GL20.GL_TRIANGLE_FAN, 0, 4);
				}
				waterShader.end();
				blurTargetB.end();// B帧缓存结束
				
				
				// The framebuffer passes drew at quarter size, so the viewport is set back to
				// width by height before drawing to the screen.
				Gdx.gl.glViewport(0, 0, width, height);
				Gdx.gl20.glEnable(GL20.GL_BLEND);
				Gdx.gl20.glEnable(GL20.GL_TEXTURE_2D);// 开启纹理混合
				Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);// 指定混合函数
				
				soilShader.begin();// 将B混合的画面根据阈值更新显示范围
				{
					// Background on unit 1 and the blurred buffer on unit 0, matching the
					// u_texture and uBlurTexture samplers.
					backTexture.bind(1);
					soilShader.setUniformi("u_texture", 1);
					// The shader adds uMovingy to the texture y, so passing -movingy shifts the
					// map lookup against movingy.
					soilShader.setUniformf("uMovingy", -movingy);
					
					// Wrapped by 2π: the shader uses sin(... + u_time*3.0), whose period 2π/3
					// divides 2π, so the wave does not jump at the wrap while the value stays
					// small for mediump precision.
					shaderTime += Gdx.graphics.getDeltaTime();	
					if(shaderTime>2*Math.PI)
					{
						shaderTime -= 2*Math.PI;
					}
					soilShader.setUniformf("u_time", shaderTime);
					soilShader.setUniformf("uBlurBufferSize", 1.0f / FB_SIZE);
					blurTargetB.getColorBufferTexture().bind(0);
					soilShader.setUniformi("uBlurTexture", 0);
					mMeshB.render(soilShader, GL20.GL_TRIANGLE_FAN, 0, 4);
				}
				soilShader.end();
				
				Gdx.gl20.glDisable(GL20.GL_BLEND);// 关闭纹理混合
				Gdx.gl20.glDisable(GL20.GL_TEXTURE_2D);// 关闭纹理混合
			}
		}
	
		if (solid_group != null) {
			{
				// The solid pass reuses the soilShader alias for soilblurShader, built by
				// setMapData.
				soilShader = soilblurShader;
				soilFrame.begin();// 游戏画面到A帧缓存
				{
					Gdx.gl.glClearColor(1.0f, 1.0f, 1.0f, 0.0f);
					Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
					
					Gdx.gl20.glEnable(GL20.GL_BLEND);
					Gdx.gl20.glEnable(GL20.GL_TEXTURE_2D);
					Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
					Gdx.gl20.glEnable(GL20.GL_VERTEX_PROGRAM_POINT_SIZE);// 设置gl_PointSize的大小
	
					mShader.begin();
					{
						mShader.setUniformf("particlesize", pSystem.getParticleRadius() * pRadiusScale * 1.0f / waterSizeScale * 8f/ SCALE);
						mShader.setUniformMatrix("u_projTrans", pProjMatrix);
						
						texture.bind(0);
						mShader.setUniformi("u_texture", 0);
						// Re-uploads the same buffer already sent for water; this pass draws the
						// solid group's range.
						mMesh.setVertices(pSystem.getParticlePositionAndColorBufferArray(true));
						mMesh.render(mShader, GL20.GL_POINTS, solid_group.getBufferIndex(), solid_group.getParticleCount());
					}
					Gdx.gl20.glDisable(GL20.GL_BLEND);
					Gdx.gl20.glDisable(GL20.GL_TEXTURE_2D);
					Gdx.gl20.glDisable(GL20.GL_VERTEX_PROGRAM_POINT_SIZE);
					
					mShader.end();
				}
				soilFrame.end();// A帧缓存结束
			
			
				// Horizontal blur of the solid points, reusing waterFrame as the intermediate
				// target.
				waterFrame.begin();// 在B帧缓存上混合
				waterShader.begin();
				{
					soilFrame.getColorBufferTexture().bind(0);
					waterShader.setUniformi("uBlurTexture", 0);
					waterShader.setUniformf("uBlurBufferSize", 1.0f / 128);
					mMeshA.render(waterShader, GL20.GL_TRIANGLE_FAN, 0, 4);
				}
				waterShader.end();
				waterFrame.end();// B帧缓存结束
				
				
					// Blurred alpha below 0.5 is cleared, below 0.8 becomes a tan rim, and above
					// that shows the tiled soil texture.
					soilShader.begin();// 将B混合的画面根据阈值更新显示范围
					Gdx.gl20.glEnable(GL20.GL_BLEND);
					Gdx.gl20.glEnable(GL20.GL_TEXTURE_2D);// 开启纹理混合
					Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);// 指定混合函数
					{
						soilTexture.bind(1);
						soilShader.setUniformi("u_texture", 1);
						soilShader.setUniformf("uBlurBufferSize", 1.0f / FB_SIZE);
						soilShader.setUniformf("uMovingy", -movingy);
						waterFrame.getColorBufferTexture().bind(0);
						soilShader.setUniformi("uBlurTexture", 0);
						mMeshB.render(soilShader, GL20.GL_TRIANGLE_FAN, 0, 4);
						
					}
					
					Gdx.gl20.glDisable(GL20.GL_BLEND);// 关闭纹理混合
					Gdx.gl20.glDisable(GL20.GL_TEXTURE_2D);// 关闭纹理混合
					
					soilShader.end();
				
			}		
		}	
	}
	
	/**
	 * Releases every GL resource this class holds. render points mShader (no-argument
	 * constructor) or soilShader (the other one) at another shader, disposed through its own field.
	 */
	public void dispose() {
		// A null waterMesh marks the two-argument pipeline, where mShader is an owned program; in
		// the other pipeline it aliases waterblurShader or mShaderFreeze, released below.
		if(mShader != null && waterMesh == null)
			mShader.dispose();
		if(waterShader != null)
			waterShader.dispose();
		if(soilblurShader != null)
			soilblurShader.dispose();
		// Likewise soilShader is owned only in the no-argument pipeline.
		if(soilShader != null && waterMesh != null)
			soilShader.dispose();
		if(waterblurShader != null)
			waterblurShader.dispose();
		if(mShaderFreeze != null)
			mShaderFreeze.dispose();
		if(mMesh != null)
			mMesh.dispose();
		if(mMeshA != null)
			mMeshA.dispose();
		if(mMeshB != null)
			mMeshB.dispose();
		if(texture != null)
			texture.dispose();
		if(soilTexture != null)
			soilTexture.dispose();
		if(backTexture != null)
			backTexture.dispose();
		if(blurTargetA != null)
			blurTargetA.dispose();
		if(blurTargetB != null)
			blurTargetB.dispose();
		if(soilFrame != null)
			soilFrame.dispose();
		if(waterFrame != null)
			waterFrame.dispose();
		if(soilMesh != null)
			soilMesh.dispose();
		if(waterMesh != null)
			waterMesh.dispose();
	}
	
	/**
	 * Disposes only the map-dependent shaders and drops their references. setMapData or setHeight
	 * must rebuild them before the next render.
	 */
	public void clear() {
		if(soilblurShader != null)
			soilblurShader.dispose();
		soilblurShader = null;
		// The no-argument constructor's point and water shaders don't depend on the map, and
		// setHeight rebuilds only soilblurShader. In the other pipeline soilShader only aliases a
		// shader released here.
		if(waterMesh != null)
			return;
		soilShader = null;
		if(waterblurShader != null)
			waterblurShader.dispose();
		if(mShaderFreeze != null)
			mShaderFreeze.dispose();
		// Nulling the fields keeps a later clear or dispose from releasing the same programs
		// twice, since both test for null.
		waterblurShader = mShaderFreeze = null;
	}
	
	/**
	 * Point shader for the two-argument pipeline: size from particlesize, colour from the sprite
	 * texture multiplied by each particle's a_color.
	 */
	public ShaderProgram createShader() {
		String vertex = "attribute vec4 a_position;\n" + 
				"attribute vec4 a_color;\n" + 
				"uniform mat4 u_projTrans;\n" + 
				"uniform float particlesize;\n" + 
				"varying vec4 vColor;\n" + 
				"void main() {\n" + 
				"gl_Position = u_projTrans * vec4(a_position.xy, 0.0, 1.0);\n" + 
				"gl_PointSize = particlesize;\n" + 
				"vColor = a_color;\n" + 
				"}\n";
		String fragment = "precision mediump float;\n" + 
				"uniform sampler2D u_texture;\n" + 
				"varying vec4 vColor;\n" + 
				"void main() {\n" + 
				"gl_FragColor = texture2D(u_texture, gl_PointCoord);\n" + 
				"gl_FragColor *= vColor;\n" + 
				"}\n";
		ShaderProgram shader = new ShaderProgram(vertex, fragment);
		// A compile failure is only logged, so a broken shader is still returned.
		if (!shader.isCompiled()) {
			Gdx.app.log("ERROR", shader.getLog());
		}
		return shader;
	}

	/**
	 * Point shader that replaces covered sprite texels with c_texture and makes uncovered ones
	 * fully transparent black.
	 */
	public ShaderProgram createSoilShader() {
		String vertex = "attribute vec4 a_position;\n" +
				"attribute vec4 a_color;\n" + 
				"uniform mat4 u_projTrans;\n" + 
				"uniform float scale;\t\t\n" +
				"uniform float particlesize;\n" +
				"varying vec4 vColor;\n" +
				"void main() {\n" +
				"gl_Position = u_projTrans * vec4(a_position.xy, 0.0, 1.0);\n" +
				"gl_PointSize = particlesize * scale;\n" + 
				"vColor = a_color;\n" +
				"}\n";
		String fragment = "precision mediump float;\n" + 
				"uniform sampler2D u_texture;\n" + 
				"uniform sampler2D c_texture;\n" +
				"varying vec4 vColor;\n" +
				"void main() {\n" + 
				"gl_FragColor = texture2D(u_texture, gl_PointCoord);\n" + 
				"if(gl_FragColor.a>0.0)\n" +
				"\tgl_FragColor= texture2D(c_texture, gl_PointCoord);\n" +
				"else{\n" +
				"\tgl_FragColor.a=0.0;\n" +
				"\tgl_FragColor.r=0.0;\n" +
				"\tgl_FragColor.g=0.0;\n" +
				"\tgl_FragColor.b=0.0;\n" +
				"}\n" + 
				"}\n";
		ShaderProgram shader = new ShaderProgram(vertex, fragment);
		if (!shader.isCompiled()) {
			throw new IllegalArgumentException("Error compiling shader: "
					+ shader.getLog());
		}
		return shader;
	}
	
	/**
	 * Horizontal five-tap blur; the weights sum to 1.0 (2*0.164074 + 2*0.216901 + 0.23805), so a
	 * fully opaque area stays at alpha 1.
	 */
	public ShaderProgram createXBlurShader() {
		String vertex = "attribute vec4 a_position;\n" +
				 "attribute vec2 a_texCoord0; \n" + 
				 "uniform float uBlurBufferSize;\n" +
				 "varying vec2 vTexCoord;  \n" + 
				 "varying vec2 vBlurTexCoords[5];\n" +
				 "void main() {\n" + 
				 "  gl_Position = vec4(a_position.xy, 0.0, 1.0);\n" + 
				 "  vTexCoord = a_texCoord0;\n" + 
				 " vBlurTexCoords[0] = vTexCoord + vec2(-2.0 * uBlurBufferSize, 0.0);\n" + 
				 " vBlurTexCoords[1] = vTexCoord + vec2(-1.0 * uBlurBufferSize, 0.0);\n" + 
				 " vBlurTexCoords[2] = vTexCoord;\n" + 
				 " vBlurTexCoords[3] = vTexCoord + vec2( 1.0 * uBlurBufferSize, 0.0);\n" + 
				 " vBlurTexCoords[4] = vTexCoord + vec2( 2.0 * uBlurBufferSize, 0.0);\n" + 
				 "}\n" ;
		 
		        String fragment = "precision mediump float;\n" +
				 "uniform sampler2D uBlurTexture;\n" +
				 "varying vec2 vTexCoord;\n" + 
				 "varying vec2 vBlurTexCoords[5];\n" + 
				 "void main()\n" + 
				 "{\n" +
				 "  vec4 sum = vec4(0.0);\n" + 
				 "  sum += texture2D(uBlurTexture, vBlurTexCoords[0]) * 0.164074;\n" + 
				 "  sum += texture2D(uBlurTexture, vBlurTexCoords[1]) * 0.216901;\n" + 
				 "  sum += texture2D(uBlurTexture, vBlurTexCoords[2]) * 0.23805;\n" + 
				 "  sum += texture2D(uBlurTexture, vBlurTexCoords[3]) * 0.216901;\n" + 
				 "  sum += texture2D(uBlurTexture, vBlurTexCoords[4]) * 0.164074;\n" + 
				 
				 "  gl_FragColor = sum;\n" +
				 "}\n";

		ShaderProgram shader = new ShaderProgram(vertex, fragment);
		if (!shader.isCompiled()) {
			throw new IllegalArgumentException("Error compiling shader: "
					+ shader.getLog());
		}
		return shader;
	}
	
	/**
	 * Vertical five-tap blur with the same weights, followed by blockCode. mapScale and blockCode
	 * are read when the source string is built, so both must be current before the call. yy is 1 -
	 * (v + uMovingy)/mapScale: with v 0.5, movingy 0.25 (uMovingy -0.25) and mapScale 2 it is
	 * 0.875.
	 */
	public ShaderProgram createYBlurShader() {
		String vertex = 
				"attribute vec4 a_position;\n" +
				"attribute vec2 a_texCoord1; \n" + 
				"uniform float uBlurBufferSize;\n" +
				"varying vec2 vTexCoord;  \n" + 
				"varying vec2 vBlurTexCoords[5];\n" +
				"void main() {\n" + 
				"  gl_Position = vec4(a_position.xy, 0.0, 1.0);\n" + 
				"  vTexCoord = a_texCoord1;\n" + 
				"  vBlurTexCoords[0] = vTexCoord + vec2(0.0, -2.0 * uBlurBufferSize);\n" + 
				"  vBlurTexCoords[1] = vTexCoord + vec2(0.0, -1.0 * uBlurBufferSize);\n" + 
				"  vBlurTexCoords[2] = vTexCoord;\n" + 
				"  vBlurTexCoords[3] = vTexCoord + vec2(0.0,  1.0 * uBlurBufferSize);\n" + 
				"  vBlurTexCoords[4] = vTexCoord + vec2(0.0,  2.0 * uBlurBufferSize);\n" + 
				"}\n" ;
		 
		String fragment = 
				 "precision mediump float;\n" +
				 "uniform sampler2D uBlurTexture;\n" + 
				 "varying vec2 vTexCoord;\n" + 
				 "varying vec2 vBlurTexCoords[5];\n" + 
				 "uniform float u_time;\n" +
				 "uniform sampler2D u_texture;\n" +
				 "uniform float uMovingy;\n" +
				 "void main()\n" + 
				 "{\n" + 
				 "   vec4 sum = vec4(0.0);\n" + 
				 "   sum += texture2D(uBlurTexture, vBlurTexCoords[0]) * 0.164074;\n" + 
				 "   sum += texture2D(uBlurTexture, vBlurTexCoords[1]) * 0.216901;\n" + 
				 "   sum += texture2D(uBlurTexture, vBlurTexCoords[2]) * 0.23805;\n" + 
				 "   sum += texture2D(uBlurTexture, vBlurTexCoords[3]) * 0.216901;\n" + 
				 "   sum += texture2D(uBlurTexture, vBlurTexCoords[4]) * 0.164074;\n" +
				 "\t  float yy=1.0-(vTexCoord.y+uMovingy)/" + mapScale + ";\n" +
					blockCode+
				 "}\n";


		ShaderProgram shader = new ShaderProgram(vertex, fragment);
		if (!shader.isCompiled()) {
			throw new IllegalArgumentException("Error compiling shader: "
					+ shader.getLog());
		}
		return shader;
	}
	
	
	/**
	 * Vertical blur for solids with thresholds at 0.5 and 0.8 alpha. Above 0.8 the soil texture
	 * row is the fractional part of yy * smallSoilTextureCnt, with yy = (v + uMovingy)/mapScale;
	 * yy 0.125 with a count of 4 samples row 0.5, so the texture repeats count times over the map
	 * height.
	 */
	public ShaderProgram createSoilYBlurShader() {
		String vertex = 
				"attribute vec4 a_position;\n" +
				"attribute vec2 a_texCoord1; \n" + 
				"uniform float uBlurBufferSize;\n" +
				"varying vec2 vTexCoord;  \n" + 
				"varying vec2 vBlurTexCoords[5];\n" +
				"void main() {\n" + 
				"  gl_Position = vec4(a_position.xy, 0.0, 1.0);\n" + 
				"  vTexCoord = a_texCoord1;\n" + 
				"  vBlurTexCoords[0] = vTexCoord + vec2(0.0, -2.0 * uBlurBufferSize);\n" + 
				"  vBlurTexCoords[1] = vTexCoord + vec2(0.0, -1.0 * uBlurBufferSize);\n" + 
				"  vBlurTexCoords[2] = vTexCoord;\n" + 
				"  vBlurTexCoords[3] = vTexCoord + vec2(0.0,  1.0 * uBlurBufferSize);\n" + 
				"  vBlurTexCoords[4] = vTexCoord + vec2(0.0,  2.0 * uBlurBufferSize);\n" + 
				"}\n" ;
		 
		String fragment = 
				 "precision mediump float;\n" +
				 "uniform sampler2D uBlurTexture;\n" + 
				 "varying vec2 vTexCoord;\n" +
				 "uniform float uMovingy;\n" + 
				 "varying vec2 vBlurTexCoords[5];\n" + 
				 "uniform sampler2D u_texture;\n" +
				 "void main()\n" + 
				 "{\n" + 
				 "   vec4 sum = vec4(0.0);\n" + 
				 "   sum += texture2D(uBlurTexture, vBlurTexCoords[0]) * 0.164074;\n" + 
				 "   sum += texture2D(uBlurTexture, vBlurTexCoords[1]) * 0.216901;\n" + 
				 "   sum += texture2D(uBlurTexture, vBlurTexCoords[2]) * 0.23805;\n" + 
				 "   sum += texture2D(uBlurTexture, vBlurTexCoords[3]) * 0.216901;\n" + 
				 "   sum += texture2D(uBlurTexture, vBlurTexCoords[4]) * 0.164074;\n" +
				 "   if(sum.a<0.5) { \n" +
				 "    gl_FragColor.a=0.0;\n" + 
				 "    gl_FragColor.r = 0.0 ;\n" + 
				 "    gl_FragColor.g = 0.0;\n" + 
				 "    gl_FragColor.b = 0.0;\n" + 
				 "   }else if(sum.a<0.8){" +
				 "    gl_FragColor.a=1.0;\n" + 
				 "    gl_FragColor.r = 0.78 ;\n" + 
				 "    gl_FragColor.g = 0.565;\n" + 
				 "    gl_FragColor.b = 0.333;\n" +
				 "}else {\n" +
				 "    float yy=(vTexCoord.y+uMovingy)/" + mapScale + ";\n" +
				 "    int tmp=int(yy*" + smallSoilTextureCnt + ".0);\n" +
				 "    float y=float(tmp);\n" +
				 "    y=float(yy*" + smallSoilTextureCnt + ".0-y);\n" +
				 "\t   gl_FragColor=texture2D(u_texture,vec2(vTexCoord.x, y));" +
				     "     }\n"+
				 "}\n";


		ShaderProgram shader = new ShaderProgram(vertex, fragment);
		if (!shader.isCompiled()) {
			throw new IllegalArgumentException("Error compiling shader: "
					+ shader.getLog());
		}
		return shader;
	}
	
	
	/**
	 * Standalone shader that draws a texture through the uMvpTransform matrix with attribute
	 * a_texCoord2; the caller owns the returned program.
	 */
	public ShaderProgram textureToSceem() {
		String vertex = "attribute vec4 a_position;\n" +
		 		 "attribute vec2 a_texCoord2; \n" + 
		         "uniform mat4 uMvpTransform; \n" + 
		         "varying vec2 vTexCoord; \n" + 
		         "void main() {\n" +
			     "   gl_Position = uMvpTransform * vec4(a_position.xy, 0.0, 1.0);\n" +
			     "   vTexCoord = a_texCoord2;\n" + 
				 "}\n" ;	
		String fragment = "precision mediump float;\n" +
			     "uniform sampler2D uDiffuseTexture;\n" +
			     "varying vec2 vTexCoord;      \n" +
			     "void main()\n" +
			     "{\n" +
			     "    gl_FragColor = texture2D(uDiffuseTexture, vTexCoord);\n" +
			     "}\n";
				
			    ShaderProgram shader = new ShaderProgram(vertex, fragment);
			    if (!shader.isCompiled()){
			    throw new IllegalArgumentException("Error compiling shader: "
				                                        + shader.getLog());
			}
			    return shader; 	
	}	
	
	/**
	 * Reloads the sprite and soil textures, disposing the old GL textures first; backTexture is
	 * left as is, and shaders that baked smallSoilTextureCnt are not rebuilt.
	 */
	public void loadTexture() {
		if(texture != null)
			texture.dispose();
		if(soilTexture != null)
			soilTexture.dispose();
		texture = new Texture(Gdx.files.internal("textures/particle_blurred.png"));
		soilTexture = new Texture(Gdx.files.internal("textures/soil.png"));
	}

	/**
	 * No-argument counterpart of setMapData: it updates the groups and mapScale and rebuilds only
	 * soilblurShader, leaving smallBackTextureCnt and the water shaders, which take no map data,
	 * untouched.
	 */
	public void setHeight(float mapHeight, ParticleGroup solidGroup, ParticleGroup waterGroup) {
		isPositionUpdated = false;
		solid_group = solidGroup;
		water_group = waterGroup;
		mapScale = 1.0f * mapHeight / MyGame.realHeight;
		// Same round-up as in setMapData.
		smallSoilTextureCnt= (int) (mapHeight * 480. / MyGame.realWidth / soilTexture.getHeight() + 1. - Settings.eps);
		if(soilblurShader!=null)
			soilblurShader.dispose();
		soilblurShader= createSoilBlurShader(Color.BLUE);
	}
	
	/**
	 * No-argument pipeline frame: each group is drawn as points into its quarter-size buffer and
	 * then thresholded onto the screen in one eight-tap pass. The water shader for this frame is
	 * chosen into mShader first.
	 */
	public void render(ParticleSystem pSystem, float pRadiusScale, Matrix4 pProjMatrix, float movingy) {
		if(isFreeze){
			mShader = mShaderFreeze;
		}
		else{
			mShader = waterblurShader;
		}
		
		if (water_group != null) {
			// 绘制水
			{
				// 使用离屏缓存
				waterFrame.begin();
				
				Gdx.gl.glClearColor(1.0f, 1.0f, 1.0f, 0.0f);
				Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
				
				Gdx.gl20.glEnable(GL20.GL_BLEND);
				Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
				Gdx.gl20.glEnable(GL20.GL_VERTEX_PROGRAM_POINT_SIZE);
				Gdx.gl20.glEnable(0x8861);// GL_POINT_SPRITE

				waterShader.begin();
				texture.bind(0);
				waterShader.setUniformi("u_texture", 0);
				// pRadiusScale goes to the scale uniform rather than into particlesize; the vertex
				// shader multiplies them, giving the same size as the other pipeline's formula.
				waterShader.setUniformf("particlesize", pSystem.getParticleRadius() * 1.0f / waterSizeScale * 8f/ SCALE);
				waterShader.setUniformf("scale", pRadiusScale);
				waterShader.setUniformMatrix("u_projTrans", pProjMatrix);
				// Position-only upload, matching the mesh made by setMaxParticleNumberLow.
				mMesh.setVertices(pSystem.getParticlePositionBufferArray(true));
				mMesh.render(waterShader, GL20.GL_POINTS, water_group.getBufferIndex(), water_group.getParticleCount());
				waterShader.end();

				Gdx.gl20.glDisable(GL20.GL_BLEND);
				Gdx.gl20.glDisable(GL20.GL_TEXTURE_2D);
				Gdx.gl20.glDisable(GL20.GL_VERTEX_PROGRAM_POINT_SIZE);
				Gdx.gl20.glDisable(0x8861);// GL_POINT_SPRITE
				
				waterFrame.end();
				
				
				// Back to full screen size before drawing the blurred water; the framebuffer pass
				// used a quarter of it.
				Gdx.gl.glViewport(0, 0, MyGame.realWidth, MyGame.realHeight);
				
				Gdx.gl20.glEnable(GL20.GL_BLEND);
				Gdx.gl20.glEnable(GL20.GL_TEXTURE_2D);
				Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
				
				mShader.begin();
				{
					waterFrame.getColorBufferTexture().bind(0);
					mShader.setUniformi("uBlurTexture", 0);
					// The eight taps sit one step of 1/256 around each pixel, centre excluded.
					mShader.setUniformf("uBlurBufferSize", 1.0f / FB_SIZE);
					waterMesh.render(mShader, GL20.GL_TRIANGLE_FAN, 0, 4);
				}
				mShader.end();
				
				Gdx.gl20.glDisable(GL20.GL_BLEND);
				Gdx.gl20.glDisable(GL20.GL_TEXTURE_2D);
			}
		}
		
		if (solid_group != null) {
			// 绘制灰块
			{
				// 使用离屏缓存
				soilFrame.begin();
				
				Gdx.gl.glClearColor(1.0f, 1.0f, 1.0f, 0.0f);
				Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
				
				Gdx.gl20.glEnable(GL20.GL_BLEND);
				Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
				Gdx.gl20.glEnable(GL20.GL_VERTEX_PROGRAM_POINT_SIZE);
				Gdx.gl20.glEnable(0x8861);// GL_POINT_SPRITE

				soilShader.begin();
				texture.bind(0);
				soilShader.setUniformi("u_texture", 0);
				soilShader.setUniformf("particlesize", pSystem.getParticleRadius() * 1.0f/ waterSizeScale * 8f/ SCALE);
				soilShader.setUniformf("scale", pRadiusScale);
				soilShader.setUniformMatrix("u_projTrans", pProjMatrix);
				
				// The false argument is used only for the first solid-only frame after a reset;
				// every other frame passes true.
				if(water_group == null && !isPositionUpdated) {
					mMesh.setVertices(pSystem.getParticlePositionBufferArray(false));
					isPositionUpdated = true;
				} else {
					mMesh.setVertices(pSystem.getParticlePositionBufferArray(true));
				}
				mMesh.render(soilShader, GL20.GL_POINTS, solid_group.getBufferIndex(), solid_group.getParticleCount());
				soilShader.end();

				Gdx.gl20.glDisable(GL20.GL_BLEND);
				Gdx.gl20.glDisable(GL20.GL_TEXTURE_2D);
				Gdx.gl20.glDisable(GL20.GL_VERTEX_PROGRAM_POINT_SIZE);
				Gdx.gl20.glDisable(0x8861);// GL_POINT_SPRITE
				
				soilFrame.end();
				
				Gdx.gl20.glEnable(GL20.GL_BLEND);
				Gdx.gl20.glEnable(GL20.GL_TEXTURE_2D);
				Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
				{
					// soilblurShader comes from setHeight; after clear it stays null until
					// setHeight runs again.
					soilblurShader.begin();
					{
						soilFrame.getColorBufferTexture().bind(0);
						soilblurShader.setUniformi("uBlurTexture", 0);
						soilTexture.bind(1);
						soilblurShader.setUniformf("uMovingy", -movingy);
						soilblurShader.setUniformi("u_texture", 1);
						// Step 1/128 here, twice the water pass's 1/256.
						soilblurShader.setUniformf("uBlurBufferSize", 1.0f / 128);
						soilMesh.render(soilblurShader, GL20.GL_TRIANGLE_FAN, 0, 4);
					}
					soilblurShader.end();
				}
				Gdx.gl20.glDisable(GL20.GL_BLEND);
				Gdx.gl20.glDisable(GL20.GL_TEXTURE_2D);
			}
		}
	}
	
	
	/**
	 * Static point shader that multiplies the sprite by pColor, written into the source as a
	 * literal; compile errors are only logged.
	 */
	public static final ShaderProgram createSoilShader(Color pColor)
	{
		String fragmentShader =
			"#ifdef GL_ES\n" +
			"precision mediump float;\n" +
			"uniform sampler2D u_texture;\n" +
			"#else\n" +
			"#define LOWP \n" +
			"#endif\n" +
			"void main()\n" +
			"{\n" +
			"gl_FragColor = texture2D(u_texture, gl_PointCoord);\n" +
			"gl_FragColor *=  vec4(" + pColor.r + "," + pColor.g + "," + pColor.b + "," + pColor.a + ");\n"+
			"}";
		String vertexShader =
			"attribute vec4 a_position;\n"+
			"uniform float particlesize;\n"+
			"uniform float scale;\n" +
			"uniform mat4 u_projTrans;\n"+
			"\n"+
			"void main()\n"+
			"{\n"+
			"   gl_Position =  u_projTrans * vec4(a_position.xy, 0.0, 1.0);\n"+
			"   gl_PointSize = scale * particlesize;\n"+
			"}\n";
		ShaderProgram shader = new ShaderProgram(vertexShader, fragmentShader);
		if (shader.isCompiled() == false)
			Gdx.app.log("ERROR", shader.getLog());
		return shader;
	}
	
	/**
	 * Eight-tap ring blur for solids, centre excluded. The weights add to about 0.852, so a fully
	 * covered area never reaches alpha 1. Below 0.5 is transparent and below 0.6 a tan rim; above
	 * that the soil texture is tiled using the tap one step to the right as its coordinate.
	 */
	private ShaderProgram createSoilBlurShader(Color pColor) {
		String vertexShader = "attribute vec4 a_position;\n" +
				 "attribute vec2 a_texCoord0; \n" + 
				 "uniform float uBlurBufferSize;\n" +
				 "varying vec2 vBlurTexCoords[8];\n" +
				 "void main() {\n" + 
				 "  gl_Position = vec4(a_position.xy, 0.0, 1.0);\n" + 
				 " vBlurTexCoords[0] = a_texCoord0 + vec2(-1.0 * uBlurBufferSize, -1.0 * uBlurBufferSize);\n" + 
				 " vBlurTexCoords[1] = a_texCoord0 + vec2(0.0, -1.0 * uBlurBufferSize);\n" + 
				 " vBlurTexCoords[2] = a_texCoord0 + vec2( 1.0 * uBlurBufferSize, -1.0 * uBlurBufferSize);\n" + 
				 " vBlurTexCoords[3] = a_texCoord0 + vec2( -1.0 * uBlurBufferSize,0.0);\n" + 
				 " vBlurTexCoords[4] = a_texCoord0 + vec2(1.0 * uBlurBufferSize, 0.0);\n" + 
				 " vBlurTexCoords[5] = a_texCoord0 + vec2(-1.0 * uBlurBufferSize, 1.0 * uBlurBufferSize);\n" + 
				 " vBlurTexCoords[6] = a_texCoord0 + vec2( 0.0, 1.0 * uBlurBufferSize);\n" + 
				 " vBlurTexCoords[7] = a_texCoord0 + vec2( 1.0 * uBlurBufferSize, 1.0 * uBlurBufferSize);\n" + 
				 "}\n" ;
		 

		        String fragmentShader = "precision mediump float;\n" +
				 "uniform sampler2D uBlurTexture;\n" + 
				 "varying vec2 vBlurTexCoords[8];\n" + 
				 "uniform sampler2D u_texture;\n" +
				 "uniform float uMovingy;\n" + 
				 "void main()\n" + 
				 "{\n" + 
				 "  vec4 sum = vec4(0.0);\n" + 
				 "  sum += texture2D(uBlurTexture, vBlurTexCoords[0]) * 0.0947416;\n" + 
				 "  sum += texture2D(uBlurTexture, vBlurTexCoords[1]) * 0.118318;\n" + 
				 "  sum += texture2D(uBlurTexture, vBlurTexCoords[2]) * 0.0947416;\n" + 
				 "  sum += texture2D(uBlurTexture, vBlurTexCoords[3]) * 0.118318;\n" + 
				 "  sum += texture2D(uBlurTexture, vBlurTexCoords[4]) * 0.118318;\n" + 
				 "  sum += texture2D(uBlurTexture, vBlurTexCoords[5]) * 0.0947416;\n" + 
				 "  sum += texture2D(uBlurTexture, vBlurTexCoords[6]) * 0.118318;\n" + 
				 "  sum += texture2D(uBlurTexture, vBlurTexCoords[7]) * 0.0947416;\n" +
				 "   if(sum.a<0.5) { \n" +
				 "\t   gl_FragColor=vec4(0.0);\n" +
				 "   }else if(sum.a<0.6)" +
				 "{" +
				 "    gl_FragColor.a=1.0;\n" + 
				 "    gl_FragColor.r = 0.78 ;\n" + 
				 "    gl_FragColor.g = 0.565;\n" + 
				 "    gl_FragColor.b = 0.333;\n" +
				 "}else {\n" +
				 "    float yy=(vBlurTexCoords[4].y+uMovingy)/" + mapScale + ";\n" +
				 "    int tmp=int(yy*" + smallSoilTextureCnt + ".0);\n" +
				 "    float y=float(tmp);\n" +
				 "    y=float(yy*" + smallSoilTextureCnt + ".0-y);\n" +
				 "\t   gl_FragColor=texture2D(u_texture,vec2(vBlurTexCoords[4].x, y));" +
				     "     }\n"+
				 "}\n";

		ShaderProgram shader = new ShaderProgram(vertexShader, fragmentShader);
		if (!shader.isCompiled()) {
			throw new IllegalArgumentException("Error compiling shader: "
					+ shader.getLog());
		}
		return shader;
	}

	
	/**
	 * Eight-tap ring blur for water with the current colour fields baked in; pixels whose blurred
	 * alpha reaches 0.6, out of a possible 0.852, get that colour at alpha 0.6, and the rest
	 * become transparent.
	 */
	private ShaderProgram createWaterBlurShader() {
		String vertexShader = "attribute vec4 a_position;\n" +
				 "attribute vec2 a_texCoord0; \n" + 
				 "uniform float uBlurBufferSize;\n" +
				 "varying vec2 vBlurTexCoords[8];\n" +
				 "void main() {\n" + 
				 "  gl_Position = vec4(a_position.xy, 0.0, 1.0);\n" + 
				 " vBlurTexCoords[0] = a_texCoord0 + vec2(-1.0 * uBlurBufferSize, -1.0 * uBlurBufferSize);\n" + 
				 " vBlurTexCoords[1] = a_texCoord0 + vec2(0.0, -1.0 * uBlurBufferSize);\n" + 
				 " vBlurTexCoords[2] = a_texCoord0 + vec2( 1.0 * uBlurBufferSize, -1.0 * uBlurBufferSize);\n" + 
				 " vBlurTexCoords[3] = a_texCoord0 + vec2( -1.0 * uBlurBufferSize,0.0);\n" + 
				 " vBlurTexCoords[4] = a_texCoord0 + vec2(1.0 * uBlurBufferSize, 0.0);\n" + 
				 " vBlurTexCoords[5] = a_texCoord0 + vec2(-1.0 * uBlurBufferSize, 1.0 * uBlurBufferSize);\n" + 
				 " vBlurTexCoords[6] = a_texCoord0 + vec2( 0.0, 1.0 * uBlurBufferSize);\n" + 
				 " vBlurTexCoords[7] = a_texCoord0 + vec2( 1.0 * uBlurBufferSize, 1.0 * uBlurBufferSize);\n" + 
				 "}\n" ;
		 

		        String fragmentShader = "precision mediump float;\n" +
				 "uniform sampler2D uBlurTexture;\n" + 
				 "varying vec2 vBlurTexCoords[8];\n" + 
				 "void main()\n" + 
				 "{\n" + 
				 "  vec4 sum = vec4(0.0);\n" + 
				 "  sum += texture2D(uBlurTexture, vBlurTexCoords[0]) * 0.0947416;\n" + 
				 "  sum += texture2D(uBlurTexture, vBlurTexCoords[1]) * 0.118318;\n" + 
				 "  sum += texture2D(uBlurTexture, vBlurTexCoords[2]) * 0.0947416;\n" + 
				 "  sum += texture2D(uBlurTexture, vBlurTexCoords[3]) * 0.118318;\n" + 
				 "  sum += texture2D(uBlurTexture, vBlurTexCoords[4]) * 0.118318;\n" + 
				 "  sum += texture2D(uBlurTexture, vBlurTexCoords[5]) * 0.0947416;\n" + 
				 "  sum += texture2D(uBlurTexture, vBlurTexCoords[6]) * 0.118318;\n" + 
				 "  sum += texture2D(uBlurTexture, vBlurTexCoords[7]) * 0.0947416;\n" +
				 "   if(sum.a<0.6) { \n" +
				 "\t   gl_FragColor=vec4(0.0);\n" +
				 "   }else {" +
				 "    gl_FragColor.a=0.6;\n" + 
				 "    gl_FragColor.r = " + redColor + " ;\n" + 
				 "    gl_FragColor.g = " + greenColor + ";\n" + 
				 "    gl_FragColor.b = " + blueColor + ";\n" +
				 "}\n}\n";

		ShaderProgram shader = new ShaderProgram(vertexShader, fragmentShader);
		if (!shader.isCompiled()) {
			throw new IllegalArgumentException("Error compiling shader: "
					+ shader.getLog());
		}
		return shader;
	}
	
	/**
	 * Point shader used for water in the no-argument pipeline: the sprite texture times a fixed
	 * red, sized scale * particlesize; compile errors are logged, not thrown.
	 */
	public static final ShaderProgram createCircleShader(Color pColor)
	{
		String prefix="";
		String fragmentShader =
			prefix+
			"precision mediump float;\n" +
			"uniform sampler2D u_texture;\n" +
			"void main() {\n" +
			"gl_FragColor = texture2D(u_texture, gl_PointCoord);\n" +
			"gl_FragColor *= vec4(1.0,0.0,0.0,1.0);\n"+
			"}\n"
			;
		String vertexShader =
			prefix+
			"attribute vec4 a_position;\n"+
			"\n"+
			"uniform float particlesize;\n"+
			"uniform float scale;\n" +
			"uniform mat4 u_projTrans;\n"+
			"\n"+
			"void main()\n"+
			"{\n"+
			"   gl_Position =  u_projTrans * vec4(a_position.xy, 0.0, 1.0);\n"+
			"   gl_PointSize = scale * particlesize;\n"+
			"}\n";
		ShaderProgram shader = new ShaderProgram(vertexShader, fragmentShader);
		if (shader.isCompiled() == false)
			Gdx.app.log("ERROR", shader.getLog());
		return shader;
	}
}
