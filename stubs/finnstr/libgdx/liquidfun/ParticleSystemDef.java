// Stand-in for the LiquidFun extension (finnstr gdx-liquidfun): settings of a particle system.
package finnstr.libgdx.liquidfun;

/**
 * Only radius and damping here, unlike LiquidFun's many settings.
 */
public class ParticleSystemDef {
    /** Particle radius in Box2D units. */
    public float radius = 1;
    /** Damping of particles moving towards each other (LiquidFun's default 1). */
    public float dampingStrength = 1;
}
