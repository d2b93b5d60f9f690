/*
 * Runs a LiquidFun water demo on libGDX. create builds a camera, a full-screen background sprite,
 * a Box2D world walled in on three sides, a particle system seeded with two square blue water
 * groups, and a steam system whose world is stepped alongside the main one. The input callbacks
 * only record state in fields, and inputUpdate turns that state into erasing or spawning at most
 * once per frame. Each render then steps both worlds, pushes the second seed group upward, and
 * draws the background and both particle systems. Pixel values become physics units through
 * WORDL_TO_BOX-style scaling: multiply by WORLD_TO_BOX, and multiply by BOX_TO_WORLD to go back.
 */
package com.badlogic.gdx.tests;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Transform;
import com.badlogic.gdx.physics.box2d.World;

import finnstr.libgdx.liquidfun.ParticleDef;
import finnstr.libgdx.liquidfun.ParticleGroup;
import finnstr.libgdx.liquidfun.ParticleGroupDef;
import finnstr.libgdx.liquidfun.ParticleSystem;
import finnstr.libgdx.liquidfun.ParticleSystemDef;

import java.util.ArrayList;
import java.util.List;

public class tests extends ApplicationAdapter implements InputProcessor{
	private OrthographicCamera camera;
	private SpriteBatch batch;
	private Texture texture;
	private Sprite sprite;
	private ParticleSystem mParticleSystem;
	private World mWorld;
	/**
	 * WORLD_TO_BOX and BOX_TO_WORLD are reciprocals, so 120 pixels equal one physics unit; a
	 * 720-pixel screen height becomes 6 units.
	 */
	private final static float WORLD_TO_BOX=0.00833333333f;
	private final static float BOX_TO_WORLD=120f;
	private Box2DDebugRenderer mDebugRenderer;
	private ParticleDebugRender01 mParticleDebugRenderer;
	public ParticleGroupDef mParticleGroupDef1;
	private ParticleGroupDef mParticleGroupDef2;
	private ParticleGroup pg;
	private List<ParticleGroup> mParticleRenderList = new ArrayList<ParticleGroup>(256);
	private final float CREATE_PARTICLE_FREQUENCY = 50;
	/**
	 * Seconds accumulated while a button is held, compared against the 0.02 s step in inputUpdate.
	 */
	private float mTotDelta = 0;
	private boolean mCreateParticles = false;
	/**
	 * Last pointer position in screen coordinates, whose Y axis points down; inputUpdate flips it
	 * before use.
	 */
	private float mPointerPosX=0,mPointerPosY=0;
	/**
	 * Holds Buttons.LEFT or Buttons.RIGHT while spawning or erasing, and -1 before any press.
	 */
	private int mCurrentButton = -1;
    private SteamParticleSystem mSteamParticleSystem;
	

	@Override
	public void create () {
		int w=Gdx.graphics.getWidth();
		int h=Gdx.graphics.getHeight();
		// A viewport of w by h centred at (w/2, h/2) maps one world unit to one pixel, with the
		// origin at the bottom-left corner.
		camera=new OrthographicCamera(w, h);
		camera.position.set(w/2, h/2, 0f);
		camera.update();
		
		Gdx.input.setInputProcessor(this);
		batch=new SpriteBatch();
		texture=new Texture(Gdx.files.internal("01.png"));
		texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		TextureRegion region=new TextureRegion(texture,0,0,512,275);
		sprite=new Sprite(region);
		sprite.setSize(w, h);
		sprite.setOrigin(sprite.getWidth()/2, sprite.getHeight()/2);
		sprite.setPosition(0, 0);
		
		//create box2d world
		createBox2DWorld(w, h);
		//create the particle system
		createParticleStuff(w,h);

		mDebugRenderer = new Box2DDebugRenderer();
		// Capacity starts at the seed count plus 1000 spare, and is replaced below once the steam
		// system exists.
		mParticleDebugRenderer = new ParticleDebugRender01(mParticleSystem.getParticleCount());
		mParticleDebugRenderer.setMaxParticleNumber(mParticleSystem.getParticleCount()+1000);
		//log the LiquidFun version
		Gdx.app.log("Running LiquidFun version", mParticleSystem.getVersionString());
		updateLog();

        mSteamParticleSystem = new SteamParticleSystem(w, h);

        float[] vertices={0f,0f,1f,0f,1f,1f,0f,1f};
		mSteamParticleSystem.createPolygonParticlesGroup(vertices, 500, 800);
        // This sets the capacity to exactly the sum of both systems, leaving no spare room;
        // updateParticleCount grows it again when new groups push the total past it.
        mParticleDebugRenderer.setMaxParticleNumber(mParticleSystem.getParticleCount()+mSteamParticleSystem.getParticleSystem().getParticleCount());

    }
	
