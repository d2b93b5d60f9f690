/*
 * Turns liquidfun particles into a smooth liquid or soil surface in three passes. drawToA draws
 * the particles as textured point sprites into the small offscreen surface blurTargetA. drawAToB
 * blurs that horizontally into blurTargetB. drawBToC blurs blurTargetB vertically onto the screen,
 * cutting it off at an alpha threshold and then tinting it or mapping a texture onto it.
 * setMapData must run before render, because it compiles the three vertical-blur shaders (water,
 * frozen water, soil), whose GLSL text has the map scale, tile counts and per-block colour code
 * written into it; render picks one of them and calls the passes in order, each reading the
 * surface the previous pass wrote.
 */
package com.norvero.plumberMole.shader;

import android.graphics.Color;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.Texture.TextureWrap;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.norvero.plumberMole.liquid.MapData;
import com.norvero.plumberMole.liquid.RenderSurface;
import com.norvero.plumberMole.scene.MyGame;
import com.norvero.plumberMole.util.Settings;

import finnstr.libgdx.liquidfun.ParticleGroup;
import finnstr.libgdx.liquidfun.ParticleSystem;

import java.util.ArrayList;

public class ParticleDebugRender02
{

	/**
	 * Tap spacing for the final vertical blur: 1/256 = 0.00390625 texture units between
	 * neighbouring samples.
	 */
	public static final int FB_SIZE = 256;
	protected ShaderProgram mShader;
	protected ShaderProgram mShaderA;
	/**
	 * Owns nothing: render points it at soilblurShader, waterblurShader or mShaderFreeze on each
	 * call, so it must never be disposed on its own.
	 */
	protected ShaderProgram mShaderB;
	protected ShaderProgram soilblurShader;
	protected ShaderProgram waterblurShader;
	protected ShaderProgram mShaderFreeze;
	protected Mesh mMesh;
	protected Mesh mMeshA,mMeshB;
	/**
	 * Both surfaces are MyGame.realWidth/SCALE by MyGame.realHeight/SCALE, so a 1080x1920 screen
	 * gives 270x480 buffers.
	 */
	RenderSurface blurTargetA,blurTargetB;
	private Texture texture,soilTexture,backTexture;
    /**
     * mapHeight / MyGame.realHeight, written into the vertical-blur shaders as the divisor of
     * their vertical map coordinate.
     */
    float mapScale;
	private float redColor,greenColor,blueColor;
  /**
   * How many times the soil and background textures repeat over the map height; set by setMapData
   * and written into shader text as GLSL float literals.
   */
  private int smallSoilTextureCnt,smallBackTextureCnt;
	private ParticleGroup water_group,solid_group;
	/**
	 * Downscale factor for the blur surfaces; drawToA also divides the point size by it so sprites
	 * cover the same share of the smaller buffer.
	 */
	private int SCALE=4;
	/**
	 * Scratch holder: buildBlockCode fills it and createYBlurShader concatenates it, so it must be
	 * rebuilt before each water-shader compile.
	 */
	private String blockCode;
	/**
	 * Animation phase for the water ripple, kept in [0, 2π) by drawBToC.
	 */
	float shaderTime=0;
	private boolean isFreeze;
	private int width,height;

	/**
	 * Equals 2.58; drawToA divides the particle radius by it when sizing sprites.
	 */
	private static final float waterSizeScale = 0.1f * 25.8f;

	/**
	 * Only the point and horizontal-blur shaders are built here; the vertical-blur shaders that
	 * render needs come later from setMapData.
	 */
	public	ParticleDebugRender02(int w,int h)
	{	
	    this.width = w;
	    this.height = h;
	    
		setColor(0.0f, 0.5f, 1.0f);
		
		mShader = createShader();
		mShaderA = createXBlurShader();
		
		init();
		// The particle mesh capacity comes from the global water count, so a larger particle
		// system needs setMaxParticleNumber before drawing.
		setMaxParticleNumber(Settings.waterTotleCnt);
	}
	
