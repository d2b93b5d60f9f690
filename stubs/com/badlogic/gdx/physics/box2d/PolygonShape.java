// Stand-in for the Box2D shipped with the LiquidFun extension: a convex polygon (hull of the given points, either winding), handed on to jbox2d.
package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import org.jbox2d.common.Vec2;

import java.util.Arrays;

public class PolygonShape extends Shape {
    /** Counter-clockwise hull, x,y pairs. */
    float[] v = new float[0];

    public void set(float[] xy) {
        hull(xy, Math.min(xy.length / 2, 8));
    }

    public void set(Vector2[] vertices) {
        int n = Math.min(vertices.length, 8);
        float[] xy = new float[n * 2];
        for (int i = 0; i < n; i++) {
            xy[2 * i] = vertices[i].x;
            xy[2 * i + 1] = vertices[i].y;
        }
        hull(xy, n);
    }

    public void setAsBox(float hx, float hy) {
        v = new float[]{-hx, -hy, hx, -hy, hx, hy, -hx, hy};
    }

    /** Monotone chain over the first n points, as Box2D keeps at most 8. */
    private void hull(float[] xy, int n) {
        Integer[] idx = new Integer[n];
        for (int i = 0; i < n; i++) idx[i] = i;
        Arrays.sort(idx, (a, b) -> xy[2 * a] != xy[2 * b] ? Float.compare(xy[2 * a], xy[2 * b]) : Float.compare(xy[2 * a + 1], xy[2 * b + 1]));
        int[] h = new int[2 * n + 1];
        int k = 0;
        for (int pass = 0; pass < 2; pass++) {
            int start = k;
            for (int j = 0; j < n; j++) {
                int p = idx[pass == 0 ? j : n - 1 - j];
                while (k >= start + 2 && cross(xy, h[k - 2], h[k - 1], p) <= 0) k--;
                h[k++] = p;
            }
            k--;
        }
        // Fewer than three hull points, as from too few or collinear inputs, leave an empty
        // polygon that Body.createFixture never hands to jbox2d, whereas Box2D's own Set asserts
        // on such input.
        v = new float[k < 3 ? 0 : 2 * k];
        for (int i = 0; i < v.length / 2; i++) {
            v[2 * i] = xy[2 * h[i]];
            v[2 * i + 1] = xy[2 * h[i] + 1];
        }
    }

    private static float cross(float[] p, int o, int a, int b) {
        return (p[2 * a] - p[2 * o]) * (p[2 * b + 1] - p[2 * o + 1]) - (p[2 * a + 1] - p[2 * o + 1]) * (p[2 * b] - p[2 * o]);
    }

    @Override
    org.jbox2d.collision.shapes.Shape toJbox() {
        if (v.length == 0) return null;
        Vec2[] p = new Vec2[v.length / 2];
        for (int i = 0; i < p.length; i++) p[i] = new Vec2(v[2 * i], v[2 * i + 1]);
        org.jbox2d.collision.shapes.PolygonShape s = new org.jbox2d.collision.shapes.PolygonShape();
        s.set(p, p.length);
        return s;
    }

    @Override
    Shape copy() {
        PolygonShape p = new PolygonShape();
        p.v = v.clone();
        return p;
    }

    @Override
    public boolean testLocal(float x, float y) {
        int n = v.length;
        if (n == 0) return false;
        for (int i = 0; i < n; i += 2) {
            int j = (i + 2) % n;
            if ((v[j] - v[i]) * (y - v[i + 1]) - (v[j + 1] - v[i + 1]) * (x - v[i]) < 0) return false;
        }
        return true;
    }

    /** The largest separation over the faces (exact inside and beside a face, a little short beyond a corner). */
    @Override
    public float distance(float x, float y, float[] n) {
        float best = -Float.MAX_VALUE;
        for (int i = 0, m = v.length; i < m; i += 2) {
            int j = (i + 2) % m;
            float nx = v[j + 1] - v[i + 1], ny = v[i] - v[j], l = (float) Math.sqrt(nx * nx + ny * ny);
            float s = (nx * (x - v[i]) + ny * (y - v[i + 1])) / l;
            if (s > best) {
                best = s;
                n[0] = nx / l;
                n[1] = ny / l;
            }
        }
        return best;
    }

    @Override
    public void bounds(float[] out) {
        out[0] = out[1] = Float.MAX_VALUE;
        out[2] = out[3] = -Float.MAX_VALUE;
        for (int i = 0; i < v.length; i += 2) {
            out[0] = Math.min(out[0], v[i]);
            out[1] = Math.min(out[1], v[i + 1]);
            out[2] = Math.max(out[2], v[i]);
            out[3] = Math.max(out[3], v[i + 1]);
        }
    }

    @Override
    public float raycast(float x0, float y0, float x1, float y1, float[] n) {
        float lo = 0, hi = 1, dx = x1 - x0, dy = y1 - y0;
        int hit = -1, m = v.length;
        for (int i = 0; i < m; i += 2) {
            int j = (i + 2) % m;
            float nx = v[j + 1] - v[i + 1], ny = v[i] - v[j]; // outward for a counter-clockwise hull
            float num = nx * (v[i] - x0) + ny * (v[i + 1] - y0), den = nx * dx + ny * dy;
            if (den == 0) {
                if (num < 0) return 2;
            } else if (den < 0 && num < lo * den) {
                lo = num / den;
                hit = i;
            } else if (den > 0 && num < hi * den) {
                hi = num / den;
            }
            if (hi < lo) return 2;
        }
        if (hit < 0) return 2;
        int j = (hit + 2) % m;
        float nx = v[j + 1] - v[hit + 1], ny = v[hit] - v[j], l = (float) Math.sqrt(nx * nx + ny * ny);
        n[0] = nx / l;
        n[1] = ny / l;
        return lo;
    }
}