	private void createBox2DWorld(float sw, float sh)
	{
		//create world with downward gravity
		mWorld=new World(new Vector2(0, -10f), false);
		//create ground
		BodyDef groundDef=new BodyDef();
		groundDef.type=BodyType.StaticBody;
		// setAsBox takes half extents, so the centre sits at half the size. For sh = 720 the
		// ground is 0.12 units tall, centred at y = 0.06 across the full width.
		groundDef.position.set((sw*WORLD_TO_BOX)/2, (0.02f*sh*WORLD_TO_BOX)/2);
		
		Body ground=mWorld.createBody(groundDef);
		
		PolygonShape groundBox=new PolygonShape();
		groundBox.setAsBox((sw*WORLD_TO_BOX)/2, (0.02f*sh*WORLD_TO_BOX)/2);
		
		FixtureDef groundFixture=new FixtureDef();
		groundFixture.friction=0.2f;
		groundFixture.shape=groundBox;
		ground.createFixture(groundFixture);
		
		groundBox.dispose();
		//walls at left and at right
		BodyDef leftRightDef=new BodyDef();
		leftRightDef.type=BodyType.StaticBody;
		// The same BodyDef is reused: first it is placed at the left edge, then it is moved to the
		// right edge to create the second wall.
		leftRightDef.position.set(((0.02f*sw*WORLD_TO_BOX)/2), (sh*WORLD_TO_BOX)/2);
		Body leftBody=mWorld.createBody(leftRightDef);
		leftRightDef.position.set((sw*WORLD_TO_BOX)-((0.02f*sw*WORLD_TO_BOX)/2), (sh*WORLD_TO_BOX)/2);
		Body rightBody=mWorld.createBody(leftRightDef);
		//create shape
		PolygonShape leftRightShape=new PolygonShape();
		leftRightShape.setAsBox((0.02f*sw*WORLD_TO_BOX/2), (sh*WORLD_TO_BOX)/2);
		groundFixture.shape=leftRightShape;
		leftBody.createFixture(groundFixture);
		rightBody.createFixture(groundFixture);
		
		//we are done with this
		leftRightShape.dispose();
		
	}
	
