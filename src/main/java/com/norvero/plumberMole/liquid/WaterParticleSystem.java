/*
 * Wraps a Box2D world and its liquid particle system, converting pixel coordinates to Box2D units
 * at 120 pixels per unit. It spawns water and wall particle groups, counts or removes particles
 * inside circle, box or polygon regions, and builds kinematic bodies made only of edges that form
 * pipe, bend, fork, funnel and end-cap blocks. Most body builders reuse the shared bodyDef and
 * fixDef, resetting type, position and material before each createBody. The polygon and box
 * removals can queue pooled splash actions, which updateWaterDisposePlayAction later returns to
 * the pool. setStage and setMStage must be called before any removal that spawns an action, and
 * setMatrix4 before debug drawing.
 */
package com.norvero.plumberMole.liquid;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Transform;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.norvero.plumberMole.actions.WaterDisposePlayAction;
import com.norvero.plumberMole.scene.MyGame;
import com.norvero.plumberMole.util.Settings;
import com.norvero.plumberMole.util.ZStage;

import finnstr.libgdx.liquidfun.ParticleDef;
import finnstr.libgdx.liquidfun.ParticleDef.ParticleType;
import finnstr.libgdx.liquidfun.ParticleGroup;
import finnstr.libgdx.liquidfun.ParticleGroupDef;
import finnstr.libgdx.liquidfun.ParticleSystem;
import finnstr.libgdx.liquidfun.ParticleSystemDef;

/**
 * Each instance owns its own world, but the material and thickness values below are static and
 * shared by every instance.
 */
public class WaterParticleSystem {

	// Box2D单位到像素的比例，也就是说120个像素是1个Box2D单位
	private static final float BOX_TO_WORLD = 120f;
	// 像素到Box2D单位的比例 1/120f
	private static final float WORLD_TO_BOX = 1 / BOX_TO_WORLD;
	/**
	 * Static and non-final, and read only when particleContact is allocated, so a change here
	 * affects only systems constructed afterwards.
	 */
	public static int MaxParticleCnt = 5000;
	// 密度
	private static float density = 0;
	// 摩擦力
	private static float friction = 0;
	// 恢复力
	private static float restitution = 0; // elasticity of the block
	// 薄壁
	private static float blockThick = 1f / 3;
	// 管子的厚度
	private static float pipeThick = 1f / 3;
	/**
	 * Outer pipe wall as a fraction of block width: 1/3 + 1/3 = 2/3, so every pipe runs between
	 * 1/3 and 2/3 of a block.
	 */
	private static float TotelThick = blockThick + pipeThick;
	// 每小球半径
	private static float PARTICLRADIUS = Math.max(MyGame.realWidth / 75f, 5f);
	/**
	 * Sixteen points per full circle, so each step is 22.5 degrees and quarter j spans point
	 * indices 4j to 4j+4.
	 */
	private static int CirclePointCnt = 16;

	private static final Color blue = new Color(0, 1, 1, 1);
	/**
	 * Projection for the debug outline only; it has to be set through setMatrix4 before a debug
	 * draw.
	 */
	private Matrix4 mt4;

	/**
	 * Play-area size in pixels, read only by createWalls to place the boundary edges.
	 */
	private float width;
	private float height;
	private World mWorld;

	private ParticleSystem particle_system;

	/**
	 * Reused template: each builder that uses it overwrites type and position before createBody,
	 * so values left from an earlier call do not leak into the next body.
	 */
	private BodyDef bodyDef;

	/**
	 * Shared fixture template; builders reset density, friction and restitution to the static
	 * values and assign a new shape before each createFixture.
	 */
	private FixtureDef fixDef;
	/**
	 * Block width in Box2D units, written by createForkBlock and read by createSmallCircleInBlock
	 * for the end points of its connecting edges.
	 */
	private float blockWidth;
	/**
	 * Game stage whose camera offsets the overlay splash position and which receives the
	 * side-removal splash actions.
	 */
	private Stage stage;
	/**
	 * Overlay stage that receives splash actions from the two-argument add method, with positions
	 * scaled from screen pixels to its own size.
	 */
	private Stage mstage;

	/**
	 * Sized from MaxParticleCnt at construction; init resets only the counter, not the array
	 * contents.
	 */
	public int[] particleContact = new int[MaxParticleCnt];
	public int particleContactCnt;

	/**
	 * Holds only the most recently obtained splash action; activeDisposeActions is what tracks all
	 * live ones.
	 */
	private WaterDisposePlayAction waterDisposePlayAction;
	/**
	 * Actions obtained from the pool and not yet returned; updateWaterDisposePlayAction frees the
	 * ones that are no longer alive.
	 */
	private Array<WaterDisposePlayAction> activeDisposeActions = new Array<WaterDisposePlayAction>();
	// 动画缓冲池
	private Pool<WaterDisposePlayAction> disposeActionPool = new Pool<WaterDisposePlayAction>() {
		@Override
		protected WaterDisposePlayAction newObject() {
			return new WaterDisposePlayAction();
		}
	};

	/**
	 * w and h are the play area in pixels, kept for createWalls; the world and particle system are
	 * built here, but no boundary exists until createBox2DWorld runs.
	 */
	public WaterParticleSystem(float w, float h) {
		this.width = w;
		this.height = h;
		// Gravity scales with screen width: a 1080-pixel-wide screen gives a downward pull of 2
		// units per second squared.
		Vector2 gravity = new Vector2(0, -MyGame.realWidth / 540f);
		// The second World argument is the sleep flag, so resting bodies are never put to sleep.
		mWorld = new World(gravity, false);
		ParticleSystemDef systemDef = new ParticleSystemDef();
		// Particle radius in units: a 720-pixel-wide screen gives max(9.6, 5) = 9.6 pixels, which
		// is 0.08 units; narrow screens bottom out at 5 pixels.
		systemDef.radius = PARTICLRADIUS * WORLD_TO_BOX;
		systemDef.dampingStrength=0;
		particle_system = new ParticleSystem(mWorld, systemDef);
		bodyDef = new BodyDef();
		fixDef = new FixtureDef();
		collectedStarCnt = 0;
		// The isDebug field initializer runs before this constructor body, so the renderer is
		// created only when that flag is true.
		if(isDebug){
			shapeRender = new ShapeRenderer();
			shapeRender.setColor(1, 0, 0, 1);
		}
	}

	public void init() {
		// Resets only the contact counter; entries already in particleContact stay until they are
		// overwritten.
		particleContactCnt = 0;
	}

	public void setStage(Stage s) {
		stage = s;
	}

	public void setMStage(ZStage ms) {
		mstage = ms;
	}

	public void SetPause(boolean ok) {
		// The null check lets pause be requested before or without a particle system.
		if (particle_system != null) {
			particle_system.setPaused(ok);
		}
	}

	/* 设置 matrix4 */
	public void setMatrix4(Matrix4 mt) {
		mt4 = mt;
	}

