// Stand-in for the Box2D shipped with the LiquidFun extension: a body, handed on to a jbox2d body.
package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import org.jbox2d.common.Vec2;

public class Body {
    final org.jbox2d.dynamics.Body body;
    final Array<Fixture> fixtures = new Array<>();
    /** Where the body is now, and where it was when the last step began. */
    final Transform xf = new Transform(), prev = new Transform();
    private final Vector2 position = new Vector2();

    Body(org.jbox2d.dynamics.Body body) {
        this.body = body;
        sync();
        System.arraycopy(xf.vals, 0, prev.vals, 0, 4);
    }

    void sync() {
        Vec2 p = body.getPosition();
        xf.set(p.x, p.y, body.getAngle());
    }

    public Fixture createFixture(FixtureDef def) {
        Shape copy = def.shape.copy();
        org.jbox2d.collision.shapes.Shape s = copy.toJbox();
        if (s != null) {
            org.jbox2d.dynamics.FixtureDef fd = new org.jbox2d.dynamics.FixtureDef();
            fd.shape = s;
            fd.density = def.density;
            fd.friction = def.friction;
            fd.restitution = def.restitution;
            body.createFixture(fd);
        }
        Fixture f = new Fixture(copy);
        fixtures.add(f);
        return f;
    }

    public Array<Fixture> getFixtureList() {
        return fixtures;
    }

    public Vector2 getPosition() {
        Vec2 p = body.getPosition();
        return position.set(p.x, p.y);
    }

    public Transform getTransform() {
        return xf;
    }

    /** The transform at the start of the last step, used to sweep particles along with the body. */
    public Transform getPreviousTransform() {
        return prev;
    }

    public void setLinearVelocity(Vector2 v) {
        setLinearVelocity(v.x, v.y);
    }

    public void setLinearVelocity(float vx, float vy) {
        body.setLinearVelocity(new Vec2(vx, vy));
    }

    public void setTransform(Vector2 position, float angle) {
        setTransform(position.x, position.y, angle);
    }

    public void setTransform(float x, float y, float angle) {
        body.setTransform(new Vec2(x, y), angle);
        sync();
        System.arraycopy(xf.vals, 0, prev.vals, 0, 4);
    }

    public void setGravityScale(float scale) {
        body.setGravityScale(scale);
    }
}