	private void createParticleStuff(float w, float h)
	{
		ParticleSystemDef particleSystemDef=new ParticleSystemDef();
		// A radius of 0.1 units is about 12 pixels.
		particleSystemDef.radius=0.10000001f;
		particleSystemDef.dampingStrength=0.2f;
		mParticleSystem=new ParticleSystem(mWorld,particleSystemDef);
		mParticleSystem.setParticleDensity(1.3f);
		mParticleGroupDef1=new ParticleGroupDef();
		final int red = 0;
		final int green = 0;
		final int blue = 1;
		final int alpha = 1;

        mParticleGroupDef1.color.set(red, green, blue, alpha);
        mParticleGroupDef1.flags.add(ParticleDef.ParticleType.b2_waterParticle);
        mParticleGroupDef1.position.set(0.3f*w*WORLD_TO_BOX, 0.8f*h*WORLD_TO_BOX);
        PolygonShape parShape =new PolygonShape();
        // Both half extents use w, so the group is a square 20% of the screen width on each side,
        // centred at 30% of the width and 80% of the height.
        parShape.setAsBox((w*0.2f*WORLD_TO_BOX)/2, (w*0.2f*WORLD_TO_BOX)/2);
        mParticleGroupDef1.shape=parShape;
        pg = mParticleSystem.createParticleGroup(mParticleGroupDef1);

        mParticleGroupDef2 = new ParticleGroupDef();
        // The shape and flags objects are assigned by reference, so both definitions share one
        // shape and one flag set.
        mParticleGroupDef2.shape = mParticleGroupDef1.shape;
        mParticleGroupDef2.flags = mParticleGroupDef1.flags;
        mParticleGroupDef2.groupFlags = mParticleGroupDef1.groupFlags;
        mParticleGroupDef2.position.set(0.7f*w*WORLD_TO_BOX, 0.8f*h*WORLD_TO_BOX);
        mParticleGroupDef2.color.set(red, green, blue, alpha);
        // pg ends up as this second group, which is the one render pushes on every frame, so it
        // alone is made with b2_particleGroupCanBeEmpty (1 << 2): erasing all its particles must
        // not make the engine destroy it.
        mParticleGroupDef2.groupFlags |= 1 << 2;
        pg = mParticleSystem.createParticleGroup(mParticleGroupDef2);
        // Restoring the first definition's group flags means the groups that createParticles2
        // later builds from this definition do not carry the can-be-empty flag.
        mParticleGroupDef2.groupFlags = mParticleGroupDef1.groupFlags;

        CircleShape mCircleShape = new CircleShape();
        // 37/240 units is about 18.5 pixels. From here on, every spawned group is this circle
        // instead of the square, which is no longer needed and is disposed.
        mCircleShape.setRadius(37/240f);
        mParticleGroupDef1.shape = mCircleShape;
        mParticleGroupDef2.shape = mCircleShape;
        parShape.dispose();

        // Spawned groups start moving straight down at 10 units per second.
        mParticleGroupDef1.linearVelocity.set(new Vector2(0, -10f));
        mParticleGroupDef2.linearVelocity.set(new Vector2(0, -10f));
	}
	@Override
    public void render() {
		  inputUpdate(Gdx.graphics.getDeltaTime());
		  Gdx.gl.glClearColor(1, 1, 1, 1);
		  Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		  // Uses 10 velocity, 6 position and 1 particle iterations. Both worlds advance by the
		  // same frame delta.
		  mWorld.step(Gdx.graphics.getDeltaTime(), 10, 6,1);
          mSteamParticleSystem.getWorld().step(Gdx.graphics.getDeltaTime(), 10, 6,1);
          // The force grows with the particle count, so the push per particle stays the same as
          // particles are erased; with an empty group the force is zero.
          pg.applyForce(new Vector2(0,0.35f * pg.getParticleCount()));

          batch.setProjectionMatrix(camera.combined);
		  batch.begin();
		  sprite.draw(batch);
		  batch.end();
		  // The copy is scaled by BOX_TO_WORLD so the particle renderer can draw in physics units,
		  // while camera.combined stays in pixels for the sprite.
		  Matrix4 cameraCombined = camera.combined.cpy();
          cameraCombined.scale(BOX_TO_WORLD,BOX_TO_WORLD, 1f);
		  mParticleDebugRenderer.render(mParticleSystem,mSteamParticleSystem.getParticleSystem(),BOX_TO_WORLD,cameraCombined);
		  mParticleDebugRenderer.drawCToSceen();
    }
	
	@Override
    public void dispose() {
		batch.dispose();
		texture.dispose();
		// This is the circle shape shared by both group definitions, so it is disposed once.
		mParticleGroupDef1.shape.dispose();
		mWorld.dispose();
		mDebugRenderer.dispose();
		mParticleDebugRenderer.dispose();
    }

    /**
     * Returns the new group after logging its size and, if needed, growing the renderer's
     * capacity.
     */
    public ParticleGroup createParticles1(float pX, float pY) {
        mParticleGroupDef1.position.set(pX * WORLD_TO_BOX, pY * WORLD_TO_BOX);
        ParticleGroup group = mParticleSystem.createParticleGroup(mParticleGroupDef1);
        Gdx.app.log("zlc group",group.getParticleCount()+"");
        updateParticleCount();
        updateLog();
        return group;
    }

    private void createParticles2(float pX, float pY) {
        mParticleGroupDef2.position.set(pX * WORLD_TO_BOX, pY * WORLD_TO_BOX);
        mParticleSystem.createParticleGroup(mParticleGroupDef2);
        updateParticleCount();
        updateLog();
    }


    private void disposeCircleWater(float x, float y, float r) {
        Gdx.app.log("zzzzzzzz",pg.getBufferIndex()+"  "+pg.getParticleCount());

        CircleShape dcircleshape = new CircleShape();
		// Radius and centre are converted from pixels to physics units, so r = 30 becomes 0.25
		// units. The rotation of 0 does not matter for a circle.
		dcircleshape.setRadius(r*WORLD_TO_BOX);
		Transform ptransform = new Transform(new Vector2(x*WORLD_TO_BOX,y*WORLD_TO_BOX),0f);


        mParticleSystem.destroyParticleInShape(dcircleshape, ptransform);
        dcircleshape.dispose();
    }
    /**
     * Update the total number of particles count if needed.
     */
    private void updateParticleCount() {
        // Capacity is raised only when the combined count of both systems exceeds it, and then
        // with 1000 spare. This avoids resizing on every new group.
        if (mParticleSystem.getParticleCount() + mSteamParticleSystem.getParticleSystem().getParticleCount() > mParticleDebugRenderer.getMaxParticleNumber()) {
            mParticleDebugRenderer.setMaxParticleNumber(mParticleSystem.getParticleCount() + mSteamParticleSystem.getParticleSystem().getParticleCount() + 1000);
        }
    }

