// Stand-in for the Box2D shipped with the LiquidFun extension: the debug renderer, which the code only creates and disposes.
package com.badlogic.gdx.physics.box2d;

public class Box2DDebugRenderer {
    /**
     * Frees nothing in this stub; libGDX's version disposes its renderer.
     */
    public void dispose() {
    }
}