	/** 创建墙壁 */
	public void createBox2DWorld() {
		// Each call adds another static body with four boundary edges, so it should run once per
		// world.
		createWalls();
	}

	/** 获取World */
	public World getWorld() {
		return this.mWorld;
	}

	/** 创建墙壁 */
	private void createWalls() {
		// 创建边界形状
		EdgeShape edge = new EdgeShape();
		// createFixture clones the shape, so one EdgeShape is re-set for each side in turn and
		// disposed after the last fixture.
		FixtureDef boxShapeDef = new FixtureDef();
		boxShapeDef.shape = edge;
		bodyDef.type = BodyType.StaticBody;
		bodyDef.position.set(0, 0);
		Body groundBody = mWorld.createBody(bodyDef);

		// Bottom, left, right and top edges of the pixel area, converted to units; for example 720
		// pixels becomes 6 units.
		edge.set(new Vector2(0, 0), new Vector2(width * WORLD_TO_BOX, 0));
		groundBody.createFixture(boxShapeDef);
		edge.set(new Vector2(0, 0), new Vector2(0, height * WORLD_TO_BOX));
		groundBody.createFixture(boxShapeDef);
		edge.set(new Vector2(width * WORLD_TO_BOX, 0), new Vector2(width * WORLD_TO_BOX, height * WORLD_TO_BOX));
		groundBody.createFixture(boxShapeDef);
		edge.set(new Vector2(0, height * WORLD_TO_BOX), new Vector2(width * WORLD_TO_BOX, height * WORLD_TO_BOX));
		groundBody.createFixture(boxShapeDef);
		edge.dispose();
	}

	/** getParticlSystem() */
	public ParticleSystem getParticlSystem() {
		return particle_system;
	}

	/**
	 * 创建圆内的粒子
	 * 
	 * @param pX
	 * @param pY
	 * @param radius
	 */
	public ParticleGroup createCircleParticlesGroup(float pX, float pY, float radius) {
		ParticleGroup group = null;
		// Spawns only when 300 more particles still fit under Settings.waterTotleCnt and the frame
		// rate is at least 5; with a limit of 2000 and 1750 live particles, 2050 exceeds it and
		// null is returned.
		if (particle_system.getParticleCount() + 300 <= Settings.waterTotleCnt&&Gdx.graphics.getFramesPerSecond()>=5) {
			ParticleGroupDef mParticleGroupDef = new ParticleGroupDef();
			mParticleGroupDef.color.set(blue);
			mParticleGroupDef.flags.add(ParticleType.b2_waterParticle);
			mParticleGroupDef.flags.add(ParticleType.b2_colorMixingParticle);
			CircleShape parShape = new CircleShape();
			// Radius and centre arrive in pixels and are scaled to units here.
			parShape.setRadius(radius * WORLD_TO_BOX);
			mParticleGroupDef.shape = parShape;
			mParticleGroupDef.position.set(pX * WORLD_TO_BOX, pY * WORLD_TO_BOX);
			group = particle_system.createParticleGroup(mParticleGroupDef);
			parShape.dispose();

		}
		return group;
	}

	/**
	 * 创建任意多边形粒子
	 * 
	 * @param vertices
	 * @param pX
	 * @param pY
	 */
	public ParticleGroup createPolygonParticlesGroup(float[] vertices, float pX, float pY) {
		ParticleGroupDef mParticleGroupDef = new ParticleGroupDef();
		mParticleGroupDef.color.set(blue);
		mParticleGroupDef.flags.add(ParticleType.b2_waterParticle);
		mParticleGroupDef.flags.add(ParticleType.b2_colorMixingParticle);
		PolygonShape parShape = new PolygonShape();
		// The vertices go to the shape unscaled, so they must already be in Box2D units, relative
		// to the pixel position (pX, pY) converted below.
		parShape.set(vertices);
		mParticleGroupDef.shape = parShape;
		mParticleGroupDef.position.set(pX * WORLD_TO_BOX, WORLD_TO_BOX * pY);
		ParticleGroup group= particle_system.createParticleGroup(mParticleGroupDef);
		parShape.dispose();
		
		// Logs the size of every new polygon group.
		Gdx.app.log("pmx group.getParticleCount()", group.getParticleCount()+"ccc");
		return group;
	}

	/**
	 * 创建一个粒子大小的圆形粒子组
	 * 
	 * @param pX
	 * @param pY
	 * @param group
	 */
	public ParticleGroup createOneParticlesGroup(float pX, float pY, ParticleGroup group) {

		ParticleGroupDef mParticleGroupDef = new ParticleGroupDef();
		mParticleGroupDef.color.set(blue);
		mParticleGroupDef.flags.add(ParticleType.b2_waterParticle);
		mParticleGroupDef.flags.add(ParticleType.b2_colorMixingParticle);
		CircleShape parShape = new CircleShape();
		// Sized to the radius of a single particle, so the group is as small as the particle
		// system allows.
		parShape.setRadius(PARTICLRADIUS * WORLD_TO_BOX);
		mParticleGroupDef.shape = parShape;
		mParticleGroupDef.position.set(pX * WORLD_TO_BOX, WORLD_TO_BOX * pY);
		mParticleGroupDef.group = group;
		ParticleGroup presult=particle_system.createParticleGroup(mParticleGroupDef);
		parShape.dispose();
		return presult;

	}

	/**
	 * 创建矩形粒子
	 * 
	 * @param w
	 * @param h
	 * @param pX
	 * @param pY
	 */
	public ParticleGroup createRectangleParticlesGroup(float w, float h, float pX, float pY) {
		ParticleGroupDef mParticleGroupDef = new ParticleGroupDef();
		mParticleGroupDef.color.set(blue);
		mParticleGroupDef.flags.add(ParticleType.b2_waterParticle);
		mParticleGroupDef.flags.add(ParticleType.b2_colorMixingParticle);
		PolygonShape parShape = new PolygonShape();
		// setAsBox takes half extents, so w and h are half the size in pixels; w = 60 gives a
		// group 120 pixels wide centred on (pX, pY).
		parShape.setAsBox(w * WORLD_TO_BOX, h * WORLD_TO_BOX);
		mParticleGroupDef.shape = parShape;
		mParticleGroupDef.position.set(pX * WORLD_TO_BOX, WORLD_TO_BOX * pY);
		ParticleGroup presult=particle_system.createParticleGroup(mParticleGroupDef);
		parShape.dispose();
		return presult;
	}

	/**
	 * 创建矩形框（墙）
	 * 
	 * @param w
	 * @param h
	 * @param pX
	 * @param pY
	 * @return
	 */
	public ParticleGroup createRectangleSolidParticlesGroup(float w, float h, float pX, float pY) {
		// Same layout as the rectangle water group, but black and flagged as wall and barrier
		// particles rather than water; w and h are again half extents.
		ParticleGroupDef mParticleGroupDef = new ParticleGroupDef();
		mParticleGroupDef.color.set(0, 0, 0, 1f);
		mParticleGroupDef.flags.add(ParticleType.b2_wallParticle);
		mParticleGroupDef.flags.add(ParticleType.b2_barrierParticle);
		PolygonShape parShape = new PolygonShape();
		parShape.setAsBox(w * WORLD_TO_BOX, h * WORLD_TO_BOX);
		mParticleGroupDef.shape = parShape;
		mParticleGroupDef.position.set(pX * WORLD_TO_BOX, WORLD_TO_BOX * pY);
		ParticleGroup presult=particle_system.createParticleGroup(mParticleGroupDef);
		parShape.dispose();
		return presult;
	}