	public void init()
	{
		texture = new Texture(Gdx.files.internal("textures/particle_blurred.png"));
		texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		texture.setWrap(TextureWrap.ClampToEdge, TextureWrap.ClampToEdge);
		
		blurTargetA = new RenderSurface(Format.RGBA4444,MyGame.realWidth/SCALE, MyGame.realHeight/SCALE, true);
		// Transparent white, matching the clear that drawToA does itself, so empty areas carry
		// alpha 0 through both blurs.
		blurTargetA.setClearColor(Color.argb(0, 255, 255, 255));
		blurTargetB = new RenderSurface(Format.RGBA4444,MyGame.realWidth/SCALE, MyGame.realHeight/SCALE, true);
		blurTargetB.setClearColor(Color.argb(0, 255, 255, 255));
		
		// Full-screen quad in clip space (-1..1) with UVs 0..1, each row x, y, u, v, drawn as a
		// four-vertex triangle fan.
		float[] quadVerticesA = {
				-1.0f,1.0f, 0.0f,1.0f,
				1.0f,1.0f,1.0f,1.0f,
				1.0f,-1.0f,1.0f,0.0f,
				-1.0f,-1.0f,0.0f,0.0f
		};
		
		// A repeated init call first frees the previous quad's GPU buffers.
		if (mMeshA != null)
			mMeshA.dispose();
		
		// The attribute name a_texCoord0 must match createXBlurShader's vertex shader, or the blur
		// samples with no texture coordinates.
		mMeshA = new Mesh(true, 4, 4,
							new VertexAttribute(Usage.Position, 2, "a_position"),
							new VertexAttribute(Usage.TextureCoordinates,2,"a_texCoord0"));
		mMeshA.setVertices(quadVerticesA);
		

		float[] quadVerticesB = {
				-1.0f,1.0f, 0.0f,1.0f,
				1.0f,1.0f,1.0f,1.0f,
				1.0f,-1.0f,1.0f,0.0f,
				-1.0f,-1.0f,0.0f,0.0f
		};
		
		if (mMeshB != null)
			mMeshB.dispose();
		
		// Uses a_texCoord1, the name expected by both createYBlurShader and createSoilYBlurShader.
		mMeshB = new Mesh(true, 4, 4,
							new VertexAttribute(Usage.Position, 2, "a_position"),
							new VertexAttribute(Usage.TextureCoordinates,2,"a_texCoord1"));
		mMeshB.setVertices(quadVerticesB);
		
		soilTexture=new Texture(Gdx.files.internal("textures/soil.png"));
		backTexture=new Texture(Gdx.files.internal("textures/background1-3.png"));
		
		isFreeze = false;
		
	}

	private void setColor(float r,float g,float b)
	{
		redColor=r;
		greenColor=g;
		blueColor=b;
	}
	
	/**
	 * Changes only the colour fields, which take effect on the next buildBlockCode call; it does
	 * not touch isFreeze.
	 */
	private void setIsFreezed(boolean freezed)
	{
		if(freezed) {
			setColor(173.f/255.f, 245.f/255.f, 255.f/255.f);
		}
		else {
			setColor(0.0f, 0.5f, 1.0f);
		}
	}
	
	/**
	 * Picks which prebuilt water shader render uses; nothing is recompiled, so the frozen look
	 * needs setMapData to have run.
	 */
	public void setFreezing(boolean freezing)
	{
		isFreeze = freezing;
	}
	
