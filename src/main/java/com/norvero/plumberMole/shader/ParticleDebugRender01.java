/*
 * Draws a LiquidFun particle group as a soft, thresholded blob in three passes. First, each
 * particle becomes a textured point sprite in a reduced-size render surface A. Next, a 5-tap
 * horizontal blur copies A into B. Last, a 5-tap vertical blur draws B over the screen, and its
 * shader thresholds alpha and colours the result as soil or water. render runs the passes in that
 * order and picks which vertical-blur program to use; the vertical-blur programs are generated in
 * setMapData with the map height and block bands baked into their source, so setMapData must run
 * after construction and before render, and again for each new map.
 */
package com.norvero.plumberMole.shader;

import android.graphics.Color;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.norvero.plumberMole.liquid.MapData;
import com.norvero.plumberMole.liquid.RenderSurface;
import com.norvero.plumberMole.scene.MyGame;
import com.norvero.plumberMole.util.PictureProcessing;

import finnstr.libgdx.liquidfun.ParticleGroup;
import finnstr.libgdx.liquidfun.ParticleSystem;

import java.util.ArrayList;

public class ParticleDebugRender01 {
    /**
     * Screen size given to the constructor; drawBToC restores the viewport to it after the
     * reduced-size passes.
     */
    private int width,height;
    private Texture texture;
    private Texture soilTexture;
    /**
     * Downscale factor of both blur targets against MyGame.realWidth and realHeight; drawToA
     * divides the point size by it so sprites cover the same share of the smaller target. Example:
     * a 1080x1920 screen gives 270x480 targets.
     */
    private int SCALE = 4;
    /**
     * A receives the point sprites, and B receives the horizontally blurred copy of A; the final
     * pass samples B.
     */
    RenderSurface blurTargetA;
    RenderSurface blurTargetB;
    /**
     * Only the sprite program and the horizontal blur program are built here; both vertical-blur
     * programs, the particle mesh and the background stay null until setMapData.
     */
    public ParticleDebugRender01(final int width, final int height) {
        this.width=width;
        this.height=height;
        mShader = createShader();
        mShaderA = createXBlurShader();

        init();
    }

    /**
     * Divisor in drawToA's point-size formula: size grows linearly with particle radius and
     * pRadiusScale and shrinks with this value and SCALE.
     */
    private static final float waterSizeScale = 2.58f;
    /**
     * Its reciprocal, 1/256, is the texel step of the vertical blur in drawBToC, while the
     * horizontal blur uses a fixed 1/128; neither is derived from the actual target size.
     */
    public static final int FB_SIZE = 256;
    /**
     * Holds one vertex (x, y, r, g, b, a) per particle; created and sized by setMaxParticleNumber.
     */
    protected Mesh mMesh;
    protected Mesh mMeshA;
    protected Mesh mMeshB;
    protected ShaderProgram mShaderA;
    protected ShaderProgram mShaderB;
    protected ShaderProgram mShader;
    protected ShaderProgram soilblurShader;
    protected ShaderProgram waterblurShader;
    /**
     * Map height over screen height, written into the vertical-blur shaders as a literal divisor
     * that turns screen texture y plus scroll into map-relative y.
     */
    float mapScale;
    private Texture backTexture;
    private ParticleGroup solid_group;
    private ParticleGroup water_group;
    /**
     * GLSL fragment pasted at the end of the water shader; built in setMapData from the block
     * list.
     */
    private String blockCode;

    public void init() {
        // Sprite sampled at gl_PointCoord for every particle point in drawToA; linear filtering
        // and edge clamping keep its rim soft without wrapping.
        texture = new Texture(Gdx.files.internal("textures/particle_blurred.png"));
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        texture.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);

        // RGBA4444 keeps 4 bits per channel, so the alpha that the final shaders threshold at 0.5,
        // 0.6 and 0.9 comes in steps of 1/15.
        blurTargetA = new RenderSurface(Pixmap.Format.RGBA4444, MyGame.realWidth / SCALE, MyGame.realHeight / SCALE, true);
        // android.graphics.Color.argb packs transparent white into an int, matching the (1, 1, 1,
        // 0) clear that drawToA performs.
        blurTargetA.setClearColor(Color.argb(0, 255, 255, 255));
        blurTargetB = new RenderSurface(Pixmap.Format.RGBA4444, MyGame.realWidth / SCALE, MyGame.realHeight / SCALE, true);
        blurTargetB.setClearColor(Color.argb(0, 255, 255, 255));

