/*
 * Draws liquidfun water and soil particles as smooth blobs. Each particle is rendered as a
 * textured point sprite into a quarter-resolution framebuffer, and that image is then blurred and
 * its alpha thresholded so that overlapping sprites merge into one surface with a hard edge. There
 * are two setups. The no-argument constructor pairs with setHeight and render(ParticleSystem,
 * float, Matrix4, float) and uses a single nine-tap blur per material. The (width, height)
 * constructor pairs with setMapData and render(float, ParticleSystem, float, Matrix4) and uses
 * separate X and Y passes whose map values and colours are baked into generated GLSL. Water keeps
 * a short history of recent positions that is redrawn as a trail and stops updating while frozen.
 */
package com.norvero.plumberMole.shader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.Texture.TextureWrap;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.norvero.plumberMole.liquid.MapData.iBlock;
import com.norvero.plumberMole.scene.MyGame;
import com.norvero.plumberMole.util.FloatArray;
import com.norvero.plumberMole.util.Settings;

import finnstr.libgdx.liquidfun.ParticleGroup;
import finnstr.libgdx.liquidfun.ParticleSystem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class ParticleDebugRender03 {
    /**
     * Blur steps are given as 1/FB_SIZE (about 0.0039 in texture coordinates) in the Y passes and
     * the first path's water blur, against 1/128 in the X passes and the first path's soil blur.
     */
    public static final int FB_SIZE = 256;
    private static final float waterSizeScale = 2.58f; //粒子大小的缩放系数
    /**
     * Divides the screen size for every offscreen framebuffer and also divides the point-sprite
     * size, so sprites keep their on-screen proportion at the lower resolution; a 1280×720 screen
     * gives 320×180 targets.
     */
    private int SCALE = 4;   //为了更好地显示  将屏幕缩小到1/SCALE 来绘制粒子
    /**
     * Map height measured in screen heights, set by setMapData or setHeight and baked into the
     * generated shaders; a map twice the screen height gives 2.0.
     */
    float mapScale;
    /**
     * Number of past frames kept for the water trail and the capacity of queue, which is why the
     * second constructor changes it before creating the queue.
     */
    private int tailLenth = 5;
    /**
     * Positions of recent frames, oldest first; addToQueue keeps it at most tailLenth long and
     * addToMesh draws it in that order.
     */
    private BlockingQueue<FloatArray> queue;
    /**
     * Parallel to queue: entry k of each of the three queues belongs to the same frame, so all
     * three are added to and polled together.
     */
    private Queue<Integer> waterBufferIndex;
    private Queue<Integer> waterParicleCount;
    // 增加拖尾的效果 存放上几帧中的粒子位置信息
    float shaderTime = 0;  //控制液体水平方向流动液体颜色的时间 文理时间坐标 取值为0-2pi
    private int smallSoilTextureCnt, smallBackTextureCnt;  //土和背景纹理重复次数的近似值
    private boolean isFreeze; //是否处于冻结状态
    /**
     * False after a map is set; the first soil draw with no water group then fetches positions
     * with false and sets it, and later fetches pass true.
     */
    private boolean isPositionUpdated;
    /**
     * Shared scratch between buildBlockCode and createYBlurShader, which reads it while building the
     * shader source.
     */
    private String blockCode;  //动态生成的水着色器片段
    /**
     * Working colour that buildBlockCode and createWaterBlurShader concatenate into GLSL source;
     * changing it affects only shaders built afterwards, so setIsFreezed runs right before each
     * build.
     */
    private float redColor;
    private float greenColor;
    private float blueColor;
    private Texture texture;
    private Texture soilTexture;
    private Texture backTexture;   // 背景
    private ParticleGroup water_group;
    private ParticleGroup solid_group;
    /**
     * On the first path this holds the raw water sprites; on the second path it holds the
     * X-blurred soil image.
     */
    private FrameBuffer waterFrame;
    /**
     * Receives the raw solid-particle sprites on both paths.
     */
    private FrameBuffer soilFrame;
    /**
     * Full-screen quads for the first path, with a_texCoord0 to match createWaterBlurShader and
     * createSoilBlurShader.
     */
    private Mesh waterMesh;
    private Mesh soilMesh;

    protected ShaderProgram waterShader;       //生成水的图形着色器
    protected ShaderProgram waterblurShader;   //结冻前水的模糊处理着色器
    protected ShaderProgram mShaderFreeze;     //模拟冰冻效果着色器
    protected ShaderProgram soilblurShader;    //土的模糊着色器
    /**
     * Also used as an alias: render(float, ...) points it at the current water or soil Y-blur
     * program each frame, so on that path it does not own the program it holds.
     */
    protected ShaderProgram soilShader;

    /**
     * Set only by the second constructor; it is the viewport used when the water Y pass draws to
     * the screen.
     */
    private int width;
    private int height;
    /**
     * On the second path this is the point-sprite program; the first path's render overwrites it
     * each frame with waterblurShader or mShaderFreeze.
     */
    protected ShaderProgram mShader;
    /**
     * Only the second constructor creates these: A receives the water sprites and B the X-blurred
     * water. dispose and clear test blurTargetA to tell which constructor ran.
     */
    private FrameBuffer blurTargetA;
    private FrameBuffer blurTargetB;
    /**
     * Dynamic point mesh holding one frame's particle positions, re-uploaded before every point
     * draw; its capacity comes from setMaxParticleNumber or setMaxParticleNumberLow.
     */
    protected Mesh mMesh;
    /**
     * Full-screen quad with a_texCoord0, read by the X-blur vertex shader.
     */
    protected Mesh mMeshA;
    /**
     * Same quad, but its attribute is named a_texCoord1, which is the name the Y-blur vertex
     * shaders read.
     */
    protected Mesh mMeshB;

    /**
     * Sets up the single-pass path: point-sprite shaders, two nine-tap water programs with the
     * flowing and frozen colours baked in, two quarter-size framebuffers and two quads. setHeight
     * builds soilblurShader, which this path's solid pass needs.
     */
    public ParticleDebugRender03() {
        // Capacity equals tailLenth (5 here), and addToQueue polls before adding once the queue is
        // full, so add never hits the capacity limit.
        queue = new ArrayBlockingQueue<FloatArray>(tailLenth);
        waterBufferIndex = new LinkedBlockingQueue<Integer>();
        waterParicleCount = new LinkedBlockingQueue<Integer>();
        queue.clear();
        waterBufferIndex.clear();
        waterParicleCount.clear();

        // Both paths draw each particle with this sprite; its alpha is what the later blur and
        // threshold steps read.
        texture = new Texture(Gdx.files.internal("textures/particle_blurred.png"));
        soilTexture = new Texture(Gdx.files.internal("textures/soil.png"));
        //create shader
        waterShader = createShader();
        // Tints soil sprites with a baked red; only their alpha matters, because
        // createSoilBlurShader replaces the colour.
        soilShader = createSoilShader(Color.RED);
        // Colours are baked at build time, so each setIsFreezed call must come before the build it
        // is meant for; afterwards the fields are left at the frozen colour.
        setIsFreezed(false);//根据解冻状态设置颜色
        waterblurShader = createWaterBlurShader();//取样求稀释颜色
        setIsFreezed(true);//根据冻结状态设置颜色
        mShaderFreeze = createWaterBlurShader();//取样求稀释颜色

        // Quarter-resolution colour targets with depth, the same size as in the second
        // constructor.
        soilFrame = new FrameBuffer(Format.RGBA8888, MyGame.realWidth / SCALE, MyGame.realHeight / SCALE, true);
        waterFrame = new FrameBuffer(Format.RGBA8888, MyGame.realWidth / SCALE, MyGame.realHeight / SCALE, true);

        {
            if (soilMesh != null) soilMesh.dispose();
            soilMesh = new Mesh(true, 4, 4,
                    new VertexAttribute(VertexAttributes.Usage.Position, 2, "a_position"),
                    new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, "a_texCoord0")
            );
            // Triangle-fan order is top-left, top-right, bottom-right, bottom-left. Texture v = 1
            // at clip y = 1 matches OpenGL's bottom-left texture origin, so framebuffer contents
            // are not flipped.
            final float[] VERTEX = {
                    -1, 1, 0, 1,
                    1, 1, 1, 1,
                    1, -1, 1, 0,
                    -1, -1, 0, 0
            };
            soilMesh.setVertices(VERTEX);
        }
        {
            if (waterMesh != null) waterMesh.dispose();
            waterMesh = new Mesh(true, 4, 4,
                    new VertexAttribute(VertexAttributes.Usage.Position, 2, "a_position"),
                    new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, "a_texCoord0")
            );
            final float[] VERTEX = {
                    -1, 1, 0, 1,
                    1, 1, 1, 1,
                    1, -1, 1, 0,
                    -1, -1, 0, 0
            };
            waterMesh.setVertices(VERTEX);
        }
        // One vertex per particle of the configured total.
        setMaxParticleNumberLow(Settings.waterTotleCnt);
    }

    /**
     * Sets up the two-pass path: the point-sprite program goes to mShader and the X blur to
     * waterShader. The Y-blur water, frozen and soil programs are left to setMapData, which must
     * run before render draws water or solid particles.
     */
    public ParticleDebugRender03(int width, int height) {
        this.width = width;
        this.height = height;
        // Set before the queue is made, because the queue's capacity must equal the tailLenth that
        // addToQueue compares against.
        tailLenth = 4;
        queue = new ArrayBlockingQueue<FloatArray>(tailLenth);
        waterBufferIndex = new LinkedBlockingQueue<Integer>();
        waterParicleCount = new LinkedBlockingQueue<Integer>();
        queue.clear();
        waterBufferIndex.clear();
        waterParicleCount.clear();

        mShader = createShader();
        // Sets the flowing colour; setMapData sets the colour again before each build that bakes
        // it.
        setColor(0, 0.5f, 1);
        waterShader = createXBlurShader();

        texture = new Texture(Gdx.files.internal("textures/particle_blurred.png"));
        // Linear filtering smooths the scaled sprite; clamping stops samples near the sprite edges
        // from wrapping to the opposite side.
        texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        texture.setWrap(TextureWrap.ClampToEdge, TextureWrap.ClampToEdge);

        // Quarter-resolution ping-pong targets: A holds the water sprites, and B holds the
        // X-blurred result that the Y pass reads.
        blurTargetA = new FrameBuffer(Format.RGBA8888, MyGame.realWidth / SCALE, MyGame.realHeight / SCALE, true);
        blurTargetB = new FrameBuffer(Format.RGBA8888, MyGame.realWidth / SCALE, MyGame.realHeight / SCALE, true);
        soilFrame = new FrameBuffer(Format.RGBA8888, MyGame.realWidth / SCALE, MyGame.realHeight / SCALE, true);
        waterFrame = new FrameBuffer(Format.RGBA8888, MyGame.realWidth / SCALE, MyGame.realHeight / SCALE, true);

        {
            if (mMeshA != null) mMeshA.dispose();
            mMeshA = new Mesh(true, 4, 4,
                    new VertexAttribute(VertexAttributes.Usage.Position, 2, "a_position"),
                    new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, "a_texCoord0")
            );
            final float[] VERTEX = {
                    -1, 1, 0, 1,
                    1, 1, 1, 1,
                    1, -1, 1, 0,
                    -1, -1, 0, 0
            };
            mMeshA.setVertices(VERTEX);
        }
        {
            if (mMeshB != null) mMeshB.dispose();
            // a_texCoord1 is the attribute name used by createYBlurShader and
            // createSoilYBlurShader.
            mMeshB = new Mesh(true, 4, 4,
                    new VertexAttribute(VertexAttributes.Usage.Position, 2, "a_position"),
                    new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, "a_texCoord1")
            );
            final float[] VERTEX = {
                    -1, 1, 0, 1,
                    1, 1, 1, 1,
                    1, -1, 1, 0,
                    -1, -1, 0, 0
            };
            mMeshB.setVertices(VERTEX);
        }
        soilTexture = new Texture(Gdx.files.internal("textures/soil.png"));
        backTexture = new Texture(Gdx.files.internal("textures/background1-3.png"));
        init();
        // Builds the same mesh as setMaxParticleNumberLow, which the first constructor calls
        // instead.
        setMaxParticleNumber(Settings.waterTotleCnt);
    }

    /**
     * Resets per-map state: positions will be refetched, freezing is off, and the trail history is
     * emptied in all three queues together so they stay aligned.
     */
    public void init() {
        isPositionUpdated = false;
        isFreeze = false;
        if (queue != null) {
            queue.clear();
            waterBufferIndex.clear();
            waterParicleCount.clear();
        }
    }

    /**
     * Pushes one frame onto the trail. When the queue is full, the oldest entry of all three
     * queues is dropped first, keeping them the same length; with tailLenth 4 and frames 1 to 4
     * stored, the next call leaves frames 2 to 5. The group's buffer index and count are stored
     * with the positions, so each frame is later drawn with the slice it had then.
     */
    private void addToQueue(float[] array) {
        if (queue.size() == tailLenth) {
            queue.poll();
            waterBufferIndex.poll();
            waterParicleCount.poll();
        }
        // Both call sites sit inside a water_group check, so this branch is taken whenever
        // addToQueue runs.
        if (water_group != null) {
            waterBufferIndex.add(water_group.getBufferIndex());

            waterParicleCount.add(water_group.getParticleCount());
        }
        // Wraps the position array in a new FloatArray per frame, so each queued frame has its own
        // holder.
        FloatArray farray = new FloatArray();
        farray.setValue(array);
        queue.add(farray);
    }

    /**
     * Draws every stored frame as points, oldest first, with the point size growing with the
     * frame's rank, so older positions form a thinner tail under the newest frame. scale sets how
     * much the size grows across the trail and radiuScale sets the base size. The mesh is
     * re-uploaded for each frame, so mMesh's capacity must fit a frame's position array.
     */
    private void addToMesh(ShaderProgram shader, float radiuScale, float scale) {
        Iterator<FloatArray> iter = queue.iterator();
        Iterator<Integer> indexIter = waterBufferIndex.iterator();
        Iterator<Integer> cntIter = waterParicleCount.iterator();
        int i = 0;
        // Dscale is the size factor of the oldest frame; frame i gets i / tailLenth × scale +
        // Dscale, so even the newest frame stays below 1.
        float Dscale = 1.0f - scale;
        while (iter.hasNext()) {

            // Example on the second path (scale 0.3, tailLenth 4) with radiuScale 10: the base 10
            // / 2.58 × 8 / 4 ≈ 7.75 pixels is multiplied by 0.7 for the oldest frame (≈ 5.43) and
            // by 0.925 for the newest (≈ 7.17).
            shader.setUniformf("particlesize", radiuScale / waterSizeScale * 8.0f / SCALE * (i * 1.0f / tailLenth * scale + Dscale));

            // Every frame is drawn fully opaque; trail frames differ only in size.
            shader.setUniformf("tailAlpha", 1);

            FloatArray framePositions = iter.next();
            Integer bufferindex = indexIter.next();
            Integer particleCnt = cntIter.next();
            mMesh.setVertices(framePositions.array, 0, framePositions.getLenth());
            // Draws only the water group's slice of that frame's buffer, starting at its recorded
            // buffer index.
            mMesh.render(shader, GL20.GL_POINTS, bufferindex, particleCnt);
            i++;
        }

    }

    /**
     * Only changes the fields; shaders already built keep the colours they were built with.
     */
    private void setColor(float r, float g, float b) {
        redColor = r;
        greenColor = g;
        blueColor = b;
    }

    /**
     * Frozen water uses a pale cyan-blue (0.678, 0.961, 1.0) and flowing water a medium blue (0,
     * 0.5, 1); the shaders must be rebuilt for the change to show.
     */
    private void setIsFreezed(boolean freezed) {

        if (freezed) {
            setColor(0.6784314f, 0.9607843f, 1.0f);
        } else {
            setColor(0, 0.5f, 1);
        }
    }

    /**
     * Only switches which prebuilt water program render uses and stops the trail from taking new
     * positions, so frozen water stays drawn at its last stored frames.
     */
    public void setFreezing(boolean freezing) {
        isFreeze = freezing;
    }

    //动态生成优化的着色器
    private String buildBlockCode(ArrayList<iBlock> blocks, int mapHeight) {
        // Builds the GLSL tail that createYBlurShader splices in after computing yy. Every branch
        // zeroes fragments whose blurred alpha is under 0.6, and otherwise paints the baked colour
        // with sum.a set to 0.8.
        blockCode = new String("");
        // Without blocks, every visible water fragment is blended with the background texture.
        if (blocks.size() == 0) {

            // The water colour is weighted 0.8 / 1.5 ≈ 0.53 and the background ≈ 0.47. cy adds a
            // time-driven wobble of ±0.003 to yy. The int() truncation then leaves its fractional
            // part for non-negative cy, so the background repeats smallBackTextureCnt times over
            // the map height, while its x coordinate wobbles by ±0.015.
            blockCode += "if(sum.a<0.6){ \n" +
                    "\t   gl_FragColor=vec4(0.0);\n" +
                    "   }else {\n" +
                    "    sum.r=" + redColor + ";\n" +
                    "    sum.g=" + greenColor + ";\n" +
                    "    sum.b=" + blueColor + ";\n" +
                    "    sum.a=0.8;\n" +
                    "\t   float cy=sin(vTexCoord.x*6.0 + u_time*3.0)*0.003+yy;" +
                    "    int tmp=int(cy*" + smallBackTextureCnt + ".0);\n" +
                    "    float y=float(tmp);\n" +
                    "    y=cy*" + smallBackTextureCnt + ".0-y;\n" +
                    "\t   gl_FragColor=sum*(sum.a/1.5)+texture2D(u_texture, vec2(sin(vTexCoord.y*6.0 + u_time*3.0)*0.015+vTexCoord.x,y))*(1.0-(sum.a/1.5)); " +
                    "    }\n";
        } else {
            // Blocks become an if / else-if chain in list order, so where bands overlap the
            // earlier block wins; fragments inside a band get the flat colour with no background.
            for (int i = 0; i < blocks.size(); i++) {
                // Each block becomes a band of yy between 1 - bandBottom and 1 - bandTop. These are
                // map-relative heights flipped so that 1 is the top, matching yy in the fragment
                // shader.
                float bandTop = blocks.get(i).y / mapHeight;
                // The block's vertical extent is realWidth / row × colum; a block whose top is at
                // 0.2 of the map height and whose bottom is at 0.3 produces the test
                // 0.8>yy&&yy>0.7.
                float bandBottom = (blocks.get(i).y + MyGame.realWidth / blocks.get(i).row * blocks.get(i).colum) / mapHeight;
                blockCode += ((i == 0) ? "" : " else ") + "if(" + (1 - bandTop) + ">yy&&yy>" + (1 - bandBottom) + "){\n"
                        + "   if(sum.a<0.6) { \n"
                        + "\t   gl_FragColor=vec4(0.0);\n"
                        + "   }else {\n"
                        + "    sum.g=" + greenColor + ";\n"
                        + "    sum.b=" + blueColor + ";\n"
                        + "    sum.r=" + redColor + ";\n"
                        + "    sum.a=0.8;\n"
                        + "\t   gl_FragColor=sum;\n"
                        + "    }\n"
                        + "}";
            }
        }
        // The closing else gives fragments outside all bands the same background-blended look as
        // the no-block case. Java ints are joined with ".0" to form GLSL float literals, so a
        // count of 3 becomes 3.0, because GLSL ES does not convert int to float implicitly.
        if (blocks.size() != 0)

            blockCode += "else{\n"
                    + "   if(sum.a<0.6) { \n"
                    + "\t   gl_FragColor=vec4(0.0);\n"
                    + "   }else {\n"
                    + "    sum.r=" + redColor + ";\n"
                    + "    sum.g=" + greenColor + ";\n"
                    + "    sum.b=" + blueColor + ";\n"
                    + "    sum.a=0.8;\n"
                    + "\t   float cy=sin(vTexCoord.x*6.0 + u_time*3.0)*0.003+yy;"
                    + "    int tmp=int(cy*" + smallBackTextureCnt + ".0);\n"
                    + "    float y=float(tmp);\n"
                    + "    y=cy*" + smallBackTextureCnt + ".0-y;\n"
                    + "\t   gl_FragColor=sum*(sum.a/1.5)+texture2D(u_texture, vec2(sin(vTexCoord.y*6.0 + u_time*3.0)*0.015+vTexCoord.x,y))*(1.0-(sum.a/1.5)); " +
                    "    }\n" +
                    "}\n";
        return blockCode;
    }

    /**
     * Rebuilds every map-dependent program for the second path, disposing each old program first.
     * mapScale and both repeat counts are computed first, because createYBlurShader and
     * createSoilYBlurShader bake them in. The flowing water program is then built with the flowing
     * colour and the freeze program with the frozen one, which leaves the colour fields and
     * blockCode at the frozen values.
     */
    public void setMapData(int mapHeight, ParticleGroup solidGroup, ParticleGroup waterGroup, ArrayList<iBlock> blocks) {
        isPositionUpdated = false;
        // With mapHeight 1440 on a 720-high screen, mapScale is 2.0.
        mapScale = mapHeight * 1.0f / MyGame.realHeight;
        // An approximate ceiling: with mapHeight 1600, realWidth 480 and a 512-high texture the
        // quotient is 3.125 and the count is 4, while an exact 3.0 stays 3 when eps is a small
        // positive value.
        smallSoilTextureCnt = (int) (mapHeight * 480.0 / MyGame.realWidth / soilTexture.getHeight() + 1.0 - Settings.eps);
        // Same rounding, applied to the background texture that the water shaders' background
        // branch tiles.
        smallBackTextureCnt = (int) (mapHeight * 480.0 / MyGame.realWidth / backTexture.getHeight() + 1.0 - Settings.eps);
        if (waterblurShader != null) waterblurShader.dispose();//释放掉之前的水的着色器  然后根据结冻状态生成地图水的着色器
        // setIsFreezed only changes the colour fields, so it has to come before buildBlockCode, which
        // bakes them in.
        setIsFreezed(false);//根据解冻状态设置颜色
        blockCode = buildBlockCode(blocks, mapHeight);
        waterblurShader = createYBlurShader();
        ////////////////////////////生成土的着色器//////////////////////////////////////////////////////////////////
        if (soilblurShader != null) {
            soilblurShader.dispose();
        }
        soilblurShader = createSoilYBlurShader();
        if (mShaderFreeze != null) mShaderFreeze.dispose();//释放掉之前的水的着色器  然后根据结冻状态生成地图水的着色器
        setIsFreezed(true);//根据冻结状态设置颜色
        // blockCode is rebuilt because the colours it embeds have changed to the frozen ones.
        blockCode = buildBlockCode(blocks, mapHeight);
        mShaderFreeze = createYBlurShader();
        // Groups are stored last; render skips the water and soil passes while they are null.
        solid_group = solidGroup;
        water_group = waterGroup;
    }

    /**
     * Changes only which group the water trail records; shaders and map values are kept.
     */
    public void setWaterGroup(ParticleGroup waterGroup) {
        this.water_group = waterGroup;
    }

    /**
     * Replaces the point mesh with a dynamic one of pCount vertices and pCount indices, two
     * position floats each; the old mesh is disposed first.
     */
    public void setMaxParticleNumber(int pCount) {
        if (mMesh != null) mMesh.dispose();
        mMesh = new Mesh(false, pCount, pCount,
                new VertexAttribute(VertexAttributes.Usage.Position, 2, "a_position")
        );
    }

    /**
     * Capacity of the current point mesh in vertices; both constructors create the mesh this
     * reads.
     */
    public int getMaxParticleNumber() {
        return mMesh.getMaxVertices();
    }

    /**
     * Second-path frame. Water sprites go to blurTargetA, an X blur goes to blurTargetB, and the
     * Y-blur water program composites onto the screen with the background. Soil sprites then go to
     * soilFrame, an X blur goes to waterFrame, and the soil Y blur draws onto the screen with the
     * soil texture. movingy scrolls both in texture-coordinate units of the screen height, and
     * setMapData must run first because the Y-pass programs come from it.
     */
    public void render(float movingy, ParticleSystem pSystem, float pRadiusScale,
                       Matrix4 pProjMatrix) {
        if (pSystem != null) {

            if (water_group != null) {

                // soilShader is only a pointer here; the freeze flag picks between the two
                // programs setMapData built.
                if (!isFreeze) {//根据冻结状态选择水的着色器
                    soilShader = waterblurShader;
                } else {
                    soilShader = mShaderFreeze;
                }
                blurTargetA.begin();
                // Clears to zero alpha so uncovered texels stay below every threshold; the later
                // passes decide coverage from alpha alone.
                Gdx.gl.glClearColor(1, 1, 1, 0);
                Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
                Gdx.gl20.glEnable(GL20.GL_BLEND);
                Gdx.gl20.glEnable(GL20.GL_TEXTURE_2D);
                Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
                // Lets gl_PointSize from the vertex shader take effect on desktop OpenGL.
                Gdx.gl20.glEnable(GL20.GL_VERTEX_PROGRAM_POINT_SIZE);
                mShader.begin();
                mShader.setUniformMatrix("u_projTrans", pProjMatrix);

                texture.bind(0);
                mShader.setUniformi("u_texture", 0);
                // While frozen no frame is added, so the last stored frames are redrawn unchanged.
                if (!isFreeze) {//不是冻结状态 才把脚本粒子的位置存储到百列队列中
                    addToQueue(pSystem.getParticlePositionBufferArray(true));
                }
                // With scale 0.3 the frames grow from 0.7 to 0.925 of the base size.
                addToMesh(mShader,
                        (pSystem.getParticleRadius() * pRadiusScale) * 1.0f
                        , 0.3f);

                mShader.end();
                Gdx.gl20.glDisable(GL20.GL_BLEND);
                Gdx.gl20.glDisable(GL20.GL_TEXTURE_2D);
                Gdx.gl20.glDisable(GL20.GL_VERTEX_PROGRAM_POINT_SIZE);
                blurTargetA.end();  //到这步 水滴还没有模糊
                ///////////////////////////////////模糊x
                blurTargetB.begin();
                waterShader.begin();
                blurTargetA.getColorBufferTexture().bind(0);// 得到上一步的纹理
                waterShader.setUniformi("uBlurTexture", 0);
                // Taps are 1/128 ≈ 0.0078 apart in texture coordinates, spanning ±0.0156 around
                // each texel.
                waterShader.setUniformf("uBlurBufferSize", 1.0f / 128.0f);
                mMeshA.render(waterShader, GL20.GL_TRIANGLE_FAN, 0, 4);

                waterShader.end();
                blurTargetB.end();

                //模糊y方向绘制水
                Gdx.gl.glViewport(0, 0, width, height);

                // Drawing now goes to the screen; blending lets the partly transparent water and
                // the zeroed fragments show the scene beneath.
                Gdx.gl20.glEnable(GL20.GL_BLEND);
                Gdx.gl20.glEnable(GL20.GL_TEXTURE_2D);
                Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
                soilShader.begin();

                // The background goes on unit 1 while unit 0 carries the blurred water.
                backTexture.bind(1);//背景纹理
                soilShader.setUniformi("u_texture", 1);

                // Negated, so the shaders' (vTexCoord.y + uMovingy) becomes y − movingy.
                soilShader.setUniformf("uMovingy", -movingy);

                shaderTime += Gdx.graphics.getDeltaTime(); //获取每层渲染的时间 最大值为2pi
                // Wrapping by 2π causes no visible jump: the shaders use sin(... + u_time × 3.0),
                // and 3 × 2π is a whole number of periods.
                if (shaderTime > Math.PI * 2) {
                    shaderTime -= Math.PI * 2;
                }
                soilShader.setUniformf("u_time", shaderTime);
                // Y taps are 1/256 ≈ 0.0039 apart.
                soilShader.setUniformf("uBlurBufferSize", 1.0f / FB_SIZE);
                blurTargetB.getColorBufferTexture().bind(0);//结冻或流动的液体纹理
                soilShader.setUniformi("uBlurTexture", 0);

                //绘制水
                mMeshB.render(soilShader, GL20.GL_TRIANGLE_FAN, 0, 4);

                soilShader.end();
                Gdx.gl20.glDisable(GL20.GL_BLEND);
                Gdx.gl20.glDisable(GL20.GL_TEXTURE_2D);
            }
            ///////////////////下面模糊土
            if (solid_group != null) {
                // From here on, soilShader points at the soil Y-blur program.
                soilShader = soilblurShader;
                soilFrame.begin();
                Gdx.gl.glClearColor(1, 1, 1, 0);
                Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
                Gdx.gl20.glEnable(GL20.GL_BLEND);
                Gdx.gl20.glEnable(GL20.GL_TEXTURE_2D);
                Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
                Gdx.gl20.glEnable(GL20.GL_VERTEX_PROGRAM_POINT_SIZE);
                mShader.begin();
                // Solid particles are drawn once at the full base size, with no trail.
                mShader.setUniformf("particlesize", (pSystem
                        .getParticleRadius() * pRadiusScale) * 1.0f / waterSizeScale * 8.0f / SCALE);

                mShader.setUniformMatrix("u_projTrans", pProjMatrix);

                mShader.setUniformf("tailAlpha", 1);

                texture.bind(0);
                mShader.setUniformi("u_texture", 0);

                // Fetches positions with true whenever a water group exists or after the first
                // fetch; only the first soil draw after map setup without water passes false.
                if (water_group != null || isPositionUpdated) {
                    mMesh.setVertices(pSystem
                            .getParticlePositionBufferArray(true));
                } else {
                    mMesh.setVertices(pSystem
                            .getParticlePositionBufferArray(false));
                    isPositionUpdated = true;
                }
                // Draws only the solid group's slice of the position buffer.
                mMesh.render(mShader, GL20.GL_POINTS,
                        solid_group.getBufferIndex(), solid_group.getParticleCount());

                Gdx.gl20.glDisable(GL20.GL_BLEND);
                Gdx.gl20.glDisable(GL20.GL_TEXTURE_2D);
                Gdx.gl20.glDisable(GL20.GL_VERTEX_PROGRAM_POINT_SIZE);
                mShader.end();
                soilFrame.end();
                ///////////////////////////////////模糊x/////////////////

                waterFrame.begin();
                // The soil X pass reuses waterShader and writes into waterFrame, which this path
                // does not use for water.
                waterShader.begin();

                soilFrame.getColorBufferTexture().bind(0);// 得到上一步的纹理
                waterShader.setUniformi("uBlurTexture", 0);
                waterShader.setUniformf("uBlurBufferSize", 1.0f / (128.0f));
                mMeshA.render(waterShader, GL20.GL_TRIANGLE_FAN, 0, 4);

                waterShader.end();
                waterFrame.end();

                //////////////////////////////////////模糊y方向绘制土////////////////////////////////
                soilShader.begin();

                Gdx.gl20.glEnable(GL20.GL_BLEND);
                Gdx.gl20.glEnable(GL20.GL_TEXTURE_2D);
                Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

                // Soil texture goes on unit 1 and the X-blurred soil on unit 0;
                // createSoilYBlurShader tiles the texture smallSoilTextureCnt times over the map
                // height.
                soilTexture.bind(1);//土的纹理
                soilShader.setUniformi("u_texture", 1);
                soilShader.setUniformf("uBlurBufferSize", 1.0f / FB_SIZE);
                soilShader.setUniformf("uMovingy", -movingy);

                waterFrame.getColorBufferTexture().bind(0);//x方向模糊后的土纹理
                soilShader.setUniformi("uBlurTexture", 0);
                //绘制土
                mMeshB.render(soilShader, GL20.GL_TRIANGLE_FAN, 0, 4);

                Gdx.gl20.glDisable(GL20.GL_BLEND);
                Gdx.gl20.glDisable(GL20.GL_TEXTURE_2D);

                soilShader.end();
            }
        }
    }

    /**
     * Each constructor creates a different subset of these resources, hence a null check on each.
     * Only the second constructor makes blurTargetA: on its path mShader is its own program and
     * render points soilShader at a Y-pass shader; on the first path it is the other way round.
     * The pointed-at shader is disposed through its own field.
     */
    public void dispose() {
        if (mShader != null && blurTargetA != null)
            mShader.dispose();
        if (waterShader != null)
            waterShader.dispose();
        if (soilblurShader != null)
            soilblurShader.dispose();
        if (soilShader != null && blurTargetA == null)
            soilShader.dispose();
        if (waterblurShader != null)
            waterblurShader.dispose();
        if (mShaderFreeze != null)
            mShaderFreeze.dispose();

        if (mMesh != null)
            mMesh.dispose();
        if (mMeshA != null)
            mMeshA.dispose();
        if (mMeshB != null)
            mMeshB.dispose();

        if (texture != null)
            texture.dispose();
        if (soilTexture != null)
            soilTexture.dispose();
        if (backTexture != null)
            backTexture.dispose();
        if (blurTargetA != null)
            blurTargetA.dispose();
        if (blurTargetB != null)
            blurTargetB.dispose();

        if (soilFrame != null)
            soilFrame.dispose();
        if (waterFrame != null)
            waterFrame.dispose();
    }

    /**
     * Releases only the map-dependent shaders; textures, meshes and FrameBuffers are kept for the
     * next map. The fields are emptied, so setMapData or setHeight does not dispose them again.
     */
    public void clear() {
        if (soilblurShader != null)
            soilblurShader.dispose();
        soilblurShader = null;
        // The first constructor's water and soil shaders don't depend on the map, and setHeight
        // rebuilds only soilblurShader.
        if (blurTargetA == null)
            return;
        if (waterblurShader != null)
            waterblurShader.dispose();
        if (mShaderFreeze != null)
            mShaderFreeze.dispose();
        // soilShader is nulled too, since on this path it only pointed at one of these programs.
        soilShader = waterblurShader = mShaderFreeze = null;
    }

    /**
     * Point-sprite program used for water on both paths and for soil on the second: each point is
     * sized by particlesize and samples u_texture across gl_PointCoord. The colour is multiplied
     * by (0, 0, 1, tailAlpha), which drops red and green; only alpha matters downstream. Throws if
     * compilation fails.
     */
    public ShaderProgram createShader() {
        ShaderProgram shader = new ShaderProgram(
                "attribute vec4 a_position;\n" +
                        "uniform mat4 u_projTrans;\n" +
                        "uniform float particlesize;\n" +
                        "uniform float tailAlpha;\n" +
                        "varying vec4 vColor;\n" +
                        "void main() {\n" +
                        "gl_Position = u_projTrans * vec4(a_position.xy, 0.0, 1.0);\n" +
                        "gl_PointSize = particlesize;\n" +
                        "vColor = vec4(0.0,0.0,1.0,tailAlpha);\n" +
                        "}\n",
                "precision mediump float;\n" +
                        "uniform sampler2D u_texture;\n" +
                        "varying vec4 vColor;\n" +
                        "void main() {\n" +
                        "gl_FragColor = texture2D(u_texture, gl_PointCoord);\n" +
                        "gl_FragColor *= vColor;\n" +
                        "}\n"
        );
        if (!shader.isCompiled()) {
            throw new IllegalArgumentException("Error compiling shader: " + shader.getLog());
        }
        return shader;
    }

    /**
     * Point-sprite program that uses u_texture as a mask: where its alpha is above zero the
     * fragment takes c_texture at the same gl_PointCoord, otherwise it is transparent black. Point
     * size is particlesize × scale, and a_color is passed to vColor.
     */
    public ShaderProgram createSoilShader() {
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
                "precision mediump float;\n" +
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
                        "}\n"
        );
        if (!shader.isCompiled()) {
            throw new IllegalArgumentException("Error compiling shader: " + shader.getLog());
        }
        return shader;
    }

    /**
     * Horizontal five-tap blur over a full-screen quad. The vertex shader precomputes tap
     * coordinates at −2 to +2 steps of uBlurBufferSize in x, and the fragment shader sums the
     * weighted samples without any threshold.
     */
    public ShaderProgram createXBlurShader() {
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
        // The weights 0.164074 + 0.216901 + 0.23805 + 0.216901 + 0.164074 add up to 1, so a fully
        // covered region keeps alpha 1.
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
                        "  gl_FragColor = sum;\n" +
                        "}\n";

        ShaderProgram shader = new ShaderProgram(vertexShader,
                fragmentShader);
        if (!shader.isCompiled()) {
            throw new IllegalArgumentException("Error compiling shader: "
                    + shader.getLog());
        }
        return shader;
    }

    //y方向模糊并按地图区块着色的水着色器
    public ShaderProgram createYBlurShader() {
        // Vertical counterpart of createXBlurShader that also colours the result. yy is the
        // map-relative height from the top: with mapScale 2, movingy 0 and vTexCoord.y 0.5, yy is
        // 1 − 0.25 = 0.75. mapScale and blockCode are read from the fields, so both must be set
        // before the call.
        String fragmentShader =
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
                        "\t  float yy=1.0-(vTexCoord.y+uMovingy)/" + mapScale + ";\n"
                        + blockCode +
                        "}\n";

        // Same five taps as the X shader but along y, reading a_texCoord1 so that it pairs with
        // mMeshB.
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

        ShaderProgram shader = new ShaderProgram(vertexShader,
                fragmentShader);
        if (!shader.isCompiled()) {
            throw new IllegalArgumentException("Error compiling shader: "
                    + shader.getLog());
        }
        return shader;
    }

    //y方向模糊并贴上土纹理的土着色器
    public ShaderProgram createSoilYBlurShader() {
        // Vertical five-tap soil blur with three bands of blurred alpha: under 0.5 is transparent,
        // 0.5 to 0.8 is a fixed opaque rim colour, and above that is the soil texture. yy is not
        // flipped here, and the fractional part of yy × smallSoilTextureCnt repeats the texture
        // that many times down the map; at yy 0.6 with 4 repeats, the texture is sampled at v 0.4.
        String fragmentShader =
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
                        "   if(sum.a<0.5) { \n"
                        + "    gl_FragColor.a=0.0;\n"
                        + "    gl_FragColor.r = 0.0 ;\n"
                        + "    gl_FragColor.g = 0.0;\n"
                        + "    gl_FragColor.b = 0.0;\n"
                        + "   }else if(sum.a<0.8){"
                        + "    gl_FragColor.a=1.0;\n"
                        + "    gl_FragColor.r = 0.78 ;\n"
                        + "    gl_FragColor.g = 0.565;\n"
                        + "    gl_FragColor.b = 0.333;\n"
                        + "}else {\n"
                        + "    float yy=(vTexCoord.y+uMovingy)/" + mapScale + ";\n"
                        + "    int tmp=int(yy*" + smallSoilTextureCnt + ".0);\n"
                        + "    float y=float(tmp);\n"
                        + "    y=float(yy*" + smallSoilTextureCnt + ".0-y);\n"
                        + "\t   gl_FragColor=texture2D(u_texture,vec2(vTexCoord.x, y)); " +
                        "    }\n"
                        + "}\n";

        // Same vertical taps as the vertex shader in createYBlurShader.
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

        ShaderProgram shader = new ShaderProgram(vertexShader,
                fragmentShader);
        if (!shader.isCompiled()) {
            throw new IllegalArgumentException("Error compiling shader: "
                    + shader.getLog());
        }
        return shader;
    }

    /**
     * Plain textured-quad program: positions are transformed by uMvpTransform and each fragment
     * copies uDiffuseTexture at a_texCoord2. Throws if compilation fails.
     */
    public ShaderProgram textureToSceem() {
        ShaderProgram shader = new ShaderProgram(
                "attribute vec4 a_position;\n" +
                        "attribute vec2 a_texCoord2; \n" +
                        "uniform mat4 uMvpTransform; \n" +
                        "varying vec2 vTexCoord; \n" +
                        "void main() {\n" +
                        "   gl_Position = uMvpTransform * vec4(a_position.xy, 0.0, 1.0);\n" +
                        "   vTexCoord = a_texCoord2;\n" +
                        "}\n",
                "precision mediump float;\n" +
                        "uniform sampler2D uDiffuseTexture;\n" +
                        "varying vec2 vTexCoord;      \n" +
                        "void main()\n" +
                        "{\n" +
                        "    gl_FragColor = texture2D(uDiffuseTexture, vTexCoord);\n" +
                        "}\n"
        );
        if (!shader.isCompiled()) {
            throw new IllegalArgumentException("Error compiling shader: " + shader.getLog());
        }
        return shader;
    }

    /**
     * Replaces the textures, disposing the old ones.
     */
    public void loadTexture() {
        if (texture != null) texture.dispose();
        if (soilTexture != null) soilTexture.dispose();
        texture = new Texture(Gdx.files.internal("textures/particle_blurred.png"));
        soilTexture = new Texture(Gdx.files.internal("textures/soil.png"));
    }

    /**
     * First-path map setup: stores the groups, computes mapScale and the soil repeat count, then
     * rebuilds only soilblurShader, which bakes both values. isPositionUpdated is reset, so the
     * next solid pass without water again goes through the false-argument fetch.
     */
    public void setHeight(float mapHeight, ParticleGroup solidGroup, ParticleGroup waterGroup) {
        isPositionUpdated = false;
        solid_group = solidGroup;
        water_group = waterGroup;
        mapScale = mapHeight * 1.0f / MyGame.realHeight;
        // Same approximate ceiling as in setMapData, so a quotient of 3.125 becomes 4.
        smallSoilTextureCnt = (int) (mapHeight * 480.0 / MyGame.realWidth / soilTexture.getHeight() + 1.0 - Settings.eps);
        if (soilblurShader != null) soilblurShader.dispose();
        soilblurShader = createSoilBlurShader(Color.BLUE);
    }

    /**
     * Builds the same mesh as setMaxParticleNumber; the first constructor calls this one.
     */
    public void setMaxParticleNumberLow(int pCount) {
        if (mMesh != null) mMesh.dispose();
        mMesh = new Mesh(false, pCount, pCount,
                new VertexAttribute(VertexAttributes.Usage.Position, 2, "a_position")
        );
    }

    /**
     * First-path frame with one blur per material. Water sprites go into waterFrame, and the
     * nine-tap water program thresholds and colours them straight onto the screen. Solid sprites
     * go into soilFrame, and soilblurShader blurs, thresholds and textures them onto the screen,
     * so setHeight must have run for the solid pass.
     */
    public void render(ParticleSystem pSystem, float pRadiusScale,
                       Matrix4 pProjMatrix, float movingy) {

        // mShader becomes a pointer here to the prebuilt flowing or frozen program, each with its
        // colour baked in.
        if (isFreeze) {
            mShader = mShaderFreeze;
        } else {
            mShader = waterblurShader;
        }
        if (water_group != null) {
            waterFrame.begin();
            Gdx.gl.glClearColor(1, 1, 1, 0);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            Gdx.gl20.glEnable(GL20.GL_BLEND);
            Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            Gdx.gl20.glEnable(GL20.GL_VERTEX_PROGRAM_POINT_SIZE);
            Gdx.gl20.glEnable(0x8861);
            waterShader.begin();
            texture.bind(0);
            waterShader.setUniformi("u_texture", 0);

            waterShader.setUniformMatrix("u_projTrans", pProjMatrix);
            if (!isFreeze) {//不是冻结状态 才把脚本粒子的位置存储到百列队列中
                addToQueue(pSystem.getParticlePositionBufferArray(true));
            }
            // With scale 0.5 and tailLenth 5, frames are drawn at 0.5, 0.6, 0.7, 0.8 and 0.9 of
            // the base size.
            addToMesh(waterShader,
                    (pSystem.getParticleRadius() * pRadiusScale)
                    , 0.5f);

            waterShader.end();
            Gdx.gl20.glDisable(GL20.GL_BLEND);
            Gdx.gl20.glDisable(GL20.GL_TEXTURE_2D);
            Gdx.gl20.glDisable(GL20.GL_VERTEX_PROGRAM_POINT_SIZE);
            Gdx.gl20.glDisable(0x8861);
            waterFrame.end();  //到这步 水滴还没有模糊
            ///////////////////////////////////模糊y
            Gdx.gl.glViewport(0, 0, MyGame.realWidth, MyGame.realHeight);
            // The screen pass uses the real screen size, because width and height are set only by
            // the second constructor.
            Gdx.gl20.glEnable(GL20.GL_BLEND);
            Gdx.gl20.glEnable(GL20.GL_TEXTURE_2D);
            Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

            mShader.begin();

            waterFrame.getColorBufferTexture().bind(0);//结冻或流动的液体纹理
            mShader.setUniformi("uBlurTexture", 0);
            // Here 1/FB_SIZE spaces the eight neighbour taps 1/256 apart.
            mShader.setUniformf("uBlurBufferSize", 1.0f / FB_SIZE);
            //绘制水
            waterMesh.render(mShader, GL20.GL_TRIANGLE_FAN, 0, 4);

            mShader.end();
            Gdx.gl20.glDisable(GL20.GL_BLEND);
            Gdx.gl20.glDisable(GL20.GL_TEXTURE_2D);
        }
        ///////////////////下面模糊土
        if (solid_group != null) {
            soilFrame.begin();
            Gdx.gl.glClearColor(1, 1, 1, 0);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            Gdx.gl20.glEnable(GL20.GL_BLEND);
            Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            Gdx.gl20.glEnable(GL20.GL_VERTEX_PROGRAM_POINT_SIZE);
            Gdx.gl20.glEnable(0x8861);

            // soilShader here is the red point-sprite program from the constructor; only the alpha
            // of its output is used.
            soilShader.begin();

            texture.bind(0);
            soilShader.setUniformi("u_texture", 0);

            // Unlike the second path, pRadiusScale is passed separately as scale and multiplied in
            // the vertex shader; radius 0.5 with scale 20 gives 0.5 / 2.58 × 8 / 4 × 20 ≈ 7.75
            // pixels.
            soilShader.setUniformf("particlesize", pSystem
                    .getParticleRadius() / waterSizeScale * 8.0f / SCALE);
            soilShader.setUniformf("scale", pRadiusScale);
            soilShader.setUniformMatrix("u_projTrans", pProjMatrix);

            if (water_group != null || isPositionUpdated) {
                mMesh.setVertices(pSystem
                        .getParticlePositionBufferArray(true));
            } else {
                mMesh.setVertices(pSystem
                        .getParticlePositionBufferArray(false));
                isPositionUpdated = true;
            }
            mMesh.render(soilShader, GL20.GL_POINTS,
                    solid_group.getBufferIndex(), solid_group.getParticleCount());
            soilShader.end();
            Gdx.gl20.glDisable(GL20.GL_BLEND);
            Gdx.gl20.glDisable(GL20.GL_TEXTURE_2D);
            Gdx.gl20.glDisable(GL20.GL_VERTEX_PROGRAM_POINT_SIZE);
            Gdx.gl20.glDisable(0x8861);
            soilFrame.end();
            //////////////////////////////////////模糊并绘制土////////////////////////////////
            Gdx.gl20.glEnable(GL20.GL_BLEND);
            Gdx.gl20.glEnable(GL20.GL_TEXTURE_2D);
            Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

            // Single combined pass: the blur, the threshold and the soil texturing all happen in
            // soilblurShader drawn on soilMesh.
            soilblurShader.begin();
            soilFrame.getColorBufferTexture().bind(0);
            soilblurShader.setUniformi("uBlurTexture", 0);
            soilTexture.bind(1);
            soilblurShader.setUniformf("uMovingy", -movingy);

            soilblurShader.setUniformi("u_texture", 1);
            // Neighbour taps are 1/128 apart.
            soilblurShader.setUniformf("uBlurBufferSize", 1.0f / 128.0f);
            //绘制土
            soilMesh.render(soilblurShader, GL20.GL_TRIANGLE_FAN, 0, 4);
            soilblurShader.end();
            Gdx.gl20.glDisable(GL20.GL_BLEND);
            Gdx.gl20.glDisable(GL20.GL_TEXTURE_2D);
        }
    }

    /**
     * Static point-sprite program that multiplies the sprite by pColor, baked into the source as
     * four float literals; size is scale × particlesize. A compile failure is logged and the
     * program is still returned, whereas most other builders here throw.
     */
    public static final ShaderProgram createSoilShader(Color pColor) {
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
                        "gl_FragColor *=  vec4(" + pColor.r + "," + pColor.g + "," + pColor.b + "," + pColor.a + ");\n" +
                        "}";

        String vertexShader =
                "attribute vec4 a_position;\n" +
                        "uniform float particlesize;\n" +
                        "uniform float scale;\n" +
                        "uniform mat4 u_projTrans;\n" +
                        "\n" +
                        "void main()\n" +
                        "{\n" +
                        "   gl_Position =  u_projTrans * vec4(a_position.xy, 0.0, 1.0);\n" +
                        "   gl_PointSize = scale * particlesize;\n" +
                        "}\n";

        ShaderProgram shader = new ShaderProgram(vertexShader, fragmentShader);

        if (!shader.isCompiled()) {
            Gdx.app.log("ERROR", shader.getLog());
        }

        return shader;
    }

    /**
     * Single-pass soil blur for the first path. Eight neighbour taps, without the centre, are
     * weighted so a fully covered area sums to about 0.852. Alpha under 0.5 is transparent, 0.5 to
     * 0.6 is a fixed opaque rim colour, and above that is the soil texture repeated
     * smallSoilTextureCnt times. It bakes mapScale and smallSoilTextureCnt, so setHeight sets them
     * before calling.
     */
    private ShaderProgram createSoilBlurShader(Color pColor) {

        String vertexShader =
                "attribute vec4 a_position;\n" +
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
                        "}\n";

        // Texturing uses vBlurTexCoords[4], the tap one step right of the fragment, for x and for
        // the scrolled yy.
        String fragmentShader =
                "precision mediump float;\n" +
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
                        "   }else if(sum.a<0.6){"
                        + "    gl_FragColor.a=1.0;\n"
                        + "    gl_FragColor.r = 0.78 ;\n"
                        + "    gl_FragColor.g = 0.565;\n"
                        + "    gl_FragColor.b = 0.333;\n"
                        + "}else {\n"
                        + "    float yy=(vBlurTexCoords[4].y+uMovingy)/" + mapScale + ";\n"
                        + "    int tmp=int(yy*" + smallSoilTextureCnt + ".0);\n"
                        + "    float y=float(tmp);\n"
                        + "    y=float(yy*" + smallSoilTextureCnt + ".0-y);\n"
                        + "\t   gl_FragColor=texture2D(u_texture,vec2(vBlurTexCoords[4].x, y)); " +
                        "    }\n"
                        + "}\n";

        ShaderProgram shader = new ShaderProgram(vertexShader,
                fragmentShader);
        if (!shader.isCompiled()) {
            throw new IllegalArgumentException("Error compiling shader: "
                    + shader.getLog());
        }
        return shader;
    }

    /**
     * Nine-tap blur and threshold for the first path's water: fragments with blurred alpha under
     * 0.6 are cleared, and the rest get the baked colour at alpha 0.6. It reads redColor,
     * greenColor and blueColor at call time, so setIsFreezed must run first.
     */
    private ShaderProgram createWaterBlurShader() {

        String vertexShader =
                "attribute vec4 a_position;\n" +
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
                        "}\n";

        // The midpoint of taps 3 and 4 is the fragment's own coordinate, so the added sample is
        // the centre tap; with its 0.147761 the nine weights sum to about 1.
        String fragmentShader =
                "precision mediump float;\n" +
                        "uniform sampler2D uBlurTexture;\n" +
                        "varying vec2 vBlurTexCoords[8];\n" +
                        "void main()\n" +
                        "{\n" +
                        "  vec4 sum = vec4(0.0);\n" +
                        "  sum += texture2D(uBlurTexture, vBlurTexCoords[0]) * 0.0947416;\n" +
                        "  sum += texture2D(uBlurTexture, vBlurTexCoords[1]) * 0.118318;\n" +
                        "  sum += texture2D(uBlurTexture, vBlurTexCoords[2]) * 0.0947416;\n" +
                        "  sum += texture2D(uBlurTexture, vBlurTexCoords[3]) * 0.118318;\n" +
                        "  sum += texture2D(uBlurTexture,vec2((vBlurTexCoords[3].x+vBlurTexCoords[4].x)/2.0,vBlurTexCoords[3].y)) * 0.147761;\n" +//添加了中值
                        "  sum += texture2D(uBlurTexture, vBlurTexCoords[4]) * 0.118318;\n" +
                        "  sum += texture2D(uBlurTexture, vBlurTexCoords[5]) * 0.0947416;\n" +
                        "  sum += texture2D(uBlurTexture, vBlurTexCoords[6]) * 0.118318;\n" +
                        "  sum += texture2D(uBlurTexture, vBlurTexCoords[7]) * 0.0947416;\n" +

                        "   if(sum.a<0.6) { \n" +
                        "\t   gl_FragColor=vec4(0.0);\n" +
                        "   }else {"
                        + "    gl_FragColor.a=0.6;\n"
                        + "    gl_FragColor.r = " + redColor + " ;\n"
                        + "    gl_FragColor.g = " + greenColor + ";\n"
                        + "    gl_FragColor.b = " + blueColor + ";\n"
                        + "}\n"
                        + "}\n";

        ShaderProgram shader = new ShaderProgram(vertexShader,
                fragmentShader);
        if (!shader.isCompiled()) {
            throw new IllegalArgumentException("Error compiling shader: "
                    + shader.getLog());
        }
        return shader;
    }

    /**
     * Static point-sprite program that multiplies the sprite by opaque red and sizes it scale ×
     * particlesize; a compile failure is logged, not thrown.
     */
    public static final ShaderProgram createCircleShader(Color pColor) {
        String fragmentShader =
                "precision mediump float;\n" +
                        "uniform sampler2D u_texture;\n" +
                        "void main() {\n" +
                        "gl_FragColor = texture2D(u_texture, gl_PointCoord);\n" +
                        "gl_FragColor *= vec4(1.0,0.0,0.0,1.0);\n" +
                        "}\n";

        String vertexShader =
                "attribute vec4 a_position;\n" +
                        "uniform float particlesize;\n" +
                        "uniform float scale;\n" +
                        "uniform mat4 u_projTrans;\n" +
                        "void main()\n" +
                        "{\n" +
                        "   gl_Position =  u_projTrans * vec4(a_position.xy, 0.0, 1.0);\n" +
                        "   gl_PointSize = scale * particlesize;\n" +
                        "}\n";

        ShaderProgram shader = new ShaderProgram(vertexShader, fragmentShader);

        if (!shader.isCompiled()) {
            Gdx.app.log("ERROR", shader.getLog());
        }
        return shader;
    }

}
