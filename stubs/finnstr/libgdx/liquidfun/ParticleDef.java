// Stand-in for the LiquidFun extension (finnstr gdx-liquidfun): one particle and the particle behaviour flags.
package finnstr.libgdx.liquidfun;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

import java.util.EnumSet;

public class ParticleDef {
    /** LiquidFun's flag bits; water is plain fluid, wall particles never move. */
    public enum ParticleType {
        b2_waterParticle(0), b2_wallParticle(1 << 2), b2_colorMixingParticle(1 << 8), b2_barrierParticle(1 << 10);

        final int value;

        ParticleType(int value) {
            this.value = value;
        }

        static int bits(Iterable<ParticleType> flags) {
            int b = 0;
            for (ParticleType t : flags) b |= t.value;
            return b;
        }
    }

    public EnumSet<ParticleType> flags = EnumSet.noneOf(ParticleType.class);
    public final Vector2 position = new Vector2();
    public final Color color = new Color(0, 0, 0, 0);
}
