// Stand-in for the Box2D shipped with the LiquidFun extension: a circle centred on the local origin, handed on to jbox2d.
package com.badlogic.gdx.physics.box2d;

public class CircleShape extends Shape {
    float radius;

    public void setRadius(float radius) {
        this.radius = radius;
    }

    @Override
    org.jbox2d.collision.shapes.Shape toJbox() {
        org.jbox2d.collision.shapes.CircleShape s = new org.jbox2d.collision.shapes.CircleShape();
        s.m_radius = radius;
        return s;
    }

    @Override
    Shape copy() {
        CircleShape c = new CircleShape();
        c.radius = radius;
        return c;
    }

    @Override
    public boolean testLocal(float x, float y) {
        return x * x + y * y <= radius * radius;
    }

    @Override
    public float distance(float x, float y, float[] n) {
        float l = (float) Math.sqrt(x * x + y * y);
        n[0] = l > 0 ? x / l : 0;
        n[1] = l > 0 ? y / l : 1;
        return l - radius;
    }

    @Override
    public void bounds(float[] out) {
        out[0] = out[1] = -radius;
        out[2] = out[3] = radius;
    }

    @Override
    public float raycast(float x0, float y0, float x1, float y1, float[] n) {
        float dx = x1 - x0, dy = y1 - y0, a = dx * dx + dy * dy, b = x0 * dx + y0 * dy;
        float c = x0 * x0 + y0 * y0 - radius * radius, disc = b * b - a * c;
        if (c <= 0 || a == 0 || disc < 0) return 2;
        float t = (-b - (float) Math.sqrt(disc)) / a;
        if (t < 0 || t > 1) return 2;
        float hx = x0 + t * dx, hy = y0 + t * dy, l = (float) Math.sqrt(hx * hx + hy * hy);
        n[0] = hx / l;
        n[1] = hy / l;
        return t;
    }
}
