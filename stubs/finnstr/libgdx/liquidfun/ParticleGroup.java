// Stand-in for the LiquidFun extension (finnstr gdx-liquidfun): a group holds a contiguous run of its system's particles.
package finnstr.libgdx.liquidfun;

import com.badlogic.gdx.math.Vector2;

public class ParticleGroup {
    final ParticleSystem system;
    int first, count;

    ParticleGroup(ParticleSystem system) {
        this.system = system;
    }

    public int getParticleCount() {
        return count;
    }

    public int getBufferIndex() {
        return first;
    }

    /** Spreads the impulse over the group's particles, each of mass density * (0.75 * diameter)^2. */
    public void applyLinearImpulse(Vector2 impulse) {
        system.addVelocity(this, impulse.x, impulse.y, false);
    }

    /** Spreads the force over the group's particles during the next step. */
    public void applyForce(Vector2 force) {
        system.addVelocity(this, force.x, force.y, true);
    }
}
