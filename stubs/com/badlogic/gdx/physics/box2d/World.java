// Stand-in for the Box2D shipped with the LiquidFun extension: the world hands its bodies on to jbox2d and steps its particle systems.
package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import finnstr.libgdx.liquidfun.ParticleSystem;
import org.jbox2d.common.Vec2;

public class World {
    final org.jbox2d.dynamics.World world;
    final Array<Body> bodies = new Array<>();
    /** The particle systems made in this world; World.step advances them. */
    public final Array<ParticleSystem> particleSystems = new Array<>();
    private final Vector2 gravity = new Vector2();

    public World(Vector2 gravity, boolean doSleep) {
        this.gravity.set(gravity);
        world = new org.jbox2d.dynamics.World(new Vec2(gravity.x, gravity.y));
        world.setAllowSleep(doSleep);
    }

    public Vector2 getGravity() {
        return gravity;
    }

    public Body createBody(BodyDef def) {
        org.jbox2d.dynamics.BodyDef d = new org.jbox2d.dynamics.BodyDef();
        d.type = def.type == BodyDef.BodyType.StaticBody ? org.jbox2d.dynamics.BodyType.STATIC
                : def.type == BodyDef.BodyType.KinematicBody ? org.jbox2d.dynamics.BodyType.KINEMATIC : org.jbox2d.dynamics.BodyType.DYNAMIC;
        d.position.set(def.position.x, def.position.y);
        Body b = new Body(world.createBody(d));
        bodies.add(b);
        return b;
    }

    public void destroyBody(Body body) {
        if (bodies.removeValue(body, true)) world.destroyBody(body.body);
    }

    public void getBodies(Array<Body> out) {
        out.clear();
        out.addAll(bodies);
    }

    public void step(float timeStep, int velocityIterations, int positionIterations, int particleIterations) {
        for (Body b : bodies) System.arraycopy(b.xf.vals, 0, b.prev.vals, 0, 4);
        world.step(timeStep, velocityIterations, positionIterations);
        for (Body b : bodies) b.sync();
        for (ParticleSystem ps : particleSystems) ps.solve(timeStep, particleIterations);
    }

    /**
     * Only destroys the bodies in jbox2d and forgets the particle systems, whose particles stay in
     * place; libGDX's World.dispose frees the native world itself.
     */
    public void dispose() {
        for (Body b : bodies) world.destroyBody(b.body);
        bodies.clear();
        particleSystems.clear();
    }
}
