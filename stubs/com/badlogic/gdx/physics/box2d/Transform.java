// Stand-in for the Box2D shipped with the LiquidFun extension: a position and a rotation.
package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Vector2;

public class Transform {
    /** x, y, cos, sin. */
    public final float[] vals = {0, 0, 1, 0};

    public Transform() {
    }

    public Transform(Vector2 position, float angle) {
        set(position.x, position.y, angle);
    }

    void set(float x, float y, float angle) {
        vals[0] = x;
        vals[1] = y;
        vals[2] = (float) Math.cos(angle);
        vals[3] = (float) Math.sin(angle);
    }
}