    /**
     * Log the current number of particles and the FPS.
     */
    public void updateLog() {
        Gdx.app.log("", "Total particles: " + mParticleSystem.getParticleCount() + " FPS: " + Gdx.graphics.getFramesPerSecond());
    }

    public void createCircleBody(float pX, float pY, float pRadius) {
        // Create a dynamic body.
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        // pX and pY are pixels with Y already pointing up; the body's density of 0.5 lets it sink
        // into or float on the water depending on the particle density.
        bodyDef.position.set(pX * WORLD_TO_BOX, pY * WORLD_TO_BOX);
        Body body = mWorld.createBody(bodyDef);

        // Set the circle shape.
        CircleShape circleShape = new CircleShape();
        // Set the circle radius in box2d coordinate space.
        circleShape.setRadius(pRadius * WORLD_TO_BOX);

        // Set the fixture properties.
        FixtureDef fixtureDef = new FixtureDef();
        // Set the density in kg/m^2.
        fixtureDef.density = 0.5f;
        fixtureDef.friction = 0.2f;
        fixtureDef.shape = circleShape;
        fixtureDef.restitution = 0.3f;

        // Create the fixture.
        body.createFixture(fixtureDef);
        circleShape.dispose();
    }

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		boolean handled = false;
        updateLog();
        // The middle button acts once on press. Left and right only arm continuous action, which
        // inputUpdate performs while the button is held.
        if (button == Buttons.LEFT || button == Buttons.RIGHT || button == Buttons.MIDDLE) {
            if (button == Buttons.MIDDLE) {
                 // Screen Y is flipped so the body appears under the cursor, with a random radius
                 // of 10 to 80 pixels.
                 createCircleBody(screenX, Gdx.graphics.getHeight() - screenY, MathUtils.random(10, 80));
            } else {
                mCreateParticles = true;
                mCurrentButton = button;
                mTotDelta = 0;
                // Position is stored unflipped; inputUpdate applies the flip.
                mPointerPosX = screenX;
                mPointerPosY = screenY;
            }
            handled = true;
        }
        return handled;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		boolean handled = false;
		// Any of the three buttons stops the action, including the middle button, which never
		// started one.
		if (button == Buttons.LEFT || button == Buttons.RIGHT || button == Buttons.MIDDLE) {
 			mCreateParticles = false;
 			handled = true;
 		}
 		return handled;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		boolean handled=false;
		// Drags are tracked only while a left or right press is active, so inputUpdate follows the
		// pointer.
		if(mCreateParticles)
		{
			mPointerPosX=screenX;
			mPointerPosY=screenY;
			handled=true;
		}
		return handled;
		
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amount) {
		return false;
	}
	  public void inputUpdate(float pDelta) {
	        if (mCreateParticles) {
	            mTotDelta += pDelta;
	            // One subtraction per call means at most one action per frame. At 60 FPS (delta ≈
	            // 0.0167) the first frame stores 0.0167, the second reaches 0.0333, fires, and
	            // keeps 0.0133.
	            if (mTotDelta >= 0.02f) {
	                mTotDelta -= 0.02f;
	                // Jitters the target by up to 1.5% of the screen size each way; on a
	                // 1280-pixel-wide screen that is ±19.2 pixels.
	                float offsetPointerPosX = mPointerPosX + MathUtils.random(-0.015f * Gdx.graphics.getWidth(), 0.015f * Gdx.graphics.getWidth());
	                float offsetPointerPosY = mPointerPosY + MathUtils.random(-0.015f * Gdx.graphics.getHeight(), 0.015f * Gdx.graphics.getHeight());

	                if (mCurrentButton == Buttons.LEFT) {

                        // Left button erases water in a 30-pixel circle; right button spawns a new
                        // circular group, also at the flipped Y.
                        disposeCircleWater(offsetPointerPosX,Gdx.graphics.getHeight() - offsetPointerPosY,30);
					}
                    else if (mCurrentButton == Buttons.RIGHT) {

	        	      			createParticles2(offsetPointerPosX, Gdx.graphics.getHeight() - offsetPointerPosY);

	                }
	            }
	        }
	    }
	@Override
	public boolean keyDown(int keycode) {
		return false;
	}
	@Override
	public boolean keyUp(int keycode) {
		return false;
	}
	@Override
	public boolean keyTyped(char character) {
		return false;
	}


}