	/**
	 * 创建任意形状的（墙）
	 * @param vertices
	 * @param pX
	 * @param pY
	 * @return
	 */
	public ParticleGroup createPolygonSolidParticlesGroup(float[] vertices, float pX, float pY) {
		ParticleGroupDef mParticleGroupDef = new ParticleGroupDef();
		mParticleGroupDef.color.set(0, 0, 0, 1f);
		mParticleGroupDef.flags.add(ParticleType.b2_wallParticle);
		mParticleGroupDef.flags.add(ParticleType.b2_barrierParticle);
		PolygonShape parShape = new PolygonShape();
		// As with the water polygon, the vertices are taken in units and only the position is
		// converted.
		parShape.set(vertices);
		mParticleGroupDef.shape = parShape;
		mParticleGroupDef.position.set(pX * WORLD_TO_BOX, pY * WORLD_TO_BOX);
		ParticleGroup presult=particle_system.createParticleGroup(mParticleGroupDef);
		parShape.dispose();
		return presult;
	}

	/**
	 * destory water,with Black block hit 擦去水
	 * 
	 * @param x
	 * @param y
	 * @param radius
	 */
	public int disposeWallCircleWater(float x, float y,float radius) {
		// Radius and centre are in pixels; it returns the count reported by the library and spawns
		// no splash action.
		CircleShape shape = new CircleShape();
		shape.setRadius(radius * WORLD_TO_BOX);
		Transform ptransform = new Transform(new Vector2(x * WORLD_TO_BOX, WORLD_TO_BOX * y), 0);
		int particleNum  = particle_system.destroyParticleInShapeByFlag(shape, ptransform);
		shape.dispose();
		return particleNum;
	}
	
	/**
	 * particle in CircleShape count
	 * 
	 * @param x
	 * @param y
	 * @param radius
	 */
	public int CountParticleInCircle(float x, float y,float radius) {
		CircleShape shape = new CircleShape();
		shape.setRadius(radius * WORLD_TO_BOX);
		Transform ptransform = new Transform(new Vector2(x * WORLD_TO_BOX, WORLD_TO_BOX * y), 0);
		// Counts only; nothing is destroyed and no action is spawned.
		int particleNum  = particle_system.countParticlesInShape(shape, ptransform);
		shape.dispose();
		return particleNum;
	}

	/**
	 * particle in Rectangle count
	 * 
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public int CountParticleInRectangle(float x, float y,float width,float height) {
		PolygonShape shape = new PolygonShape();
		PolygonShape parShape = new PolygonShape();
		// Half extents again: width 60 covers 120 pixels centred on (x, y).
		parShape.setAsBox(width * WORLD_TO_BOX, height * WORLD_TO_BOX);
		Transform ptransform = new Transform(new Vector2(x * WORLD_TO_BOX, WORLD_TO_BOX * y), 0);
		int particleNum  = particle_system.countParticlesInShape(parShape, ptransform);
		shape.dispose();
		parShape.dispose();
		return particleNum;
	}
	

	/**
	 * add waterDispose Action
	 * 
	 * @param x
	 * @param y
	 */

	private void addWaterDisposePlayAction(float x, float y) {
		// obtain returns a freed action when one is available, otherwise a new one from newObject.
		waterDisposePlayAction = disposeActionPool.obtain();
		// Maps pixels onto the overlay: with realWidth 720 and an overlay 360 wide, x = 360
		// becomes 180; with the camera at y 1000 and realHeight 1280, y = 1000 gives (0 + 640) /
		// 1280 = 0.5, which is mid height.
		waterDisposePlayAction.init(mstage, x / MyGame.realWidth * mstage.getWidth(), (y - stage.getCamera().position.y + MyGame.realHeight / 2) / MyGame.realHeight * mstage.getHeight());
		activeDisposeActions.add(waterDisposePlayAction);
	}

	/**
	 * add waterDispose Action with the out of fluid direction flags
	 * 
	 * @param s
	 * @param x
	 * @param y
	 * @param Xout
	 *            shift left by the action width
	 * @param Yout
	 *            shift down by the action height
	 */

	private void addWaterDisposePlayAction(Stage s, float x, float y, boolean Xout, boolean Yout) {
		// Coordinates are used as given, in the target stage's own units, with no camera or size
		// mapping.
		waterDisposePlayAction = disposeActionPool.obtain();
		if (Xout) {
			// Xout wins: when both flags are set, only the leftward shift by the action width is
			// applied.
			waterDisposePlayAction.init(s, x - waterDisposePlayAction.getWidth(), y);
		} else {
			if (Yout) {
				waterDisposePlayAction.init(s, x, y - waterDisposePlayAction.getHeight());
			} else {
				waterDisposePlayAction.init(s, x, y);
			}

		}
		activeDisposeActions.add(waterDisposePlayAction);
	}

	/**
	 * update waterDispose Action
	 */

	public void updateWaterDisposePlayAction() {
		// Walking from the end means removeIndex never shifts an entry that is yet to be visited.
		int len = activeDisposeActions.size;
		// 我们在使用局部变量的地方使用这种反向样式
		for (int i = len; --i >= 0;) {
			WaterDisposePlayAction item = activeDisposeActions.get(i);
			if (!item.alive) {
				activeDisposeActions.removeIndex(i);
				// Freed actions go back to the pool for later obtain calls.
				disposeActionPool.free(item);
			}
		}
	}

	/**
	 * destory water,with Black block hit 擦去水
	 * 
	 * @param x
	 * @param y
	 * @param vertices
	 */
	public int disposePolygonShapeWater(float x, float y, Vector2[] vertices) {
		// Vertices are in units relative to (x, y), and (x, y) is in pixels.
		PolygonShape parShape = new PolygonShape();
		parShape.set(vertices);
		Transform ptransform = new Transform(new Vector2(x * WORLD_TO_BOX, WORLD_TO_BOX * y), 0);
		int num = particle_system.destroyParticleInShape(parShape, ptransform);
		parShape.dispose();
		if (num != 0) {
			// The reported removal point is scaled by BOX_TO_WORLD into pixels to match the pixel
			// input of the two-argument add method.
			addWaterDisposePlayAction(particle_system.getParticleDisposeX() * BOX_TO_WORLD, particle_system.getParticleDisposeY() * BOX_TO_WORLD);
		}
		return num;
	}

	// 控制测试
	public int collectedStarCnt = 0;
	/**
	 * Created only in debug mode and null otherwise, so it is used only inside isDebug checks.
	 */
	private ShapeRenderer shapeRender;
	
