/*
 * Sets up a Box2D world with weak downward gravity and one LiquidFun particle system, then adds or
 * removes polygon-shaped groups of particles in it. Positions given in world units are scaled by
 * 1/120 into box units, so the particle radius of 16 world units becomes about 0.133. The world
 * and the system are exposed through the two getters.
 */
package com.badlogic.gdx.tests;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Transform;
import com.badlogic.gdx.physics.box2d.World;

import finnstr.libgdx.liquidfun.ParticleDef;
import finnstr.libgdx.liquidfun.ParticleGroup;
import finnstr.libgdx.liquidfun.ParticleGroupDef;
import finnstr.libgdx.liquidfun.ParticleSystem;
import finnstr.libgdx.liquidfun.ParticleSystemDef;

public class SteamParticleSystem {

    private static final float PARTICLRADIUS = 16;
    private static final float WORLDGRAVITY = -1;
    /**
     * Scale from world units to box units: 120 world units make one box unit.
     */
    private static final float WORLD_TO_BOX = 1f / 120f;
    private static final float BOX_TO_WORLD = 120f;

    private ParticleSystem particle_system;
    private int width;
    private int height;
    /**
     * Pale blue-white colour given to every group that createPolygonParticlesGroup creates.
     */
    private  static final Color  white= new Color(0.85490196078f, 0.95686274509f, 1f, 1f);
    private World mWorld;
    public SteamParticleSystem(int width, int height){
        this.width = width;
        this.height = height;

        this.mWorld = new World(new Vector2(0.0f, SteamParticleSystem.WORLDGRAVITY), false);
        ParticleSystemDef systemDef = new ParticleSystemDef();
        systemDef.radius = PARTICLRADIUS * WORLD_TO_BOX;
        systemDef.dampingStrength = 0.5f;

        particle_system = new ParticleSystem(mWorld,systemDef);
    }

     /**
      * Creates a colour-mixing water group in the given polygon. The vertices reach the shape
      * unscaled while the position is scaled, so pX = 240 places the group at 2.0 box units. The
      * shape is disposed once the group exists.
      */
     public ParticleGroup createPolygonParticlesGroup(float[] vertices, float pX, float pY){
         ParticleGroupDef mParticleGroupDef = new ParticleGroupDef();
         mParticleGroupDef.color.set(white);
         mParticleGroupDef.flags.add(ParticleDef.ParticleType.b2_waterParticle);
         mParticleGroupDef.flags.add(ParticleDef.ParticleType.b2_colorMixingParticle);


         PolygonShape parShape = new PolygonShape();
         parShape.set(vertices);


         mParticleGroupDef.shape = parShape;
         mParticleGroupDef.position.set(pX*WORLD_TO_BOX , pY*WORLD_TO_BOX);

         ParticleGroup group = particle_system.createParticleGroup(mParticleGroupDef);
         parShape.dispose();
         return   group;
     }
      /**
       * Destroys the particles inside the polygon placed at (x, y) world units with no rotation,
       * and returns how many were destroyed. As above, only the position is scaled, not the
       * vertices.
       */
      public int  disposePolygonShapeWater(float x,float y ,Vector2[] vertices){
         PolygonShape parShape=new PolygonShape();
          parShape.set(vertices);
          Transform ptransform = new Transform(new Vector2(x*WORLD_TO_BOX, y*WORLD_TO_BOX), 0);
          int mcount = particle_system.destroyParticleInShape(parShape,ptransform);
          parShape.dispose();
          return mcount;
      }
    public ParticleSystem getParticleSystem(){

     return   particle_system;
    }
    public World getWorld(){
     return mWorld;
    }

}