        //FBO的绘制
        if (mMeshA != null) mMeshA.dispose();
        // Static 4-vertex quad with interleaved x, y, u, v; the a_texCoord0 alias must match the
        // attribute name read by createXBlurShader.
        mMeshA = new Mesh(true, 4, 4,
                new VertexAttribute(VertexAttributes.Usage.Position, 2, "a_position"),
                new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, "a_texCoord0"));
        // Corners run top-left, top-right, bottom-right, bottom-left in clip space, so a 4-vertex
        // triangle fan covers the whole target, with texture (0,0) at bottom-left.
        mMeshA.setVertices(new float[]{
                -1.0f, 1.0f,
                0, 1.0f,

                1.0f, 1.0f,
                1.0f, 1.0f,

                1.0f, -1.0f,
                1.0f, 0,

                -1.0f, -1.0f,
                0, 0});

        // full-screen quad for the final pass
        if (mMeshB != null) mMeshB.dispose();
        // Same quad as mMeshA, but its texture attribute is named a_texCoord1, the name both
        // vertical-blur shaders read.
        mMeshB = new Mesh(true, 4, 4,
                new VertexAttribute(VertexAttributes.Usage.Position, 2, "a_position"),
                new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, "a_texCoord1"));
        mMeshB.setVertices(new float[]{
                -1.0f, 1.0f,
                0, 1.0f,

                1.0f, 1.0f,
                1.0f, 1.0f,

                1.0f, -1.0f,
                1.0f, 0,

                -1.0f, -1.0f,
                0, 0});

        // Provisional soil texture; setMapData disposes it and builds a map-sized one.
        soilTexture = new Texture(Gdx.files.internal("textures/soil.png"));
    }

    /**
     * Builds everything that depends on the map. mapScale and blockCode are written into the
     * Y-blur shader source as literals, so they must be set before createYBlurShader and
     * createSoilYBlurShader run. A new map therefore needs new shaders.
     */
    public void setMapData(int mapHeight, ParticleGroup solid, ParticleGroup water, Texture background, ArrayList<MapData.iBlock> blocks) {
        backTexture = background;
        // Example: mapHeight 2000 on a 1000-pixel-tall screen gives mapScale 2.0, halving how far
        // the shader's y moves per screen height.
        mapScale = mapHeight * 1.f / MyGame.realHeight;
        blockCode = new String("");
        for (int i = 0; i < blocks.size(); i++) {
            // For each block, this emits a GLSL band test on the normalized y. Example: realWidth
            // 720 with row 6 gives cellWidth 120. A block with y=200 and colum 2 on a 1000-tall
            // map gives bandTop 0.2 and bandBottom (200+240)/1000 = 0.44, which emits
            // "if(0.8>=y&&y>=0.56)". The bands are chained with "else", so the first matching
            // block wins.
            int cellWidth = MyGame.realWidth / blocks.get(i).row;
            float bandTop = blocks.get(i).y / mapHeight;
            float bandBottom = (blocks.get(i).y + blocks.get(i).colum * cellWidth) / mapHeight;
            blockCode = blockCode + (i == 0 ? "" : " else ") + "if(" + (1 - bandTop) + ">=y&&y>=" + (1 - bandBottom) + "){\n" +
                    "   if(sum.a<0.6) { \n" +
                    "\t   gl_FragColor=vec4(0.0);\n" +
                    "   }else {\n" +
                    "    sum.g=0.5;\n" +
                    "    sum.b=1.0;\n" +
                    "\t   gl_FragColor=sum;\n" +
                    "    }\n" +
                    "\treturn;\n" +
                    "}";

        }
        // With an empty block list nothing is appended and blockCode stays empty. Otherwise a
        // final else catches every y outside all bands: sum.a is forced to 0.8, so the blob weighs
        // 0.8/1.5 ≈ 0.53 against 0.47 of the background. The background is sampled with a sine
        // offset of up to 0.015 in x and 0.003 in y that moves with u_time.
        if(blocks.size()!=0)
            blockCode=blockCode+"else{\n"+
                    "   if(sum.a<0.6) { \n"+
                    "\t   gl_FragColor=vec4(0.0);\n"+
                    "   }else {\n"+
                    "    sum.g=0.5;\n"+
                    "    sum.b=1.0;\n"+
                    "    sum.a=0.8;\n"+
                    "\t   gl_FragColor=sum*(sum.a/1.5)+texture2D(u_texture, vec2(sin(y*6.0 + u_time*3.0)*0.015+vTexCoord.x,sin(vTexCoord.x*6.0 + u_time*3.0)*0.003+y))*(1.0-(sum.a/1.5));     }\n"+
                    "}\n";
        // Both programs are compiled with the mapScale and blockCode just computed; this method
        // does not dispose any earlier pair, clear does.
        waterblurShader = createYBlurShader();
        soilblurShader = createSoilYBlurShader();
        // Groups are kept only for their buffer index and particle count, which drawToA uses to
        // draw one group's slice of the particle buffer.
        solid_group = solid;
        water_group = water;
        // The soil texture is rebuilt per map height, replacing (and disposing) the one loaded in
        // init or for the last map.
        if (soilTexture != null)
            soilTexture.dispose();
        Pixmap soil = new Pixmap(Gdx.files.internal("textures/soil.png"));
        soilTexture= PictureProcessing.mosaicPicture(soil,mapHeight);
        soil.dispose();
        // The mesh gets one vertex per particle of both groups combined; a null group adds 0.
        int mcount = 0;
        if (solid != null)
            mcount += solid.getParticleCount();
        if (water != null)
            mcount += water.getParticleCount();
        setMaxParticleNumber(mcount);
    }

    /**
     * Replaces the particle mesh with a non-static one whose vertex and index capacity is pCount,
     * disposing the old mesh first so its GPU buffers are released.
     */
    public void setMaxParticleNumber(final int pCount) {
        if (mMesh != null) {
            mMesh.dispose();
        }
        mMesh = new Mesh(false, pCount, pCount,
                new VertexAttribute(VertexAttributes.Usage.Position, 2, "a_position"),
                new VertexAttribute(VertexAttributes.Usage.ColorUnpacked, 4, "a_color"));
    }

    /**
     * Returns the capacity set by setMaxParticleNumber; mMesh is null before the first call.
     */
    public int getMaxParticleNumber() {
        return mMesh.getMaxVertices();
    }

    /**
     * Seconds accumulated by the water pass only, kept within [0, 2π).
     */
    float shaderTime = 0;

    /**
     * Returns at once for a null system. Otherwise the three passes must run in this order, since
     * each reads the target the previous one wrote; isSolid selects both which group is drawn and
     * how the final pass colours it.
     */
    public void render(final ParticleSystem pSystem, final float pRadiusScale, final Matrix4 pProjMatrix, float movingy, boolean isSolid) {
        if (pSystem == null) {
            return;
        }
        // mShaderB only points at soilblurShader or waterblurShader, so it is the same object as one of them
        // and not a separate program.
        if (isSolid) {//畫固體
            mShaderB = soilblurShader;
        } else {//畫液體
            mShaderB = waterblurShader;
        }

        drawToA(pSystem, pRadiusScale, pProjMatrix, isSolid);
        drawAToB();
        drawBToC(movingy, isSolid);

    }

    public void drawToA(final ParticleSystem pSystem,
                        final float pRadiusScale,
                        final Matrix4 pProjMatrix,
                        final boolean isSolid) {
        // ONE / ONE_MINUS_SRC_ALPHA makes overlapping sprites accumulate in A instead of the
        // newest covering the older; point-size control lets the vertex shader's gl_PointSize take
        // effect.
        Gdx.gl20.glEnable(GL20.GL_BLEND);
        Gdx.gl20.glEnable(GL20.GL_TEXTURE_2D);
        Gdx.gl20.glBlendFunc(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
        Gdx.gl20.glEnable(GL20.GL_VERTEX_PROGRAM_POINT_SIZE);
        blurTargetA.begin(GL20.GL_COLOR_BUFFER_BIT);
        // Clearing to transparent white means only alpha marks where particles are.
        Gdx.gl.glClearColor(1, 1, 1, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        mShader.begin();

        // Example: radius 0.1 and pRadiusScale 100 give 0.1*100/2.58*8/4 ≈ 7.75 pixels in the
        // reduced target.
        mShader.setUniformf("particlesize", pSystem.getParticleRadius() * pRadiusScale * 1.f / waterSizeScale * 8 / SCALE);
        mShader.setUniformMatrix("u_projTrans", pProjMatrix);

        texture.bind(0);
        mShader.setUniformi("u_texture", 0);
        // Uploads the system's whole position-and-colour array; the render calls below pick one
        // group's range by its buffer index and count.
        mMesh.setVertices(pSystem.getParticlePositionAndColorBufferArray(true));
        // A solid request with no solid group falls through to the water branch; if water_group is
        // null as well, A stays cleared.
        if (isSolid && solid_group != null) {
            mMesh.render(mShader, GL20.GL_POINTS, solid_group.getBufferIndex(), solid_group.getParticleCount());
        } else {
            if (water_group != null)
                mMesh.render(mShader, GL20.GL_POINTS, water_group.getBufferIndex(), water_group.getParticleCount());
        }
        mShader.end();

        // Blending is disabled after A ends, so drawAToB writes B without blending into it.
        blurTargetA.end();
        Gdx.gl20.glDisable(GL20.GL_BLEND);
        Gdx.gl20.glDisable(GL20.GL_TEXTURE_2D);
        Gdx.gl20.glDisable(GL20.GL_VERTEX_PROGRAM_POINT_SIZE);

    }

    // horizontal blur of target A into target B
    public void drawAToB() {
        blurTargetB.begin(GL20.GL_COLOR_BUFFER_BIT);

        mShaderA.begin();
        // bind() uses the active texture unit, which the earlier texture.bind(0) left at unit 0,
        // matching uBlurTexture below.
        blurTargetA.getTexture().bind();
        // Horizontal tap spacing in texture units. The five taps reach two steps either side of
        // each pixel, and their weights sum to 1.0, so the total alpha is preserved.
        mShaderA.setUniformf("uBlurBufferSize", 1.f / 128);
        mShaderA.setUniformi("uBlurTexture", 0);
        mMeshA.render(mShaderA, GL20.GL_TRIANGLE_FAN, 0, 4);
        mShaderA.end();
        blurTargetB.end();
    }

    // vertical blur of target B, composited onto the screen
    public void drawBToC(float movingy, boolean isSolid) {
        // Restores the screen viewport after the reduced-size targets so the quad fills the full
        // screen.
        Gdx.gl.glViewport(0, 0, width, height);
        Gdx.gl20.glEnable(GL20.GL_BLEND);
        Gdx.gl20.glEnable(GL20.GL_TEXTURE_2D);
        // Standard alpha blending lays the thresholded blob over whatever is already on screen.
        Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        Gdx.gl20.glEnable(GL20.GL_VERTEX_PROGRAM_POINT_SIZE);
        mShaderB.begin();
        if (isSolid) {
            // Both branches put the colour texture on unit 1 and leave unit 0 for the blurred B
            // texture bound below.
            soilTexture.bind(1);
            mShaderB.setUniformi("u_texture", 1);
            mShaderB.setUniformf("uBlurBufferSize", 1.f / FB_SIZE);
            // Negated scroll offset, added to texture y inside the shader before dividing by
            // mapScale.
            mShaderB.setUniformf("uMovingy", -movingy);
        } else {
            backTexture.bind(1);
            mShaderB.setUniformi("u_texture", 1);
            mShaderB.setUniformf("uMovingy", -movingy);
            shaderTime += Gdx.graphics.getDeltaTime();
            // The shader uses sin(...+u_time*3.0), whose period is 2π/3; subtracting 2π drops
            // exactly three periods, so the wave does not jump while the value stays small.
            if (shaderTime > Math.PI * 2)
                shaderTime -= Math.PI * 2;
            mShaderB.setUniformf("u_time", shaderTime);
            mShaderB.setUniformf("uBlurBufferSize", 1.f / FB_SIZE);
        }
        // B is bound last, on unit 0, so that it is the texture uBlurTexture reads.
        blurTargetB.getTexture().bind(0);
        mShaderB.setUniformi("uBlurTexture", 0);
        mMeshB.render(mShaderB, GL20.GL_TRIANGLE_FAN, 0, 4);
        mShaderB.end();

        Gdx.gl20.glDisable(GL20.GL_BLEND);
        Gdx.gl20.glDisable(GL20.GL_TEXTURE_2D);
        Gdx.gl20.glDisable(GL20.GL_VERTEX_PROGRAM_POINT_SIZE);
    }

    /**
     * Releases every GPU object and relies on setMapData having run, since the blur shaders,
     * particle mesh and background are created there. backTexture is disposed here, so this class
     * owns the background handed to setMapData.
     */
    public void dispose() {
        mShader.dispose();
        mShaderA.dispose();
        soilblurShader.dispose();
        mShaderB = null; // it only points at soilblurShader or waterblurShader, disposed through them
        waterblurShader.dispose();
        mMesh.dispose();
        mMeshA.dispose();
        mMeshB.dispose();
        texture.dispose();
        soilTexture.dispose();
        backTexture.dispose();
        blurTargetA.dispose();
        blurTargetB.dispose();
    }

    /**
     * Drops only the map-bound resources: the background given to setMapData and both
     * vertical-blur programs; the sprite shader, horizontal blur, meshes, targets and soil texture
     * remain.
     */
    public void clear() {
        if (backTexture != null)
            backTexture.dispose();
        if (soilblurShader != null)
            soilblurShader.dispose();
        if (waterblurShader != null)
            waterblurShader.dispose();
        // mShaderB only points at one of them; the next setMapData builds both again.
        soilblurShader = mShaderB = waterblurShader = null;
    }

    /**
     * Point-sprite program: places each particle by u_projTrans, sizes it by particlesize and
     * multiplies the sprite texel at gl_PointCoord by the particle's colour.
     */
    public ShaderProgram createShader() {
        String vertexShader = "attribute vec4 a_position;\n" +
                "attribute vec4 a_color;\n" +
                "uniform mat4 u_projTrans;\n" +
                "uniform float particlesize;\n" +
                "varying vec4 vColor;\n" +
                "void main() {\n" +
                "gl_Position = u_projTrans * vec4(a_position.xy, 0.0, 1.0);\n" +
                "gl_PointSize = particlesize;\n" +
                "vColor = a_color;\n" +
                "}\n";
        String fragmentShader = "precision lowp float;\n" +
                "uniform sampler2D u_texture;\n" +
                "varying vec4 vColor;\n" +
                "void main() {\n" +
                "gl_FragColor = texture2D(u_texture, gl_PointCoord);\n" +
                "gl_FragColor *= vColor;\n" +
                "}\n";

        ShaderProgram shader = new ShaderProgram(vertexShader, fragmentShader);
        // A failed compile is only logged; the program object is returned either way.
        if (!shader.isCompiled())
            Gdx.app.log("ERROR", shader.getLog());
        return shader;
    }
    /**
     * Variant of the sprite program that scales point size by the scale uniform and, wherever the
     * sprite texel has any alpha, samples c_texture instead; fully transparent texels become
     * transparent black.
     */
    public ShaderProgram createSoilShader() {
        String vertexShader = "attribute vec4 a_position;\n" +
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
        String fragmentShader = "precision lowp float;\n" +
                "uniform sampler2D u_texture;\n" +
                "uniform sampler2D c_texture;\n" +
                "varying vec4 vColor;\n" +
                "void main() {\n" +
                "gl_FragColor = texture2D(u_texture, gl_PointCoord);\n" +
                "if(gl_FragColor.a>0.0)\n"+
                "\tgl_FragColor= texture2D(c_texture, gl_PointCoord);\n"+
                "else{\n" +
                "\tgl_FragColor.a=0.0;\n" +
                "\tgl_FragColor.r=0.0;\n" +
                "\tgl_FragColor.g=0.0;\n" +
                "\tgl_FragColor.b=0.0;\n" +
                "}\n" +
                "}\n";

        ShaderProgram shader = new ShaderProgram(vertexShader, fragmentShader);
        if (!shader.isCompiled())
            Gdx.app.log("ERROR", shader.getLog());
        return shader;
    }

    /**
     * Tap offsets run along x only, and uBlurBufferSize is the texture-space distance between
     * neighbouring taps; the five coordinates are computed per vertex and interpolated.
     */
    public ShaderProgram createXBlurShader() {
        String vertexShader = "attribute vec4 a_position;\n" +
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
        String fragmentShader = "precision mediump float;\n" +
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
        ShaderProgram shader = new ShaderProgram(vertexShader, fragmentShader);
        if (!shader.isCompiled())
            Gdx.app.log("ERROR", shader.getLog());
        return shader;
    }

    /**
     * Water variant of the vertical blur. Its fragment source ends with blockCode, so the band
     * tests run after sum and y are known. y = 1 - (texture y + uMovingy)/mapScale; for example,
     * texture y 0.5 with no scroll and mapScale 2 gives y 0.75.
     */
    public ShaderProgram createYBlurShader() {
        String vertexShader = "attribute vec4 a_position;\n" +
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
                "}\n";

        String fragmentShader = "precision mediump float;\n" +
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
                "\t  float y=1.0-(vTexCoord.y+uMovingy)/"+mapScale+";\n"+
                blockCode+
                "}\n";
        ShaderProgram shader = new ShaderProgram(vertexShader, fragmentShader);
        if (!shader.isCompiled())
            Gdx.app.log("ERROR", shader.getLog());
        return shader;
    }

    /**
     * Soil variant that sorts each pixel by blurred alpha into three tiers. Below 0.5 it is
     * transparent, and from 0.5 to under 0.9 it takes a fixed opaque colour that forms a rim. At
     * 0.9 or above it shows the soil texture at (x, (y+uMovingy)/mapScale), so the soil follows
     * the scroll.
     */
    public ShaderProgram createSoilYBlurShader() {
        String vertexShader = "attribute vec4 a_position;\n" +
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
                "}\n";
        String fragmentShader = "precision mediump float;\n" +
                "uniform sampler2D uBlurTexture;\n" +
                "varying vec2 vTexCoord;\n" +
                "uniform float uMovingy;\n"+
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
                "   if(sum.a<0.5) { \n"+
                "    gl_FragColor.a=0.0;\n"+
                "    gl_FragColor.r = 0.0 ;\n"+
                "    gl_FragColor.g = 0.0;\n"+
                "    gl_FragColor.b = 0.0;\n"+
                "   }else if(sum.a<0.9){"+
                "    gl_FragColor.a=1.0;\n"+
                "    gl_FragColor.r = 0.78 ;\n"+
                "    gl_FragColor.g = 0.565;\n"+
                "    gl_FragColor.b = 0.333;\n"+
                "}else {\n"+
                "\t   gl_FragColor=texture2D(u_texture,vec2(vTexCoord.x, (vTexCoord.y+uMovingy)/"+mapScale+"));"+
                "     }\n"+
                "}\n";
        ShaderProgram shader = new ShaderProgram(vertexShader, fragmentShader);
        if (!shader.isCompiled())
            Gdx.app.log("ERROR", shader.getLog());
        return shader;
    }

    /**
     * Plain textured-quad program that transforms positions by uMvpTransform and copies
     * uDiffuseTexture at a_texCoord2, an attribute name neither quad mesh here declares.
     */
    public ShaderProgram textureToSceem() {
        String vertexShader = "attribute vec4 a_position;\n" +
                "attribute vec2 a_texCoord2; \n" +
                "uniform mat4 uMvpTransform; \n" +
                "varying vec2 vTexCoord; \n" +

                "void main() {\n" +
                "   gl_Position = uMvpTransform * vec4(a_position.xy, 0.0, 1.0);\n" +
                "   vTexCoord = a_texCoord2;\n" +
                "}\n";
        String fragmentShader = "precision lowp float;\n" +
                "uniform sampler2D uDiffuseTexture;\n" +
                "varying vec2 vTexCoord;      \n" +

                "void main()\n" +
                "{\n" +
                "    gl_FragColor = texture2D(uDiffuseTexture, vTexCoord);\n" +
                "}\n";

        ShaderProgram shader = new ShaderProgram(vertexShader, fragmentShader);
        if (!shader.isCompiled())
            Gdx.app.log("ERROR", shader.getLog());
        return shader;
    }
}