	/**
	 * destory water,with Black block hit 擦去水
	 * 
	 * @param x
	 * @param y
	 * @param vertices
	 */
	public int disposePolygonShapeWater(float x, float y, float[] vertices) {

		// Draws the polygon in pixels: each unit vertex times 120 plus the offset, an edge between
		// each consecutive pair, then a closing edge from the last vertex back to the first.
		if(isDebug){
			shapeRender.setProjectionMatrix(mt4);
			shapeRender.begin(ShapeType.Line);
			int pre = 0;
			for (int i = 2; i < vertices.length; i += 2) {
				shapeRender.line(vertices[pre] * BOX_TO_WORLD + x, vertices[pre + 1] * BOX_TO_WORLD + y, vertices[i] * BOX_TO_WORLD + x, vertices[i + 1] * BOX_TO_WORLD + y);
				pre = i;
			}

			shapeRender.line(vertices[pre] * BOX_TO_WORLD + x, vertices[pre + 1] * BOX_TO_WORLD + y, vertices[0] * BOX_TO_WORLD + x, vertices[1] * BOX_TO_WORLD + y);
			shapeRender.end();
		}
		PolygonShape parShape = new PolygonShape();
		parShape.set(vertices);
		Transform ptransform = new Transform(new Vector2(x * WORLD_TO_BOX, y * WORLD_TO_BOX), 0);
		// The removal itself matches the Vector2 overload: unit vertices placed at the pixel
		// offset.
		int num = particle_system.destroyParticleInShape(parShape, ptransform);
		parShape.dispose();
		if (num != 0) {
			addWaterDisposePlayAction(particle_system.getParticleDisposeX() * BOX_TO_WORLD, particle_system.getParticleDisposeY() * BOX_TO_WORLD);
		}

		return num;
	}
	/**
	 * destory waterInCircle ,with Black block hit 擦去水
	 * 
	 * @param x
	 * @param y
	 * @param radius
	 */
	public int disposeCircleWater(float x, float y,float radius) {
		// Destroys with no splash action, unlike the box and polygon removals.
		CircleShape shape = new CircleShape();
		shape.setRadius(radius * WORLD_TO_BOX);
		Transform ptransform = new Transform(new Vector2(x * WORLD_TO_BOX, WORLD_TO_BOX * y), 0);
		int count = particle_system.destroyParticleInShape(shape, ptransform);
		shape.dispose();
		return count;
	}

	/**
	 * destory water in Rectangle
	 * 
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public int disposePolygonShapeWater(float x, float y, float width, float height) {
		PolygonShape shape = new PolygonShape();
		// Takes the full size and halves it: width 120 pixels becomes a half extent of 0.5 units,
		// a box centred on (x, y).
		shape.setAsBox((width / 2) * WORLD_TO_BOX, (height / 2) * WORLD_TO_BOX);
		Transform ptransform = new Transform(new Vector2(x * WORLD_TO_BOX, WORLD_TO_BOX * y), 0);
		int count = particle_system.destroyParticleInShape(shape, ptransform);
		shape.dispose();
		if (count != 0) {
			addWaterDisposePlayAction(particle_system.getParticleDisposeX() * BOX_TO_WORLD, particle_system.getParticleDisposeY() * BOX_TO_WORLD);
		}
		return count;
	}
	
	/**
	 * destory water in Rectangle Side
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param type
	 * @return
	 */
	public int disposePolygonShapeWater(float x, float y, float width, float height,int type) {
		PolygonShape shape = new PolygonShape();
		shape.setAsBox((width / 2) * WORLD_TO_BOX, (height / 2) * WORLD_TO_BOX);
		// The centre is shifted by half the size, so (x, y) is the lower-left corner here, unlike
		// the overload above, where it is the centre.
		Transform ptransform = new Transform(new Vector2(((width / 2) + x) * WORLD_TO_BOX, (( height / 2)+y )* WORLD_TO_BOX), 0);
		int count = particle_system.destroyParticleInShape(shape, ptransform);
		shape.dispose();
		if (count != 0) {
			// type selects the side the splash sits on: 1 at the bottom edge, shifted down by the
			// action height; 2 at the top; 3 at the right; 4 at the left, shifted left by the
			// action width; any other value spawns nothing.
			if(type==1){
				addWaterDisposePlayAction(stage, BOX_TO_WORLD * particle_system.getParticleDisposeX(), y, false, true);
			}else if(type==2){
				addWaterDisposePlayAction(stage, BOX_TO_WORLD * particle_system.getParticleDisposeX(), y+height, false, false);
			}else if(type==3){
				addWaterDisposePlayAction(stage, x+width, BOX_TO_WORLD * particle_system.getParticleDisposeY(), false, false);
			}else if(type==4){
				addWaterDisposePlayAction(stage, x, BOX_TO_WORLD * particle_system.getParticleDisposeY(), true, false);
			}
		}
		return count;
	}
	

	/**
	 * 创建一对存在盒子内的粒子，center为x,y
	 * 
	 * @param x
	 * @param y
	 */
	public void createWater(float x, float y) {
		ParticleDef pdf = new ParticleDef();
		pdf.color.set(0, 0, 1, 1);
		pdf.flags.add(ParticleType.b2_waterParticle);
		pdf.flags.add(ParticleType.b2_colorMixingParticle);
		pdf.position.set(x * WORLD_TO_BOX, y * WORLD_TO_BOX);

		ParticleDef pdf1 = new ParticleDef();
		pdf1.color.set(0, 0, 1, 1);
		// getParticleRadius is already in units, so it is added after x is converted; the two
		// particles created sit one radius either side of (x, y).
		pdf1.position.set(x * WORLD_TO_BOX+particle_system.getParticleRadius(), y * WORLD_TO_BOX);
		pdf1.flags.add(ParticleType.b2_waterParticle);
		pdf1.flags.add(ParticleType.b2_colorMixingParticle);
		particle_system.createParticle(pdf1);
		
		ParticleDef pdf2 = new ParticleDef();
		pdf2.color.set(0, 0, 1, 1);
		pdf2.position.set(x * WORLD_TO_BOX-particle_system.getParticleRadius(), y * WORLD_TO_BOX);
		particle_system.createParticle(pdf2);
	}

	/**
	 * Returns the shared template itself, so changes made by a caller carry into later bodies
	 * unless a builder overwrites those fields.
	 */
	public BodyDef getBodyDef() {
		return bodyDef;
	}

	// 获得fixtureDef
	public FixtureDef getFixtureDef() {
		return fixDef;
	}

