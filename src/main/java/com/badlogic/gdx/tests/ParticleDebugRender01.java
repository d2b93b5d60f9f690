/*
 * Renders the particles of two LiquidFun systems as a blurred, thresholded liquid surface through
 * three offscreen framebuffers. render first draws every particle as a textured point sprite into
 * blurTargetA. It then blurs A horizontally into blurTargetB and blurs B vertically into
 * blurTargetC, cutting alpha at 0.5. The caller then calls drawCToSceen while the screen is the
 * bound target, which draws C with bright channels pushed to 1.0. The point mesh, the three quad
 * meshes and the four shaders are created once and reused every frame, and the attribute and
 * uniform names set in Java must match those in the shader sources.
 */
package com.badlogic.gdx.tests;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;

import finnstr.libgdx.liquidfun.ParticleSystem;

public class ParticleDebugRender01
{
    /**
     * Blur step base: the blur passes sample at multiples of 1/200 = 0.005 in texture coordinates.
     * On the 1080-pixel-wide targets neighbouring horizontal taps therefore lie about 5.4 pixels
     * apart, and vertical taps about 9.6 pixels apart (0.005 × 1920).
     */
    private static final int FB_SIZE = 200;

    //缓冲原始的粒子
    FrameBuffer blurTargetA;
    //在缓冲A水平方向模糊
    FrameBuffer blurTargetB;
    /**
     * Holds the image after the vertical blur and the alpha threshold; drawCToSceen is the only
     * reader.
     */
    FrameBuffer blurTargetC;

    /**
     * Point-sprite image sampled for every particle in drawToA; init loads it with linear
     * filtering and clamped edges so the sprite border does not wrap around.
     */
    Texture texture;

    /**
     * Dynamic point mesh with 6 floats per vertex (x, y, r, g, b, a); its vertex capacity is the
     * particle limit, and setMaxParticleNumber rebuilds it.
     */
    protected  Mesh mMesh;

    /**
     * Full-screen quads for the three full-screen passes; each names its texture coordinate
     * attribute differently (a_texCoord0, 1, 2) to match the vertex shader it is drawn with.
     */
    protected  Mesh mMeshA;
    protected  Mesh mMeshB;
    protected  Mesh mMeshC;
    /**
     * These shaders are built in field initializers, which run before the constructor body, so an
     * instance can only be created while a GL context exists.
     */
    protected ShaderProgram mShader = createShader();
    protected ShaderProgram mShaderA = createXBlurShader();
    protected ShaderProgram mShaderB = createYBlurShader();
    protected ShaderProgram mShaderC = textureToSceem();

    public SpriteBatch batch;
    Matrix4 matrix;

    /**
     * Loads the sprite texture, allocates three 1080×1920 RGBA4444 framebuffers with depth
     * attachments, and builds the three quad meshes. Each quad mesh is disposed before it is
     * rebuilt.
     */
    public void init () {
        texture = new Texture(Gdx.files.internal("textures/particle_blurred.png"));
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        texture.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
        blurTargetA = new FrameBuffer(Pixmap.Format.RGBA4444,  1080, 1920 , true);
        blurTargetB = new FrameBuffer(Pixmap.Format.RGBA4444, 1080 , 1920 , true);
        blurTargetC = new FrameBuffer(Pixmap.Format.RGBA4444, 1080, 1920  , true);


        //mMeshA 是创建画水平模糊的Mesh
        if(mMeshA != null)
        {
            mMeshA.dispose();
        }
        // A full-screen quad in clip space. The texture V coordinate is flipped, 1 at the bottom,
        // so each pass through such a quad turns the framebuffer image upside down (see matrix).
        mMeshA = new Mesh(true, 4, 4,
                new VertexAttribute(VertexAttributes.Usage.Position, 2, "a_position"),
                new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, "a_texCoord0")
        );

        // Four vertices of x, y, u, v in triangle-fan order, shared by all three quad meshes; no
        // indices are set, so the quads are drawn straight from the vertex data.
        float[] mVertices =  new float[]{
                -1, -1, 0f, 1f,
                1, -1, 1f, 1f,
                1, 1, 1f, 0f,
                -1, 1, 0f, 0f,
        };
        mMeshA.setVertices(mVertices);