	// Builds the GLSL fragment body that colours the water per map block
	private String buildBlockCode(ArrayList<MapData.iBlock> blocks,int mapHeight)
	{
		// The snippet is pasted inside main() of createYBlurShader after sum and yy are set, so it
		// may use sum, yy, vTexCoord, u_time and u_texture; colours go in as Java float text, such
		// as 0.5 becoming "0.5".
		blockCode=new String("");
		// With no blocks, every pixel takes the rippled-background path: alpha below 0.6 is cut
		// away, giving the hard liquid edge; otherwise the colour, weighted 0.8/1.5 ≈ 0.53, is
		// mixed with the background, weighted ≈ 0.47. The tiling keeps the fractional part of
		// cy*count, so count 3 and cy 0.5 give 1.5, then y 0.5.
		if(blocks.size()==0) {
			blockCode +=	"if(sum.a<0.6){ \n"+
					"	   gl_FragColor=vec4(0.0);\n"+
					"   }else {\n"+
					"    sum.r="+redColor+";\n"+
					"    sum.g="+greenColor+";\n"+
					"    sum.b="+blueColor+";\n"+
					"    sum.a=0.8;\n"+
					"	   float cy=sin(vTexCoord.x*6.0 + u_time*3.0)*0.003+yy;"
					+ "    int tmp=int(cy*"+smallBackTextureCnt+".0);\n"
					+ "    float y=float(tmp);\n"
					+ "    y=cy*"+smallBackTextureCnt+".0-y;\n"+
					"	   gl_FragColor=sum*(sum.a/1.5)+"+
						 "texture2D(u_texture, vec2(sin(vTexCoord.y*6.0 + u_time*3.0)*0.015+vTexCoord.x,y))*(1.0-(sum.a/1.5));     }\n";
		}
		else {
			for(int i=0;i<blocks.size();i++) {
				// Each block becomes one vertical band of the shader's yy value: from
				// 1-y/mapHeight down to 1-(y+colum*cellWidth)/mapHeight. For example, mapHeight 1000,
				// y 200, colum 3 and cellWidth 50 give the band 0.8 >= yy >= 0.65.
				float bandTop = blocks.get(i).y/mapHeight;
				float y = blocks.get(i).y;
				// Integer division by the block's row count, which must not be zero or this throws
				// ArithmeticException.
				int cellWidth = MyGame.realWidth / blocks.get(i).row;
				float bandBottom = (y+blocks.get(i).colum*cellWidth)/mapHeight;
				
				// Bands are joined with else, so the first matching band wins; each ends with
				// return, so band pixels get flat colour and skip the trailing background branch.
				blockCode=blockCode+
						(i==0?"":" else ")+"if("+(1-bandTop)+">=yy&&yy>="+(1-bandBottom)+"){\n"+
							"   if(sum.a<0.6) { \n"+
							"	   gl_FragColor=vec4(0.0);\n"+
							"   }else {\n"+
							"    sum.g="+greenColor+";\n"+
							"    sum.b="+blueColor+";\n"+
							"    sum.r="+redColor+";\n"+
							"    sum.a=0.8;\n"+
							"	   gl_FragColor=sum;\n"+
							"    }\n"+
							"	return;\n"+
							"}";
			}
		}
		// Pixels outside every band fall into this final else, which repeats the no-blocks
		// background mix, wrapped in braces to close the chain.
		if(blocks.size()!=0) {
			blockCode = blockCode+"else{\n"+
					  "   if(sum.a<0.6) { \n"
					+ "\t   gl_FragColor=vec4(0.0);\n"
					+ "   }else {\n    sum.r="+redColor+";\n"
					+ "    sum.g="+greenColor+";\n"
					+ "    sum.b="+blueColor+";\n"
					+ "    sum.a=0.8;\n"
					+ "\t   float cy=sin(vTexCoord.x*6.0 + u_time*3.0)*0.003+yy;"
					+ "    int tmp=int(cy*"+smallBackTextureCnt+".0);\n"
					+ "    float y=float(tmp);\n"
					+ "    y=cy*"+smallBackTextureCnt+".0-y;\n"
					+ "\t   gl_FragColor=sum*(sum.a/1.5)+"+
					 "texture2D(u_texture, vec2(sin(vTexCoord.y*6.0 + u_time*3.0)*0.015+vTexCoord.x,y))*(1.0-(sum.a/1.5));     }\n}\n";
					
		}
		return blockCode;
	}