	/**
	 * create a circle border made of edges
	 * 
	 * @param x
	 *            circle center
	 * @param y
	 *            circle center
	 * @param radius
	 * @return Body Object
	 */
	public Body createCircle(float x, float y, float radius) {
		// The body sits at the circle centre, and every edge point below is local to it.
		bodyDef.type = BodyType.KinematicBody;
		bodyDef.position.set(x * WORLD_TO_BOX, y * WORLD_TO_BOX);
		Body body = mWorld.createBody(bodyDef);
		int num = CirclePointCnt;
		fixDef.density = density;
		fixDef.friction = friction;
		fixDef.restitution = restitution;
		float px=0,py=0;
		EdgeShape shape =new EdgeShape();
		for(int i=0;i<num;i++){
			// The index is rotated by 4, so i = 0 is 90 degrees, i = 12 is 0 degrees and i = 15 is
			// 67.5 degrees.
			float angle = (float) ((float) (i+4) % num / num * Math.PI * 2);
			float bx = (float) (radius * Math.cos(angle));
			float by = (float) (radius * Math.sin(angle));
			shape.set(new Vector2(px * WORLD_TO_BOX, py * WORLD_TO_BOX),new Vector2(bx * WORLD_TO_BOX, by * WORLD_TO_BOX));
			px = bx;
			py = by;
			fixDef.shape = shape;
			// The i = 0 edge starts at the origin and the i = 1 edge runs from 90 to 112.5
			// degrees; skipping both and adding no closing edge leaves 14 edges with an opening
			// between 67.5 and 112.5 degrees at the top.
			if(i>1){
				body.createFixture(fixDef);
			}
		}
		shape.dispose();
		return body;
	}
	/**
	 * create An hollow 4 fragment circle
	 * 
	 * @param x
	 *            circle center
	 * @param y
	 *            circle center
	 * @param radiusIn
	 * @param radiusOut
	 * @param flag
	 *            bit mask of the quarters to build, bit j is the j-th
	 *            quarter counterclockwise from the X axis
	 * @return Body Object
	 */
	public Body createHollowCircle(float x, float y, float radiusIn, float radiusOut, int flag) {
		// Recovers the block width from the inner radius: createCircleBlock passes width/3, so
		// this yields the original width again.
		float width=radiusIn/blockThick;
		bodyDef.type = BodyType.KinematicBody;
		// Moves the centre to the corner that the arc curves around: 1 bottom-left, 2
		// bottom-right, 4 top-right, 8 top-left, 5 starts at bottom-left and 10 at bottom-right;
		// any other flag keeps (x, y).
		if (flag == 1) {
		} else if (flag == 2) {
			x = x+width;
		} else if (flag == 4) {
			x = x+width;
			y = y+width;
		}else if(flag == 8){
			y=y+width;
		}else if(flag==5){
		}else if (flag == 10) {
			x = x+width;
		} 
		bodyDef.position.set(x * WORLD_TO_BOX, y * WORLD_TO_BOX);
		Body body = mWorld.createBody(bodyDef);
		int num = CirclePointCnt;
		fixDef.density = density;
		fixDef.friction = friction;
		fixDef.restitution = restitution;
		float px=0,py=0;
		EdgeShape shape =new EdgeShape();
		for(int j=0;j<4;j++){
			// Bit j draws quarter j, covering indices 4j to 4j+4; for example flag 5 draws
			// quarters 0 and 2.
			if((1<<j & flag) != 0){
				int s=j*num/4;
				int t=(j+1)*num/4;
				for(int i=s;i<=t;i++){
					float angle = (float) ((float) (i) / num * Math.PI * 2);
					float bx = (float) (radiusIn * Math.cos(angle));
					float by = (float) (radiusIn * Math.sin(angle));
					// For the two-quarter flags, the second arc is moved to the opposite corner:
					// quarter 2 of flag 5 by (+width, +width), and quarter 3 of flag 10 by
					// (-width, +width) from the shifted centre.
					if(flag==5&&j==2){
						shape.set(new Vector2((px+width) * WORLD_TO_BOX, (py+width) * WORLD_TO_BOX),new Vector2((bx+width) * WORLD_TO_BOX, (by+width) * WORLD_TO_BOX));
					}else if(flag==10&&j==3){
						shape.set(new Vector2((px-width) * WORLD_TO_BOX, (py+width) * WORLD_TO_BOX),new Vector2((bx-width) * WORLD_TO_BOX, (by+width) * WORLD_TO_BOX));
					}else{
						shape.set(new Vector2(px * WORLD_TO_BOX, py * WORLD_TO_BOX),new Vector2(bx * WORLD_TO_BOX, by * WORLD_TO_BOX));
					}
					px = bx;
					py = by;
					fixDef.shape = shape;
					// i == s only seeds px and py, so no edge is built from the previous arc end
					// or the origin.
					if(i!=s){
						body.createFixture(fixDef);
					}
				}
				// Repeats the arc at radiusOut; its first step again only seeds, so the inner and
				// outer arcs are not joined.
				for(int i=s;i<=t;i++){
					// A new EdgeShape is made on every outer-arc step after disposing the old
					// one. The last shape is disposed at the end of the method.
					shape.dispose();
					shape = new EdgeShape();
					float angle = (float) ((float) (i) / num * Math.PI * 2);
					float bx = (float) (radiusOut * Math.cos(angle));
					float by = (float) (radiusOut * Math.sin(angle));
					if(flag==5&&j==2){
						shape.set(new Vector2((px+width) * WORLD_TO_BOX, (py+width) * WORLD_TO_BOX),new Vector2((bx+width) * WORLD_TO_BOX, (by+width) * WORLD_TO_BOX));
					}else if(flag==10&&j==3){
						shape.set(new Vector2((px-width) * WORLD_TO_BOX, (py+width) * WORLD_TO_BOX),new Vector2((bx-width) * WORLD_TO_BOX, (by+width) * WORLD_TO_BOX));
					}else{
						shape.set(new Vector2(px * WORLD_TO_BOX, py * WORLD_TO_BOX),new Vector2(bx * WORLD_TO_BOX, by * WORLD_TO_BOX));
					}
					px = bx;
					py = by;
					fixDef.shape = shape;
					if(i!=s){
						body.createFixture(fixDef);
					}
				}
			}
		}
		shape.dispose();
		return body;
	}
	
	/**
	 * Adds the fixture at once, so re-setting the shared shape for the next edge leaves this
	 * fixture as it was.
	 */
	private void setEdgeShape(EdgeShape shape,FixtureDef fixDef,Body body,Vector2 v1,Vector2 v2){
		shape.set(v1,v2);
		fixDef.shape = shape;
		body.createFixture(fixDef);
	}
	
