// Stand-in for the Box2D shipped with the LiquidFun extension: what a fixture is made from (Body.createFixture copies it).
package com.badlogic.gdx.physics.box2d;

public class FixtureDef {
    public Shape shape;
    public float friction = 0.2f;
    public float restitution;
    public float density;
}