        //mMeshB 是创建画垂直模糊的Mesh
        if(mMeshB != null)
        {
            mMeshB.dispose();
        }
        mMeshB = new Mesh(true, 4, 4,
                new VertexAttribute(VertexAttributes.Usage.Position, 2, "a_position"),
                new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, "a_texCoord1")
        );
        mMeshB.setVertices(mVertices);


        //mMeshC 是创建画到屏幕的Mesh
        if(mMeshC != null)
        {
            mMeshC.dispose();
        }
        mMeshC = new Mesh(true, 4, 4,
                new VertexAttribute(VertexAttributes.Usage.Position, 2, "a_position"),
                new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, "a_texCoord2")
        );
        mMeshC.setVertices(mVertices);
    }

    /**
     * Runs init, then sizes the point mesh; the shaders already exist from the field initializers,
     * so the object is ready for render when this returns.
     */
    public ParticleDebugRender01(int pMaxParticleNumber) {
        init();
        setMaxParticleNumber(pMaxParticleNumber);
        batch = new SpriteBatch();
        // Three passes (A to B, B to C, C to the screen) each turn the image over; the screen
        // pass turns it upright again.
        matrix = new Matrix4().scale(1f, -1f, 1f);

    }

    /**
     * Replaces the point mesh with one holding pCount vertices and disposes the old one. It is
     * non-static because drawToA uploads new vertices every frame. Example: systems with 300 and
     * 200 particles need pCount of at least 500.
     */
    public void setMaxParticleNumber(int pCount)
    {
        if(mMesh != null)
        {
            mMesh.dispose();
        }
        mMesh = new Mesh(false, pCount, pCount,
                new VertexAttribute(VertexAttributes.Usage.Position, 2, "a_position"),
                new VertexAttribute(VertexAttributes.Usage.ColorUnpacked, 4, "a_color")
        );
    }
    /**
     * Reports the current capacity of the point mesh, which is the last pCount given.
     */
    public int getMaxParticleNumber()
    {
        return mMesh.getMaxVertices();
    }
    /**
     * Fills blurTargetC from the two systems without touching the screen, so drawCToSceen must
     * follow to show the result. pRadiusScale multiplies the point size, and pProjMatrix maps
     * particle positions into clip space.
     */
    public void render(ParticleSystem pSystem,ParticleSystem cSystem, float pRadiusScale, Matrix4 pProjMatrix)
    {
        //第一层模糊
        drawToA(pSystem,cSystem,pRadiusScale,pProjMatrix);
        //第二层模糊
        drawAToB();
        //第三层模糊
        drawBToC();
    }

    /**
     * Gathers the interleaved position and colour data of both systems into one array, pSystem
     * first, then draws it as points into blurTargetA. Example: with 100 and 50 particles,
     * vertexes has 900 floats, and if each buffer holds exactly 6 floats per particle, cSystem's
     * data starts at n1 = 600.
     */
    public void drawToA(ParticleSystem pSystem,ParticleSystem cSystem, float pRadiusScale, Matrix4 pProjMatrix) {
        float[] vertexes = new float[(pSystem.getParticleCount()+cSystem.getParticleCount())*6];
        int n1 = pSystem.getParticlePositionAndColorBufferArray(true).length ;
        int n2 = cSystem.getParticlePositionAndColorBufferArray(true).length ;

        // Both copies throw if n1 + n2 exceeds the array, so neither returned buffer may hold more
        // than 6 floats per particle of its system.
        System.arraycopy(pSystem.getParticlePositionAndColorBufferArray(false),0,vertexes,0,n1);
        System.arraycopy(cSystem.getParticlePositionAndColorBufferArray(false),0,vertexes,n1,n2);
        //合并两个数组
        for (int j = 0;j<cSystem.getParticlePositionAndColorBufferArray(true).length;j++){
            vertexes[pSystem.getParticlePositionAndColorBufferArray(false).length+j] =
                    cSystem.getParticlePositionAndColorBufferArray(false)[j];
        }

        //第一次模糊，模糊范围大
        Gdx.gl20.glEnable(GL20.GL_BLEND);
        Gdx.gl20.glEnable(GL20.GL_TEXTURE_2D);
        // GL_ONE with GL_ONE_MINUS_SRC_ALPHA adds each sprite's colour and dims what lies beneath
        // by the sprite's alpha; a sprite with alpha 0.5 keeps half of the colour already drawn.
        Gdx.gl20.glBlendFunc(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
        // Lets the gl_PointSize written by the vertex shader set the size of each point.
        Gdx.gl20.glEnable(GL20.GL_VERTEX_PROGRAM_POINT_SIZE);
        // 0x8861: point sprite
        Gdx.gl20.glEnable(34913);

        blurTargetA.begin();
        // Cleared to white with zero alpha, so areas without particles stay fully transparent and
        // drop out at the later 0.5 alpha threshold.
        Gdx.gl.glClearColor(1.0f, 1.0f, 1.0f, 0.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        mShader.begin();
        // Point size in pixels is particle radius × 5 × pRadiusScale; for example, radius 0.1333
        // and scale 30 give 0.1333 × 5 × 30 ≈ 20 pixels.
        mShader.setUniformf("particlesize", pSystem.getParticleRadius() * 5f);
        mShader.setUniformf("scale", pRadiusScale);
        mShader.setUniformMatrix("u_projTrans", pProjMatrix);
        mShader.setUniformi("u_texture", 0);
        texture.bind();
        mMesh.setVertices(vertexes);
        // The count covers both systems together, so the capacity (from the constructor or
        // setMaxParticleNumber) must be at least their combined particle count, or mMesh is too small.
        mMesh.render(mShader, GL20.GL_POINTS, 0, pSystem.getParticleCount()+cSystem.getParticleCount());
        mShader.end();
        Gdx.graphics.getGL20().glFlush();
        blurTargetA.end();

        // Blending and point state are switched off again. The full-screen passes that follow
        // therefore overwrite their targets rather than blending onto them.
        Gdx.gl20.glDisable(GL20.GL_BLEND);
        Gdx.gl20.glDisable(GL20.GL_TEXTURE_2D);
        Gdx.gl20.glDisable(GL20.GL_VERTEX_PROGRAM_POINT_SIZE);
        Gdx.gl20.glDisable(34913);
    }

    /**
     * Horizontal blur pass from A to B; it must run after drawToA because it reads A's colour
     * texture. B is never cleared, so the pass relies on blending being off for the quad to
     * replace every pixel.
     */
    public void drawAToB(){

        blurTargetB.begin();
        mShaderA.begin();
        blurTargetA.getColorBufferTexture().bind();
        mShaderA.setUniformf("uBlurBufferSize", 1.0f / FB_SIZE);
        mShaderA.setUniformi("uBlurTexture", 0);
        mMeshA.render(mShaderA, GL20.GL_TRIANGLE_FAN,0,4);
        mShaderA.end();
        Gdx.graphics.getGL20().glFlush();
        blurTargetB.end();
    }
    /**
     * Vertical blur pass from B to C through mMeshB and mShaderB; because the shader also
     * thresholds alpha, C holds only half-opaque regions or transparent black.
     */
    public void drawBToC() {
        // This pass fills blurTargetC, which drawCToSceen draws to the screen.
        blurTargetC.begin();
        mShaderB.begin();
        blurTargetB.getColorBufferTexture().bind();
        mShaderB.setUniformf("uBlurBufferSize", 1.0f / FB_SIZE);
        mShaderB.setUniformi("uBlurTexture", 0);
        mMeshB.render(mShaderB, GL20.GL_TRIANGLE_FAN,0,4);
        Gdx.graphics.getGL20().glFlush();
        mShaderB.end();
        blurTargetC.end();
    }

    /**
     * Draws blurTargetC to whatever target is bound, normally the screen, so it must be called
     * after render and outside any framebuffer begin/end pair. This method enables no blending
     * itself.
     */
    public void drawCToSceen() {
        mShaderC.begin();
        blurTargetC.getColorBufferTexture().bind();
        mShaderC.setUniformMatrix("uMvpTransform", matrix);
        mShaderC.setUniformi("uDiffuseTexture", 0);
        mMeshC.render(mShaderC, GL20.GL_TRIANGLE_FAN,0,4);
        Gdx.graphics.getGL20().glFlush();
        mShaderC.end();
    }

    /**
     * Frees the shaders, meshes, framebuffers, texture and batch.
     */
    public void dispose() {
        mShader.dispose();
        mShaderA.dispose();
        mShaderB.dispose();
        mShaderC.dispose();
        mMesh.dispose();
        mMeshA.dispose();
        mMeshB.dispose();
        mMeshC.dispose();
        blurTargetA.dispose();
        blurTargetB.dispose();
        blurTargetC.dispose();
        texture.dispose();
        batch.dispose();
    }
    /**
     * Point-sprite shader for drawToA: positions go through u_projTrans, and the size is
     * particlesize × scale. The fragment colour is the sprite texel at gl_PointCoord multiplied by
     * the particle colour. Compile errors are only logged, and the shader is returned either way.
     */
    public ShaderProgram createShader() {
        ShaderProgram shader = new ShaderProgram("attribute vec4 a_position;\n" +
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
     * Horizontal 5-tap blur: the vertex shader passes clip-space positions through untransformed
     * and precomputes sample coordinates at −2 to +2 steps of uBlurBufferSize along u. The weights
     * are symmetric and sum to about 1.0 (2×0.164074 + 2×0.216901 + 0.23805), so flat regions keep
     * their colour.
     */
    public ShaderProgram createXBlurShader(){
        final String mVertexShader = "" +
                "attribute vec4 a_position;\n" +
                "attribute vec2 a_texCoord0; \n" +
                "uniform float uBlurBufferSize;\n" +
                "varying vec2 vTexCoord;  \n"+
                "varying vec2 vBlurTexCoords[5];\n"+
                "void main() {\n" +
                "  gl_Position = vec4(a_position.xy, 0.0, 1.0);\n" +
                "  vTexCoord = a_texCoord0;\n" +
                " vBlurTexCoords[0] = vTexCoord + vec2(-2.0 * uBlurBufferSize, 0.0);\n"+
                " vBlurTexCoords[1] = vTexCoord + vec2(-1.0 * uBlurBufferSize, 0.0);\n"+
                " vBlurTexCoords[2] = vTexCoord;\n"+
                " vBlurTexCoords[3] = vTexCoord + vec2( 1.0 * uBlurBufferSize, 0.0);\n"+
                " vBlurTexCoords[4] = vTexCoord + vec2( 2.0 * uBlurBufferSize, 0.0);\n"+
                "}\n";

        final String mFragmentShader = "" +
                "precision mediump float;\n"+
                "uniform sampler2D uBlurTexture;\n"+
                "varying vec2 vTexCoord;\n"+
                "varying vec2 vBlurTexCoords[5];\n"+
                "void main()\n"+
                "{\n"+
                "  vec4 sum = vec4(0.0);\n"+
                "  sum += texture2D(uBlurTexture, vBlurTexCoords[0]) * 0.164074;\n"+
                "  sum += texture2D(uBlurTexture, vBlurTexCoords[1]) * 0.216901;\n"+
                "  sum += texture2D(uBlurTexture, vBlurTexCoords[2]) * 0.23805;\n"+
                "  sum += texture2D(uBlurTexture, vBlurTexCoords[3]) * 0.216901;\n"+
                "  sum += texture2D(uBlurTexture, vBlurTexCoords[4]) * 0.164074;\n"+
                "  gl_FragColor = sum;\n"+
                "}\n";

        ShaderProgram shader = new ShaderProgram(mVertexShader, mFragmentShader);
        if (!shader.isCompiled())
            Gdx.app.log("ERROR", shader.getLog());

        return shader;
    }

    /**
     * Same blur along v, then a threshold: a summed alpha below 0.5 becomes transparent black, and
     * anything else keeps its blurred colour with alpha set to 0.5. For example, alpha 0.7 becomes
     * 0.5, while alpha 0.3 becomes (0, 0, 0, 0).
     */
    public ShaderProgram createYBlurShader() {
        final String mVertexShader = "" +
                "attribute vec4 a_position;\n" +
                "attribute vec2 a_texCoord1; \n" +
                "uniform float uBlurBufferSize;\n" +
                "varying vec2 vTexCoord;  \n"+
                "varying vec2 vBlurTexCoords[5];\n"+
                "void main() {\n" +
                "  gl_Position = vec4(a_position.xy, 0.0, 1.0);\n" +
                "  vTexCoord = a_texCoord1;\n" +
                "  vBlurTexCoords[0] = vTexCoord + vec2(0.0, -2.0 * uBlurBufferSize);\n"+
                "  vBlurTexCoords[1] = vTexCoord + vec2(0.0, -1.0 * uBlurBufferSize);\n"+
                "  vBlurTexCoords[2] = vTexCoord;\n"+
                "  vBlurTexCoords[3] = vTexCoord + vec2(0.0,  1.0 * uBlurBufferSize);\n"+
                "  vBlurTexCoords[4] = vTexCoord + vec2(0.0,  2.0 * uBlurBufferSize);\n"+
                "}\n";

        final String mFragmentShader = "" +
                "precision mediump float;\n"+
                "uniform sampler2D uBlurTexture;\n"+
                "varying vec2 vTexCoord;\n"+
                "varying vec2 vBlurTexCoords[5];\n"+
                "void main()\n"+
                "{\n"+
                "   vec4 sum = vec4(0.0);\n"+
                "   sum += texture2D(uBlurTexture, vBlurTexCoords[0]) * 0.164074;\n"+
                "   sum += texture2D(uBlurTexture, vBlurTexCoords[1]) * 0.216901;\n"+
                "   sum += texture2D(uBlurTexture, vBlurTexCoords[2]) * 0.23805;\n"+
                "   sum += texture2D(uBlurTexture, vBlurTexCoords[3]) * 0.216901;\n"+
                "   sum += texture2D(uBlurTexture, vBlurTexCoords[4]) * 0.164074;\n"+
                "   gl_FragColor = sum;\n"+
                "   if(gl_FragColor.a<0.5) { \n"+
                "    gl_FragColor.a=0.0;\n"+
                "    gl_FragColor.r = 0.0 ;\n"+
                "    gl_FragColor.g = 0.0;\n"+
                "    gl_FragColor.b = 0.0;\n"+
                "   }else {\n"+
                "       gl_FragColor.a=0.5;\n"+
                "    }\n"+
                "}\n";

        ShaderProgram shader = new ShaderProgram(mVertexShader, mFragmentShader);
        if (!shader.isCompiled())
            Gdx.app.log("ERROR", shader.getLog());

        return shader;
    }

    /**
     * Final pass shader: positions go through uMvpTransform, the y flip. Each colour channel at or
     * above 0.5 is raised to 1.0 and lower values pass unchanged, so (0.6, 0.4, 0.9) becomes (1.0,
     * 0.4, 1.0); alpha stays as sampled.
     */
    public ShaderProgram textureToSceem() {
        final String mVertexShader = "" +
                "attribute vec4 a_position;\n" +
                "attribute vec2 a_texCoord2; \n" +
                "uniform mat4 uMvpTransform; \n" +
                "varying vec2 vTexCoord; \n" +

                "void main() {\n" +
                "   gl_Position = uMvpTransform * vec4(a_position.xy, 0.0, 1.0);\n" +
                "   vTexCoord = a_texCoord2;\n" +
                "}\n";

        final String mFragmentShader ="" +
                "precision lowp float;\n"+

                "uniform sampler2D uDiffuseTexture;\n"+
                "varying vec2 vTexCoord;      \n"+
                "void main()\n"+
                "{\n"+
                "    gl_FragColor = texture2D(uDiffuseTexture, vTexCoord);\n"+
                "  gl_FragColor.r = (gl_FragColor.r <0.5) ? gl_FragColor.r:1.0 ;\n"+
                "  gl_FragColor.g = (gl_FragColor.g <0.5) ? gl_FragColor.g:1.0;\n"+
                "  gl_FragColor.b = (gl_FragColor.b <0.5) ? gl_FragColor.b:1.0 ;\n"+
                "}\n";


        ShaderProgram shader = new ShaderProgram(mVertexShader, mFragmentShader);
        if (!shader.isCompiled())
            Gdx.app.log("ERROR", shader.getLog());

        return shader;
    }
}