	public Body createCircleBlock(float x, float y,float width, int flag) {
		// Inner radius width/3 and outer radius 2width/3, matching the pipe walls of the straight
		// blocks.
		return createHollowCircle(x, y, width*blockThick, width*TotelThick, flag);
	}
	/**
	 * createWaterInBlock
	 * @param x
	 * @param y
	 * @param width
	 * @param flag
	 * @return
	 */
	public Body createWaterInBlock(float x, float y,float width, int flag) {
		// Lower-left corner in pixels; the edge points below are local and scaled by the block
		// width in units.
		bodyDef.type = BodyType.KinematicBody;
		bodyDef.position.set(x * WORLD_TO_BOX, y * WORLD_TO_BOX);
		Body body = mWorld.createBody(bodyDef);
		body.setGravityScale(0);
		fixDef.density = density;
		fixDef.friction = friction;
		fixDef.restitution = restitution;
		EdgeShape shape =new EdgeShape();
		float mWidth = width * WORLD_TO_BOX;
		// Funnel into a vertical pipe: diagonals from the two top corners down to (1/3, 1/2) and
		// (2/3, 1/2) of the block, then pipe walls at x = 1/3 and 2/3 running down to the bottom.
		if(flag==1||flag==2){//⎰
			setEdgeShape(shape, fixDef, body, new Vector2(0, mWidth), new Vector2(blockThick*mWidth, mWidth / 2));
			setEdgeShape(shape, fixDef, body, new Vector2(blockThick*mWidth, 0), new Vector2(blockThick*mWidth, mWidth / 2));
			setEdgeShape(shape, fixDef, body, new Vector2(mWidth, mWidth), new Vector2(TotelThick*mWidth, mWidth / 2));
			setEdgeShape(shape, fixDef, body, new Vector2(TotelThick*mWidth, 0), new Vector2(TotelThick*mWidth, mWidth / 2));
		}else if(flag ==3||flag ==5){//⎱
			// Left mouth bending into a horizontal pipe at y = 1/3 to 2/3: short edges meet at
			// (2/9, 2/3), the right diagonal comes down to (2/3, 1/2), and the lower wall runs
			// from x = 2/3 back to the left side at y = 1/3.
			setEdgeShape(shape, fixDef, body, new Vector2(0, mWidth), new Vector2(2*mWidth/9, TotelThick*mWidth));
			setEdgeShape(shape, fixDef, body, new Vector2(0, TotelThick*mWidth), new Vector2(2*mWidth/9, TotelThick*mWidth));
			setEdgeShape(shape, fixDef, body, new Vector2(mWidth, mWidth), new Vector2(TotelThick*mWidth, mWidth / 2));
			setEdgeShape(shape, fixDef, body, new Vector2(TotelThick*mWidth, blockThick*mWidth), new Vector2(TotelThick*mWidth, mWidth / 2));
			setEdgeShape(shape, fixDef, body, new Vector2(TotelThick*mWidth, blockThick*mWidth), new Vector2(0, blockThick*mWidth));
		}else if(flag ==4||flag ==6){//⎲
			// Mirror of the previous case, with the mouth on the right meeting at (7/9, 2/3) and
			// the lower wall at y = 1/3 running to the right side.
			setEdgeShape(shape, fixDef, body, new Vector2(mWidth, mWidth), new Vector2(7*mWidth/9, TotelThick*mWidth));
			setEdgeShape(shape, fixDef, body, new Vector2(mWidth, TotelThick*mWidth), new Vector2(7*mWidth/9, TotelThick*mWidth));
			setEdgeShape(shape, fixDef, body, new Vector2(0, mWidth), new Vector2(blockThick*mWidth, mWidth / 2));
			setEdgeShape(shape, fixDef, body, new Vector2(blockThick*mWidth, blockThick*mWidth), new Vector2(blockThick*mWidth, mWidth / 2));
			setEdgeShape(shape, fixDef, body, new Vector2(blockThick*mWidth, blockThick*mWidth), new Vector2(mWidth, blockThick*mWidth));
		}
		shape.dispose();
		return body;
	}
	/**
	 * @param x
	 * @param y
	 * @param shape
	 * @param fixDef
	 * @param body
	 * @param width
	 * @param f 起始点序号
	 * @param t 结束点序号，16为2pi
	 * @param flag 0代表只按照from pointer和to pointer 去创建圆弧
	 * 		  1-4代表再补一条连到端点的边，端点分别为
	 * 		  (0.5,0.56)、(0.5,0.44)、(0.44,0.5)、(0.56,0.5)乘以blockWidth
	 */
	private void createSmallCircleInBlock(float x, float y, EdgeShape shape,FixtureDef fixDef,Body body,float width,int f,int t,int flag){
		// px and py start at zero, so the i == f step only seeds the previous point and builds no
		// fixture.
		float px=0,py=0;
		for (int i = f; i <= t; i++) {
			float angle = (float) ((float) (i) / CirclePointCnt * Math.PI * 2);
			float bx = (float) (width * Math.cos(angle));
			float by = (float) (width * Math.sin(angle));
			shape.set(new Vector2(px + x, py + y), new Vector2(bx + x, by + y));
			px = bx;
			py = by;
			if (i != f) {
				fixDef.shape = shape;
				body.createFixture(fixDef);
			}
		}
		//最后补上一条连到端点(bx,by)的边
		float bx,by;
		// Flags 1 to 4 pick the fixed end point near the block centre, in block-width units; any
		// other flag stops after the arc.
		if(flag==1){
			bx=0.5f*blockWidth;
			by = 0.56f*blockWidth;
		}else if(flag==2){
			bx=0.5f*blockWidth;
			by = 0.44f*blockWidth;
		}else if(flag==3){
			by=0.5f*blockWidth;
			bx = 0.44f*blockWidth;
		}else if(flag==4){
			by=0.5f*blockWidth;
			bx = 0.56f*blockWidth;
		}else{
			return ;
		}
		
		// The partial end of the arc is the index that is not a multiple of 4, and t wins if both
		// qualify; for f = 12 and t = 14, k = 14, which is 315 degrees.
		int k=-1;
		if(f%4!=0){
			k=f;
		}
		if(t%4!=0){
			k=t;
		}
		if(k!=-1){ //f or t 不在4的整数倍的时候
			float angle = (float) ((float) (k) / CirclePointCnt * Math.PI * 2);
			px = (float) (width * Math.cos(angle));
			py = (float) (width * Math.sin(angle));
			// The arc end is offset by the centre, but the fixed point is already body-local and
			// is not offset.
			shape.set(new Vector2(px + x, py + y), new Vector2(bx , by ));
			fixDef.shape = shape;
			body.createFixture(fixDef);
		}
	}
	
	private void createSmallCircleInBlock(float x, float y, EdgeShape shape,FixtureDef fixDef,Body body,float width,int f,int t){
		// Flag 0 builds only the arc, with no connecting edge.
		createSmallCircleInBlock(x, y, shape, fixDef, body, width, f, t, 0);
	}
	