	public void setMapData(int mapHeight, ParticleGroup solidGroup, ParticleGroup waterGroup, ArrayList<MapData.iBlock> blocks)
	{	
      // For example, mapHeight 3840 on a 1920-pixel-high screen gives mapScale 2.0.
      this.mapScale = mapHeight * 1.0f / MyGame.realHeight;
      // Map height in 480-wide units divided by texture height, then rounded up: mapHeight 3840,
      // realWidth 1080 and a 512-pixel texture give 1706.67/512 = 3.33, plus 1 minus eps,
      // truncated to 4 repeats.
      smallSoilTextureCnt=(int)(mapHeight*480./MyGame.realWidth/soilTexture.getHeight()+1.0- Settings.eps);
      smallBackTextureCnt=(int)(mapHeight*480./MyGame.realWidth/backTexture.getHeight()+1.0- Settings.eps);
      // The old shader is disposed before replacement, since a new map recompiles it with new
      // literals.
      if(waterblurShader!=null)
    	  waterblurShader.dispose();
      // The colour must be set before buildBlockCode, and blockCode must be rebuilt before createYBlurShader
      // reads it. The same source is built twice, once with the normal colour and once with the
      // frozen colour.
      setIsFreezed(false);
      
	  blockCode = buildBlockCode(blocks,mapHeight);
	  
      waterblurShader = createYBlurShader();
      
      if(soilblurShader!=null)
    	  soilblurShader.dispose();
      // The soil shader does not read blockCode, only mapScale and smallSoilTextureCnt, so it can
      // be built between the two water builds.
      soilblurShader=createSoilYBlurShader();
      if(mShaderFreeze!=null)
    	  mShaderFreeze.dispose();
      setIsFreezed(true);
	  blockCode = buildBlockCode(blocks,mapHeight);
      mShaderFreeze = createYBlurShader();
      

	  // Stored last; drawToA reads these to choose which range of particles to draw.
	  solid_group = solidGroup;
	  water_group = waterGroup;
	}
	
	public void setWaterGroup(ParticleGroup waterGroup)
	{
	  water_group = waterGroup;
	}
	
	/**
	 * Dynamic mesh, because drawToA uploads particle data every frame; each vertex holds 2
	 * position and 4 colour floats, and the particle system's buffer must fit within pCount
	 * vertices.
	 */
	public void setMaxParticleNumber(int pCount)
	{
		if (mMesh != null)
			mMesh.dispose();
		
		mMesh = new Mesh(false, pCount, pCount,
							new VertexAttribute(VertexAttributes.Usage.Position, 2, "a_position"),
							new VertexAttribute(VertexAttributes.Usage.ColorUnpacked, 4, "a_color"));
	}
	
	public int getMaxParticleNumber()
	{
		return mMesh.getMaxVertices();
	}

