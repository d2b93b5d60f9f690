// Stand-in for the Box2D shipped with the LiquidFun extension: shapes keep their own geometry (copied into jbox2d fixtures).
package com.badlogic.gdx.physics.box2d;

/** A shape in its local frame. The geometry helpers are used by the particle system of the stand-in. */
public abstract class Shape {
    abstract org.jbox2d.collision.shapes.Shape toJbox();

    abstract Shape copy();

    /** True when the local point (x, y) lies inside the shape (never for an edge). */
    public abstract boolean testLocal(float x, float y);

    /** Local bounds {minX, minY, maxX, maxY}. */
    public abstract void bounds(float[] out);

    /**
     * First point where the local segment (x0,y0)-(x1,y1) enters the shape (crosses it, for an edge):
     * returns t in [0,1] and puts the unit normal facing the segment's start into n; returns 2 when none.
     */
    public abstract float raycast(float x0, float y0, float x1, float y1, float[] n);

    /** Distance from the local point to the shape's surface (negative inside), with the outward unit normal in n. */
    public abstract float distance(float x, float y, float[] n);

    /** True when the world point (x, y) lies inside the shape placed at xf. */
    public boolean testPoint(Transform xf, float x, float y) {
        float[] v = xf.vals;
        float dx = x - v[0], dy = y - v[1];
        return testLocal(v[2] * dx + v[3] * dy, -v[3] * dx + v[2] * dy);
    }

    /**
     * Frees nothing in this stub, unlike libGDX, which releases the native shape.
     */
    public void dispose() {
    }
}