	/**
	 * createForkBlock
	 * 
	 * @param x
	 * @param y
	 * @param width
	 * @param flag
	 * @return
	 */
	public Body createForkBlock(float x, float y, float width, int flag) {
		// Must be set before any createSmallCircleInBlock call in this method, since those calls
		// read it for their end points.
		blockWidth=width* WORLD_TO_BOX;
		bodyDef.type = BodyType.KinematicBody;
		bodyDef.position.set(x * WORLD_TO_BOX, y * WORLD_TO_BOX);
		Body body = mWorld.createBody(bodyDef);
		body.setGravityScale(0);
		fixDef.density = density;
		fixDef.friction = friction;
		fixDef.restitution = restitution;
		float mWidth = width * WORLD_TO_BOX;
		EdgeShape shape =new EdgeShape();
		if(flag==1||flag==5){//⎰
			// Fork opening at the top: inner arcs of radius 1/3 around both top corners, then
			// outer arcs of radius 2/3 cut to 45 degrees and joined to (0.5, 0.56) of the block.
			createSmallCircleInBlock(0, mWidth, shape, fixDef, body, mWidth*blockThick, 12, 16);
			createSmallCircleInBlock(mWidth, mWidth, shape, fixDef, body, mWidth*blockThick, 8, 12);
			
			createSmallCircleInBlock(0, mWidth, shape, fixDef, body, mWidth*TotelThick, 12, 14,1);
			createSmallCircleInBlock(mWidth, mWidth, shape, fixDef, body, mWidth*TotelThick, 10, 12,1);
		}else if(flag ==2||flag ==6){//⎱
			// Fork opening at the bottom: the same arcs around both bottom corners, with the outer
			// ends meeting (0.5, 0.44).
			createSmallCircleInBlock(0, 0, shape, fixDef, body, mWidth*blockThick, 0, 4);
			createSmallCircleInBlock(mWidth, 0, shape, fixDef, body, mWidth*blockThick, 4, 8);
			
			createSmallCircleInBlock(0, 0, shape, fixDef, body, mWidth*TotelThick, 2, 4,2);
			createSmallCircleInBlock(mWidth, 0, shape, fixDef, body, mWidth*TotelThick, 4, 6,2);
		}else if(flag ==3||flag ==7){//⎲
			// Fork opening on the left: arcs around both left corners, with the outer ends meeting
			// (0.44, 0.5).
			createSmallCircleInBlock(0, 0, shape, fixDef, body, mWidth*blockThick, 0, 4);
			createSmallCircleInBlock(0, mWidth, shape, fixDef, body, mWidth*blockThick, 12, 16);
			
			createSmallCircleInBlock(0, 0, shape, fixDef, body, mWidth*TotelThick, 0, 2,3);
			createSmallCircleInBlock(0, mWidth, shape, fixDef, body, mWidth*TotelThick, 14, 16,3);
		}else if ( flag==4||flag==8){//⎳
			// Fork opening on the right: arcs around both right corners, with the outer ends
			// meeting (0.56, 0.5).
			createSmallCircleInBlock(mWidth, 0, shape, fixDef, body, mWidth*blockThick, 4, 8);
			createSmallCircleInBlock(mWidth, mWidth, shape, fixDef, body, mWidth*blockThick, 8, 12);
			
			createSmallCircleInBlock(mWidth, 0, shape, fixDef, body, mWidth*TotelThick, 6, 8,4);
			createSmallCircleInBlock(mWidth, mWidth, shape, fixDef, body, mWidth*TotelThick, 8, 10,4);
		}
		shape.dispose();
		return body;
	}
	/**
	 * create Block which has two pipes
	 * @param x
	 * @param y
	 * @param width
	 * @param flag
	 * @return
	 */
	public Body createFinalBlock(float x, float y, float width,  int flag) {
		// Chooses the half circle that caps the pipe: flag 4 the lower half, 5 the upper, 6 the
		// right and 7 the left; any other flag leaves the mask at 0 and draws no arc.
		int quarterMask=0;
		if(flag==4){
			quarterMask=(1<<2)+(1<<3);
		}else if(flag==5){
			quarterMask=(1<<0)+(1<<1);
		}else if(flag==6){
			quarterMask=(1<<3)+(1<<0);
		}else if(flag==7){
			quarterMask=(1<<1)+(1<<2);
		}
		// Half the pipe width: width 120 gives radius 20 pixels, so the cap spans 1/3 to 2/3 of
		// the block and meets the straight walls.
		float radiusIn = pipeThick * width / 2;
		bodyDef.type = BodyType.KinematicBody;
		bodyDef.position.set(x * WORLD_TO_BOX, y * WORLD_TO_BOX);
		Body body = mWorld.createBody(bodyDef);
		int num = CirclePointCnt;
		fixDef.density = density;
		fixDef.friction = friction;
		fixDef.restitution = restitution;
		float px=0,py=0;
		EdgeShape shape =new EdgeShape();
		for(int j=0;j<4;j++){
			if((1<<j & quarterMask) != 0){
				int s=j*num/4;
				int t=(j+1)*num/4;
				for(int i=s;i<=t;i++){
					float angle = (float) ((float) (i) / num * Math.PI * 2);
					// The arc is centred in the block, with points in pixels converted only when
					// the edge is set.
					float bx = (float) (radiusIn * Math.cos(angle)+width/2);
					float by = (float) (radiusIn * Math.sin(angle)+width/2);
					shape.set(new Vector2(px * WORLD_TO_BOX, py * WORLD_TO_BOX),new Vector2(bx * WORLD_TO_BOX, by * WORLD_TO_BOX));
					px = bx;
					py = by;
					fixDef.shape = shape;
					if(i!=s){
						body.createFixture(fixDef);
					}
				}
			}
		}
		float mWidth=width * WORLD_TO_BOX;
		// The two straight walls run from the block middle to the open side: up for 4, down for 5,
		// left for 6 and right for 7.
		if(flag==4){
			shape.set(new Vector2(blockThick*mWidth, mWidth/2), new Vector2(blockThick*mWidth, mWidth));
			fixDef.shape = shape;
			body.createFixture(fixDef);
			shape.set(new Vector2(TotelThick*mWidth, mWidth/2), new Vector2(TotelThick*mWidth, mWidth));
			fixDef.shape = shape;
			body.createFixture(fixDef);
		}else if(flag==5){
			shape.set(new Vector2(blockThick*mWidth, mWidth/2), new Vector2(blockThick*mWidth, 0));
			fixDef.shape = shape;
			body.createFixture(fixDef);
			shape.set(new Vector2(TotelThick*mWidth, mWidth/2), new Vector2(TotelThick*mWidth, 0));
			fixDef.shape = shape;
			body.createFixture(fixDef);
		}else if(flag==6){
			shape.set(new Vector2(0, blockThick*mWidth), new Vector2(mWidth / 2, blockThick*mWidth));
			fixDef.shape = shape;
			body.createFixture(fixDef);
			shape.set(new Vector2(0, TotelThick*mWidth), new Vector2(mWidth / 2, TotelThick*mWidth));
			fixDef.shape = shape;
			body.createFixture(fixDef);
		}else if(flag==7){
			shape.set(new Vector2(mWidth, blockThick*mWidth), new Vector2(mWidth / 2, blockThick*mWidth));
			fixDef.shape = shape;
			body.createFixture(fixDef);
			shape.set(new Vector2(mWidth, TotelThick*mWidth), new Vector2(mWidth / 2, TotelThick*mWidth));
			fixDef.shape = shape;
			body.createFixture(fixDef);
		}
		shape.dispose();
		return body;
	}
	/**
	 * createNormleBlock 创建一个方格墙 block型
	 * 
	 * @param x左下
	 * @param y
	 * @param width
	 * @param flag
	 *            2 竖直管道 ,3 水平管道 ,大于3时创建双管方块
	 * @return
	 */
	public Body createNormleBlock(float x, float y, float width, int flag) {
		// Flags above 3 go to the capped end-piece builder.
		if(flag>3){
			return createFinalBlock(x, y, width, flag);
		}
		bodyDef.type = BodyType.KinematicBody;
		bodyDef.position.set(x * WORLD_TO_BOX, y * WORLD_TO_BOX);
		Body body = mWorld.createBody(bodyDef);
		body.setGravityScale(0);
		fixDef.density = density;
		fixDef.friction = friction;
		fixDef.restitution = restitution;
		EdgeShape shape = new EdgeShape();
		float mWidth = width * WORLD_TO_BOX;
		// Flag 1 yields a body with no fixtures, so it blocks nothing.
		if (flag == 1) {

		} else if (flag == 2) {
			setEdgeShape(shape, fixDef, body, new Vector2(blockThick*mWidth, 0), new Vector2(blockThick*mWidth, mWidth));
			setEdgeShape(shape, fixDef, body, new Vector2(TotelThick*mWidth, 0), new Vector2(TotelThick*mWidth, mWidth));
		} else if (flag == 3) {
			setEdgeShape(shape, fixDef, body, new Vector2(mWidth, blockThick*mWidth), new Vector2(0, blockThick*mWidth));
			setEdgeShape(shape, fixDef, body, new Vector2(mWidth, TotelThick*mWidth), new Vector2(0, TotelThick*mWidth));

		} else {
			// Any other flag, that is 0 or negative, outlines the whole square.
			setEdgeShape(shape, fixDef, body, new Vector2(width*WORLD_TO_BOX, 0), new Vector2(width*WORLD_TO_BOX,width*WORLD_TO_BOX));
			setEdgeShape(shape, fixDef, body, new Vector2(width*WORLD_TO_BOX, width*WORLD_TO_BOX), new Vector2(0, width*WORLD_TO_BOX));
			setEdgeShape(shape, fixDef, body, new Vector2(0, width*WORLD_TO_BOX), new Vector2(0, 0));
			setEdgeShape(shape, fixDef, body, new Vector2(0, 0), new Vector2(width*WORLD_TO_BOX, 0));
		}
		shape.dispose();
		return body;
	}