	/**
	 * A null system draws nothing and leaves every surface unchanged.
	 */
	public void render(ParticleSystem pSystem, float pRadiusScale, Matrix4 pProjMatrix, float movingy, boolean isSolid)
	{
		if (pSystem == null)
			return;
			
			// isSolid takes precedence over the freeze flag; the three shaders are null until
			// setMapData has run.
			if(isSolid)
				mShaderB=soilblurShader;
			else if(!isFreeze)
	            mShaderB=waterblurShader;
	        else
	            mShaderB=mShaderFreeze;
			// Order matters: drawAToB reads blurTargetA and drawBToC reads blurTargetB.
			drawToA(pSystem, pRadiusScale, pProjMatrix,isSolid);
			drawAToB();
			drawBToC(movingy,isSolid);
	}
	
	
	public void drawToA(ParticleSystem pSystem, float pRadiusScale,  Matrix4 pProjMatrix,boolean isSolid)
	{	
		Gdx.gl20.glEnable(GL20.GL_BLEND);
		Gdx.gl20.glEnable(GL20.GL_TEXTURE_2D);
		// ONE, ONE_MINUS_SRC_ALPHA lets overlapping sprites pile up alpha, so nearby particles
		// merge into one blob once blurred and cut off at a threshold.
		Gdx.gl20.glBlendFunc(GL20.GL_ONE,GL20.GL_ONE_MINUS_SRC_ALPHA);

		Gdx.gl20.glEnable(GL20.GL_VERTEX_PROGRAM_POINT_SIZE); // lets the vertex shader set gl_PointSize
		
		blurTargetA.begin(GL20.GL_COLOR_BUFFER_BIT);
		Gdx.gl.glClearColor(1,1,1,0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		mShader.begin();
		// Radius × scale ÷ 2.58 × 8/SCALE; with radius 0.5 and scale 10 that is 5 ÷ 2.58 × 2 ≈
		// 3.88 pixels.
		mShader.setUniformf("particlesize", pSystem.getParticleRadius() * pRadiusScale * 1.0f/waterSizeScale * 8f/SCALE);
		mShader.setUniformMatrix("u_projTrans", pProjMatrix);
		texture.bind(0);
		mShader.setUniformi("u_texture", 0);
		// The whole particle buffer is uploaded, but only one group's range is drawn below.
		mMesh.setVertices(pSystem.getParticlePositionAndColorBufferArray(true));
		// Draws the group's contiguous range starting at its buffer index; when isSolid is set but
		// solid_group is null, the water group is drawn instead.
		if(isSolid&&solid_group!=null)
            mMesh.render(mShader, GL20.GL_POINTS, solid_group.getBufferIndex(), solid_group.getParticleCount());
        else if(water_group!=null)
            mMesh.render(mShader, GL20.GL_POINTS, water_group.getBufferIndex(), water_group.getParticleCount());
        mShader.end();
        blurTargetA.end();
        
        // Turns the states off again so later drawing is unaffected; blending off also means
        // drawAToB overwrites blurTargetB rather than blending into it.
        Gdx.gl20.glDisable(GL20.GL_BLEND);
        Gdx.gl20.glDisable(GL20.GL_TEXTURE_2D);
        Gdx.gl20.glDisable(GL20.GL_VERTEX_PROGRAM_POINT_SIZE);

  }
	
	public void drawAToB()
	{
		blurTargetB.begin(GL20.GL_COLOR_BUFFER_BIT);
		mShaderA.begin();
		
		// bind() uses the active texture unit, which is unit 0 here because drawToA last bound to
		// unit 0, matching uBlurTexture = 0.
		blurTargetA.getTexture().bind ();
		// 1/128 texture units between the five horizontal taps.
		mShaderA.setUniformf("uBlurBufferSize",0.0078125f);
		mShaderA.setUniformi("uBlurTexture", 0);
		
		mMeshA.render(mShaderA, GL20.GL_TRIANGLE_FAN, 0, 4);
		mShaderA.end();
		
		blurTargetB.end();
	}
	
	
	public void drawBToC(float movingy,boolean isSolid)
	{
		// Sets the viewport back to the full width and height given to the constructor, since this
		// pass draws to the screen rather than a small surface.
		Gdx.gl.glViewport(0, 0, width, height);
		
		Gdx.gl20.glEnable(GL20.GL_BLEND);
		Gdx.gl20.glEnable(GL20.GL_TEXTURE_2D);
		// Ordinary alpha blending lays the liquid over whatever the scene has already drawn.
		Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA,GL20.GL_ONE_MINUS_SRC_ALPHA);

		Gdx.gl20.glEnable(GL20.GL_VERTEX_PROGRAM_POINT_SIZE); // lets the vertex shader set gl_PointSize
		mShaderB.begin();
        if(isSolid) {
        	// Unit 1 holds the detail texture and unit 0 the blurred buffer, so the two samplers
        	// never share a unit.
        	soilTexture.bind(1);
        	mShaderB.setUniformi("u_texture", 1);
        	mShaderB.setUniformf("uBlurBufferSize",1.f / FB_SIZE);
        	// Negated before upload; the shaders add uMovingy to vTexCoord.y to find the map
        	// position.
        	mShaderB.setUniformf("uMovingy", -movingy);
        }else {
          backTexture.bind(1);
          mShaderB.setUniformi("u_texture", 1);
          mShaderB.setUniformf("uMovingy", -movingy);
          // The shader uses sin(u_time*3.0 + …), whose period 2π/3 divides 2π, so wrapping at 2π
          // causes no visible jump in the ripple.
          shaderTime += Gdx.graphics.getDeltaTime();
          if(shaderTime>Math.PI * 2)
        	shaderTime -= Math.PI * 2;
          mShaderB.setUniformf("u_time", shaderTime);
          mShaderB.setUniformf("uBlurBufferSize",1.f / FB_SIZE);
          
        }
		blurTargetB.getTexture().bind(0);
		mShaderB.setUniformi("uBlurTexture", 0);
		mMeshB.render(mShaderB, GL20.GL_TRIANGLE_FAN, 0, 4);
		mShaderB.end();
		
		Gdx.gl20.glDisable(GL20.GL_BLEND);
		Gdx.gl20.glDisable(GL20.GL_TEXTURE_2D);
		Gdx.gl20.glDisable(GL20.GL_VERTEX_PROGRAM_POINT_SIZE);
  }

