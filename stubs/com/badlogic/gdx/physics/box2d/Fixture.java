// Stand-in for the Box2D shipped with the LiquidFun extension: a body's own copy of a shape.
package com.badlogic.gdx.physics.box2d;

public class Fixture {
    final Shape shape;

    Fixture(Shape shape) {
        this.shape = shape;
    }

    public Shape getShape() {
        return shape;
    }
}