	/** 世界中创建一个圆 dynamicBody */
	public Body createCircleBody(float pX, float pY, float pRadius) {
		// The dynamic circle takes the shared material but no gravity-scale change, so it falls
		// with the world gravity.
		bodyDef.type = BodyType.DynamicBody;
		bodyDef.position.set(pX * WORLD_TO_BOX, pY * WORLD_TO_BOX);
		Body body = mWorld.createBody(bodyDef);
		CircleShape shape = new CircleShape();
		shape.setRadius(pRadius * WORLD_TO_BOX);
		fixDef.density = density;
		fixDef.friction = friction;
		fixDef.shape = shape;
		fixDef.restitution = restitution;
		body.createFixture(fixDef);
		shape.dispose();
		return body;
	}

	/** 世界中创建一个矩形(三条边 kinematicbody) */
	public Body createRectangleKinematicBody(float x, float y, float width, float height, float angle) {
		// Uses its own BodyDef, so the shared bodyDef keeps its previous type and position.
		BodyDef bodyDef1 = new BodyDef();
		bodyDef1.type = BodyType.KinematicBody;
		Body body = mWorld.createBody(bodyDef1);
		// The angle is given in degrees: 90 becomes pi/2 radians; the position is the box centre.
		body.setTransform(x / BOX_TO_WORLD, y / BOX_TO_WORLD, (float) (angle / 180 * Math.PI));
		EdgeShape edge = new EdgeShape();

		// bottom
		edge.set(width / BOX_TO_WORLD / 2, -height / BOX_TO_WORLD / 2, -width / BOX_TO_WORLD / 2, -height / BOX_TO_WORLD / 2);
		// Only bottom, left and top edges are added, leaving the right side open; the first two
		// fixtures take whatever material fixDef still holds from earlier builders, since the
		// material is set only before the top edge.
		fixDef.shape = edge;
		body.createFixture(fixDef);

		// left
		edge.set(-width / BOX_TO_WORLD / 2, -height / BOX_TO_WORLD / 2, -width / BOX_TO_WORLD / 2, height / BOX_TO_WORLD / 2);
		fixDef.shape = edge;
		body.createFixture(fixDef);

		// top
		edge.set(-width / BOX_TO_WORLD / 2, height / BOX_TO_WORLD / 2, width / BOX_TO_WORLD / 2, height / BOX_TO_WORLD / 2);
		fixDef.density = density;
		fixDef.friction = friction;
		fixDef.restitution = restitution;
		fixDef.shape = edge;
		body.createFixture(fixDef);
		edge.dispose();
		return body;
	}

	/** create an Polygon border of kinematicBody */
	public Body createPolygonKinematicBody(float[] vs, float x, float y) {
		// Pairs flat values into points: {0, 0, 1, 0, 1, 1} becomes three vectors, and an odd
		// trailing value is dropped.
		Vector2[] vertices = new Vector2[vs.length / 2];
		for (int i = 0; i < vs.length / 2; i++) {
			vertices[i] = new Vector2(vs[i * 2], vs[i * 2 + 1]);
		}
		return createPolygonKinematicBody(vertices, x, y);
	}

	/** create an Polygon border of kinematicBody */
	public Body createPolygonKinematicBody(Vector2[] vertices, float x, float y) {

		int n = vertices.length;
		EdgeShape edge = new EdgeShape();
		FixtureDef boxShapeDef = new FixtureDef();
		boxShapeDef.shape = edge;
		bodyDef.type = BodyType.KinematicBody;
		// Unlike the other builders, the position is used unscaled, so x and y must already be in
		// units.
		bodyDef.position.set(x, y);
		Body body = mWorld.createBody(bodyDef);

		// The caller's vectors are scaled to units in place; each is scaled once, vertex 0 here
		// and the others as the loop reaches them.
		vertices[0].x *= WORLD_TO_BOX;
		vertices[0].y *= WORLD_TO_BOX;
		for (int i = 0; i < n; i++) {
			if (i + 1 == n) {
				// The last pass closes the outline from the first vertex to the last.
				edge.set(vertices[0], vertices[n - 1]);
			} else {
				vertices[i + 1].x *= WORLD_TO_BOX;
				vertices[i + 1].y *= WORLD_TO_BOX;
				edge.set(vertices[i], vertices[i + 1]);
			}
			body.createFixture(boxShapeDef);
		}
		edge.dispose();
		return body;
	}

	public void removeBody(Body mBody) {
		// A null body is ignored.
		if (mBody != null)
			mWorld.destroyBody(mBody);
	}
	
	/**
	 * Read in the constructor to decide whether the debug renderer exists, and in the float-vertex
	 * removal to draw outlines.
	 */
	private boolean isDebug=false;
}