	public void	dispose()
	{
		// Only the shaders this object built are disposed; mShaderB aliases one of them and is
		// just cleared.
		mShader.dispose();
		mShaderA.dispose();
		// These three are built by setMapData; mShaderB only points at one of them.
		if(soilblurShader!=null)
			soilblurShader.dispose();
		mShaderB = null;
		if(waterblurShader!=null)
			waterblurShader.dispose();
		if(mShaderFreeze!=null)
			mShaderFreeze.dispose();
		mMesh.dispose();
		mMeshA.dispose();
		mMeshB.dispose();
		texture.dispose();
        soilTexture.dispose();
        backTexture.dispose();
		blurTargetA.dispose();
		blurTargetB.dispose();
	}

	public void clear()
	{
	  // mShaderFreeze stays alive here; the next setMapData or dispose frees it.
	  if(soilblurShader!=null)
		  soilblurShader.dispose();
	  if(waterblurShader!=null)
		  waterblurShader.dispose();
	  // mShaderB only points at a built shader; emptied, so setMapData does not dispose them again
	  soilblurShader = mShaderB = waterblurShader = null;
	}

	/**
	 * Point-sprite shader: each point takes its size from particlesize and its colour from the
	 * particle texture at gl_PointCoord times the particle colour. Unlike the other builders, a
	 * compile failure is only logged, so construction continues.
	 */
	public ShaderProgram createShader()
	{
		  
		  ShaderProgram shader = new ShaderProgram(
			      "attribute vec4 a_position;\n" +
			      "attribute vec4 a_color;\n" +
			      "uniform mat4 u_projTrans;\n" +
			      "uniform float particlesize;\n" +
			      "varying vec4 vColor;\n" +
			      "void main() {\n" +
			      "gl_Position = u_projTrans * vec4(a_position.xy, 0.0, 1.0);\n" +
			      "gl_PointSize = particlesize;\n" +
			      "vColor = a_color;\n" +
			      "}\n",
			      "precision lowp float;\n" +
			      "uniform sampler2D u_texture;\n" +
			      "varying vec4 vColor;\n" +
			      "void main() {\n" +
			      "gl_FragColor = texture2D(u_texture, gl_PointCoord);\n" +
			      "gl_FragColor *= vColor;\n" +
			      "}\n");

		  if (!shader.isCompiled())
			    Gdx.app.log("ERROR", shader.getLog());
		  
		  return shader;
	}
	
	
	/**
	 * Point sprites whose visible texels are replaced by c_texture and whose size is particlesize
	 * × scale; transparent texels become fully transparent black.
	 */
	public ShaderProgram createSoilShader()
	{
		  
		  ShaderProgram shader = new ShaderProgram(
			      "attribute vec4 a_position;\n" +
			      "attribute vec4 a_color;\n" +
			      "uniform mat4 u_projTrans;\n" +
			      "uniform float scale;\t\t\n" +
			      "uniform float particlesize;\n" +
			      "varying vec4 vColor;\n" +
			      "void main() {\n" +
			      "gl_Position = u_projTrans * vec4(a_position.xy, 0.0, 1.0);\n" +
			      "gl_PointSize = particlesize * scale;\n" +
			      "vColor = a_color;\n" +
			      "}\n",
			      "precision lowp float;\n" +
			      "uniform sampler2D u_texture;\n" +
			      "uniform sampler2D c_texture;\n" + 
			      "varying vec4 vColor;\n" +
			      "void main() {\n" +
			      "gl_FragColor = texture2D(u_texture, gl_PointCoord);\n" +
			      "if(gl_FragColor.a>0.0)\n\t" +
			      "gl_FragColor= texture2D(c_texture, gl_PointCoord);\n"+
			      "else{\n"+
			      "\tgl_FragColor.a=0.0;\n"+
			      "\tgl_FragColor.r=0.0;\n"+
			      "\tgl_FragColor.g=0.0;\n"+
			      "\tgl_FragColor.b=0.0;\n"+
			      "}\n"+
			      "}\n");
		  
		  if (!shader.isCompiled())
			    throw new IllegalArgumentException("Error compiling shader: " + shader.getLog());
		  
		  return shader;
	}
	
