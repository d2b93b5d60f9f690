// Stand-in for the LiquidFun extension (finnstr gdx-liquidfun): what a particle group is made from.
package finnstr.libgdx.liquidfun;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Shape;

import java.util.EnumSet;

public class ParticleGroupDef {
    public EnumSet<ParticleDef.ParticleType> flags = EnumSet.noneOf(ParticleDef.ParticleType.class);
    /** Group behaviour bits; only carried along. */
    public int groupFlags;
    public Shape shape;
    public final Vector2 position = new Vector2();
    public final Vector2 linearVelocity = new Vector2();
    public final Color color = new Color(0, 0, 0, 0);
    /** When set, the new particles join this group. */
    public ParticleGroup group;
}
