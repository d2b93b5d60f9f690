// Stand-in for the Box2D shipped with the LiquidFun extension: a two-sided segment, handed on to jbox2d.
package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import org.jbox2d.common.Vec2;

public class EdgeShape extends Shape {
    float x1, y1, x2, y2;

    public void set(Vector2 v1, Vector2 v2) {
        set(v1.x, v1.y, v2.x, v2.y);
    }

    /**
     * Only the two end points are kept, with no getters for them, unlike libGDX's EdgeShape, which
     * offers getVertex1 and getVertex2.
     */
    public void set(float x1, float y1, float x2, float y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    @Override
    org.jbox2d.collision.shapes.Shape toJbox() {
        org.jbox2d.collision.shapes.EdgeShape s = new org.jbox2d.collision.shapes.EdgeShape();
        s.set(new Vec2(x1, y1), new Vec2(x2, y2));
        return s;
    }

    @Override
    Shape copy() {
        EdgeShape e = new EdgeShape();
        e.set(x1, y1, x2, y2);
        return e;
    }

    @Override
    public boolean testLocal(float x, float y) {
        return false;
    }

    @Override
    public float distance(float x, float y, float[] n) {
        float ex = x2 - x1, ey = y2 - y1, l2 = ex * ex + ey * ey;
        float t = l2 > 0 ? Math.max(0, Math.min(1, ((x - x1) * ex + (y - y1) * ey) / l2)) : 0;
        float dx = x - x1 - t * ex, dy = y - y1 - t * ey, l = (float) Math.sqrt(dx * dx + dy * dy);
        n[0] = l > 0 ? dx / l : 0;
        n[1] = l > 0 ? dy / l : 1;
        return l;
    }

    @Override
    public void bounds(float[] out) {
        out[0] = Math.min(x1, x2);
        out[1] = Math.min(y1, y2);
        out[2] = Math.max(x1, x2);
        out[3] = Math.max(y1, y2);
    }

    @Override
    public float raycast(float x0, float y0, float xe, float ye, float[] n) {
        float dx = xe - x0, dy = ye - y0, ex = x2 - x1, ey = y2 - y1;
        float den = dx * ey - dy * ex;
        if (den == 0) return 2;
        float ax = x1 - x0, ay = y1 - y0;
        float t = (ax * ey - ay * ex) / den, u = (ax * dy - ay * dx) / den;
        if (t < 0 || t > 1 || u < -1e-4f || u > 1.0001f) return 2;
        float l = (float) Math.sqrt(ex * ex + ey * ey), nx = ey / l, ny = -ex / l;
        if (nx * -ax + ny * -ay < 0) { nx = -nx; ny = -ny; }
        n[0] = nx;
        n[1] = ny;
        return t;
    }
}