	/**
	 * Five-tap horizontal blur whose weights 0.164074, 0.216901, 0.23805, 0.216901, 0.164074 add
	 * up to 1.0, so total alpha is kept.
	 */
	public ShaderProgram createXBlurShader()
	{
		String vertexShader =
				"attribute vec4 a_position;\n" +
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
		        "}\n";
		String fragmentShader =
				"precision mediump float;\n" +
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
                "  gl_FragColor = sum;\n"+
                "}\n";

		ShaderProgram shader = new ShaderProgram(vertexShader,
				fragmentShader);

		if (!shader.isCompiled())
			throw new IllegalArgumentException("Error compiling shader: " + shader.getLog());
		
		return shader;
	}
	
	
	/**
	 * Reads mapScale and blockCode from the fields at the moment of the call, so both must already
	 * hold the current map's values.
	 */
	public ShaderProgram createYBlurShader()
	{

		String vertexShader =
      "attribute vec4 a_position;\n"+
      "attribute vec2 a_texCoord1; \n"+
      "uniform float uBlurBufferSize;\n"+
      "varying vec2 vTexCoord;  \n"+
      "varying vec2 vBlurTexCoords[5];\n"+
      "void main() {\n"+
      "  gl_Position = vec4(a_position.xy, 0.0, 1.0);\n"+
      "  vTexCoord = a_texCoord1;\n"+
      "  vBlurTexCoords[0] = vTexCoord + vec2(0.0, -2.0 * uBlurBufferSize);\n"+
      "  vBlurTexCoords[1] = vTexCoord + vec2(0.0, -1.0 * uBlurBufferSize);\n"+
      "  vBlurTexCoords[2] = vTexCoord;\n"+
      "  vBlurTexCoords[3] = vTexCoord + vec2(0.0,  1.0 * uBlurBufferSize);\n"+
      "  vBlurTexCoords[4] = vTexCoord + vec2(0.0,  2.0 * uBlurBufferSize);\n"+
      "}\n";

	// yy = 1 − (vTexCoord.y + uMovingy)/mapScale; with mapScale 2, vTexCoord.y 0.5 and uMovingy
	// 0.5, yy is 0.5, the value compared against each block band.
	String fragmentShader =
	"precision mediump float;\n" +
	"uniform sampler2D uBlurTexture;\n" +
	"varying vec2 vTexCoord;\n" + 
	"varying vec2 vBlurTexCoords[5];\n" +
	"uniform float u_time;\n"+
	"uniform sampler2D u_texture;\n"+
	"uniform float uMovingy;\n"+
	"void main()\n" +
	"{\n" +
	"   vec4 sum = vec4(0.0);\n" +
	"   sum += texture2D(uBlurTexture, vBlurTexCoords[0]) * 0.164074;\n" +
	"   sum += texture2D(uBlurTexture, vBlurTexCoords[1]) * 0.216901;\n" +
	"   sum += texture2D(uBlurTexture, vBlurTexCoords[2]) * 0.23805;\n" +
	"   sum += texture2D(uBlurTexture, vBlurTexCoords[3]) * 0.216901;\n" +
	"   sum += texture2D(uBlurTexture, vBlurTexCoords[4]) * 0.164074;\n" +
	"\t  float yy=1.0-(vTexCoord.y+uMovingy)/"+mapScale+";\n"+
	blockCode+
	"}\n";

		ShaderProgram shader = new ShaderProgram(
				vertexShader,
				fragmentShader);

		if (!shader.isCompiled())
			throw new IllegalArgumentException("Error compiling shader: " + shader.getLog());

	    return shader;
	}
	
	/**
	 * Vertical blur for soil with three alpha bands: below 0.5 fully transparent, 0.5 to 0.9 a
	 * flat edge colour, and 0.9 or above the soil texture repeated down the map.
	 */
	public ShaderProgram createSoilYBlurShader()
	{
		// Unlike the water shader, yy here is not flipped; with yy 0.7 and 4 repeats, 2.8 gives
		// texture row 0.8.
		String fragmentShader =
				"precision mediump float;\n" +
				"uniform sampler2D uBlurTexture;\n" +
				"varying vec2 vTexCoord;\n" + 
				"uniform float uMovingy;\n"+
				"varying vec2 vBlurTexCoords[5];\n" +
				"uniform sampler2D u_texture;\n"+
				"void main()\n" +
				"{\n" +
				"   vec4 sum = vec4(0.0);\n" +
				"   sum += texture2D(uBlurTexture, vBlurTexCoords[0]) * 0.164074;\n" +
				"   sum += texture2D(uBlurTexture, vBlurTexCoords[1]) * 0.216901;\n" +
				"   sum += texture2D(uBlurTexture, vBlurTexCoords[2]) * 0.23805;\n" +
				"   sum += texture2D(uBlurTexture, vBlurTexCoords[3]) * 0.216901;\n" +
				"   sum += texture2D(uBlurTexture, vBlurTexCoords[4]) * 0.164074;\n" +
		        "   if(sum.a<0.5) { \n"+
				"    gl_FragColor.a=0.0;\n"+
				"    gl_FragColor.r = 0.0 ;\n"+
				"    gl_FragColor.g = 0.0;\n"+
				"    gl_FragColor.b = 0.0;\n"+
				"   }else "+
				"if(sum.a<0.9){"
				+ "    gl_FragColor.a=1.0;\n"+
				"    gl_FragColor.r = 0.78 ;\n"+
				"    gl_FragColor.g = 0.565;\n"+
				"    gl_FragColor.b = 0.333;\n"+
				"}else {\n"+
				"    float yy=(vTexCoord.y+uMovingy)/"+mapScale+";\n"
				+ "    int tmp=int(yy*"+smallSoilTextureCnt+".0);\n"
				+ "    float y=float(tmp);\n"
				+ "    y=float(yy*"+smallSoilTextureCnt+".0-y);\n"+
				"\t   gl_FragColor=texture2D(u_texture,vec2(vTexCoord.x, y));     }\n"+
				"}\n";
		String vertexShader ="attribute vec4 a_position;\n"+
				"attribute vec2 a_texCoord1; \n"+
				"uniform float uBlurBufferSize;\n"+
				"varying vec2 vTexCoord;  \n"+
				"varying vec2 vBlurTexCoords[5];\n"+
				"void main() {\n"+
				"  gl_Position = vec4(a_position.xy, 0.0, 1.0);\n"+
				"  vTexCoord = a_texCoord1;\n"+
				"  vBlurTexCoords[0] = vTexCoord + vec2(0.0, -2.0 * uBlurBufferSize);\n"+
				"  vBlurTexCoords[1] = vTexCoord + vec2(0.0, -1.0 * uBlurBufferSize);\n"+
				"  vBlurTexCoords[2] = vTexCoord;\n"+
				"  vBlurTexCoords[3] = vTexCoord + vec2(0.0,  1.0 * uBlurBufferSize);\n"+
				"  vBlurTexCoords[4] = vTexCoord + vec2(0.0,  2.0 * uBlurBufferSize);\n"+
				"}\n";
		ShaderProgram shader = new ShaderProgram(
				vertexShader,
				fragmentShader);

		if (!shader.isCompiled())
			throw new IllegalArgumentException("Error compiling shader: " + shader.getLog());

	    return shader;
	}
	
	/**
	 * Textured-quad shader: positions go through uMvpTransform and each pixel copies
	 * uDiffuseTexture at a_texCoord2.
	 */
	public ShaderProgram textureToSceem()
	{
		ShaderProgram shader = new ShaderProgram("attribute vec4 a_position;\n" +
				"attribute vec2 a_texCoord2; \n" +
				"uniform mat4 uMvpTransform; \n" +
				"varying vec2 vTexCoord; \n" +
				"void main() {\n" +
				"   gl_Position = uMvpTransform * vec4(a_position.xy, 0.0, 1.0);\n" +
				"   vTexCoord = a_texCoord2;\n" +
				"}\n",
				"precision lowp float;\n" +
				"uniform sampler2D uDiffuseTexture;\n" +
				"varying vec2 vTexCoord;      \n" +
				"void main()\n" +
				"{\n" +
				"    gl_FragColor = texture2D(uDiffuseTexture, vTexCoord);\n" +
				"}\n"); 
  
		if (!shader.isCompiled())
			throw new IllegalArgumentException("Error compiling shader: " + shader.getLog());

		  return shader;
	  }
}
