// Stand-in for the LiquidFun extension (finnstr gdx-liquidfun): own plain particle code (water pressure, wall particles, fixture sweeps), not the native one.
package finnstr.libgdx.liquidfun;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.Transform;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

import java.util.Arrays;

/**
 * Particles live in flat arrays; every group owns the contiguous run [first, first + count).
 * A step: gravity and forces, pressure and damping between neighbours (found on a hashed grid of one
 * diameter), a speed limit of one diameter per step, then each water particle's move is swept against
 * wall particles (discs) and against every fixture in the frame of its body (old and new transform),
 * so nothing tunnels through thin edges and moving bodies push particles along.
 */
public class ParticleSystem {
    private static final int WALL = ParticleDef.ParticleType.b2_wallParticle.value, ZOMBIE = 1 << 1;
    /** LiquidFun's default pressure strength. */
    private static final float PRESSURE = 0.05f;
    private final World world;
    private final float radius;
    private final float dampingStrength;
    private float density = 1;
    private boolean paused;
    private int maxCount;
    private float disposeX, disposeY;

    private int n, walls;
    private float[] px = new float[0], py = px, vx = px, vy = px, fx = px, fy = px, col = px;
    private int[] flags = new int[0];
    private ParticleGroup[] owner = new ParticleGroup[0];
    private final Array<ParticleGroup> groups = new Array<>();
    private float[] positionBuffer, positionColorBuffer;

    // step scratch: hashed grid, contacts, weights, move targets
    private int[] head = new int[0], next = new int[0], cx = next, cy = next, ca = next, cb = next;
    private float[] weight = px, tx = px, ty = px, cw = px, cnx = px, cny = px;
    private int[] bi = next;
    private float[] bw = px, bnx = px, bny = px, bvx = px, bvy = px;
    private int contacts, bodyContacts, mask;
    /** Bodies moved during the first particle sub-step only. */
    private boolean bodiesMoved;
    private final float[] tmp = new float[4], lb = new float[4], nrm = new float[2];
    private final Array<Body> bodies = new Array<>();

    /**
     * Only the radius and damping strength are read from def; LiquidFun also takes the def's
     * density, pressure strength and gravity scale, whereas here density comes only from
     * setParticleDensity, the pressure strength is fixed and gravity is never scaled.
     */
    public ParticleSystem(World world, ParticleSystemDef def) {
        this.world = world;
        radius = def.radius;
        dampingStrength = def.dampingStrength;
        world.particleSystems.add(this);
    }

    public int getParticleCount() {
        return n;
    }

    public float getParticleRadius() {
        return radius;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /** 0 means no limit. */
    public void setParticleMaxCount(int count) {
        maxCount = count;
    }

    public void setParticleDensity(float density) {
        this.density = density;
    }

    public String getVersionString() {
        return "LiquidFun stand-in (plain Java particles)";
    }

    /** Leaves the world and drops every particle; calling it again does nothing. */
    public void destroyParticleSystem() {
        world.particleSystems.removeValue(this, true);
        n = walls = 0;
        for (ParticleGroup g : groups) g.first = g.count = 0;
        groups.clear();
    }

    private float mass() {
        float stride = 1.5f * radius;
        return density * stride * stride;
    }

    private int add(float x, float y, float vx0, float vy0, int f, float r, float g, float b, float a, ParticleGroup grp) {
        if (maxCount > 0 && n >= maxCount) return -1;
        if (n == px.length) {
            int c = Math.max(64, n * 2);
            px = Arrays.copyOf(px, c);
            py = Arrays.copyOf(py, c);
            vx = Arrays.copyOf(vx, c);
            vy = Arrays.copyOf(vy, c);
            fx = Arrays.copyOf(fx, c);
            fy = Arrays.copyOf(fy, c);
            col = Arrays.copyOf(col, 4 * c);
            flags = Arrays.copyOf(flags, c);
            owner = Arrays.copyOf(owner, c);
        }
        px[n] = x;
        py[n] = y;
        boolean wall = (f & WALL) != 0;
        vx[n] = wall ? 0 : vx0;
        vy[n] = wall ? 0 : vy0;
        fx[n] = fy[n] = 0;
        col[4 * n] = r;
        col[4 * n + 1] = g;
        col[4 * n + 2] = b;
        col[4 * n + 3] = a;
        flags[n] = f;
        owner[n] = grp;
        if (wall) walls++;
        return n++;
    }

    public int createParticle(ParticleDef def) {
        return add(def.position.x, def.position.y, 0, 0, ParticleDef.ParticleType.bits(def.flags),
                def.color.r, def.color.g, def.color.b, def.color.a, null);
    }

    /** Fills the shape on a grid of 0.75 diameters (in shape coordinates), placed at def.position. */
    public ParticleGroup createParticleGroup(ParticleGroupDef def) {
        ParticleGroup g = new ParticleGroup(this);
        g.first = n;
        groups.add(g);
        float stride = 1.5f * radius;
        int f = ParticleDef.ParticleType.bits(def.flags);
        Shape shape = def.shape;
        shape.bounds(tmp);
        float x0 = (float) Math.floor(tmp[0] / stride) * stride, x1 = tmp[2], y1 = tmp[3];
        // Only grid points inside the shape get particles, so an edge shape gives an empty group
        // here; LiquidFun instead lays particles along edges and chains.
        for (float y = (float) Math.floor(tmp[1] / stride) * stride; y < y1; y += stride)
            for (float x = x0; x < x1; x += stride)
                if (shape.testLocal(x, y) && add(def.position.x + x, def.position.y + y,
                        def.linearVelocity.x, def.linearVelocity.y, f, def.color.r, def.color.g, def.color.b, def.color.a, g) >= 0)
                    g.count++;
        if (def.group != null && def.group.system == this && groups.contains(def.group, true)) {
            joinParticleGroups(def.group, g);
            return def.group;
        }
        return g;
    }

    /** Moves b's particles right behind a's, so the joined group stays contiguous; b is left empty. */
    public void joinParticleGroups(ParticleGroup a, ParticleGroup b) {
        if (a == b || !groups.contains(a, true) || !groups.contains(b, true)) return;
        groups.removeValue(b, true);
        if (b.count == 0) return;
        if (a.count > 0 && b.first != a.first + a.count) {
            int[] order = new int[n];
            int k = 0, aEnd = a.first + a.count - 1, bEnd = b.first + b.count;
            for (int i = 0; i < n; i++) {
                if (i >= b.first && i < bEnd) continue;
                order[k++] = i;
                if (i == aEnd) for (int j = b.first; j < bEnd; j++) order[k++] = j;
            }
            permute(order);
        }
        for (int i = 0; i < n; i++) if (owner[i] == b) owner[i] = a;
        b.first = b.count = 0;
        reindex();
    }

    private void permute(int[] order) {
        float[] npx = new float[px.length], npy = npx.clone(), nvx = npx.clone(), nvy = npx.clone(), nfx = npx.clone(), nfy = npx.clone();
        float[] ncol = new float[col.length];
        int[] nfl = new int[flags.length];
        ParticleGroup[] now = new ParticleGroup[owner.length];
        for (int j = 0; j < n; j++) {
            int i = order[j];
            npx[j] = px[i];
            npy[j] = py[i];
            nvx[j] = vx[i];
            nvy[j] = vy[i];
            nfx[j] = fx[i];
            nfy[j] = fy[i];
            System.arraycopy(col, 4 * i, ncol, 4 * j, 4);
            nfl[j] = flags[i];
            now[j] = owner[i];
        }
        px = npx;
        py = npy;
        vx = nvx;
        vy = nvy;
        fx = nfx;
        fy = nfy;
        col = ncol;
        flags = nfl;
        owner = now;
    }

    /** Recomputes every group's run from the owners (which are contiguous); an empty group keeps a valid index. */
    private void reindex() {
        for (ParticleGroup g : groups) {
            g.count = 0;
            g.first = Math.min(g.first, n);
        }
        for (int i = 0; i < n; i++) {
            ParticleGroup g = owner[i];
            if (g != null && g.count++ == 0) g.first = i;
        }
    }

    /** Drops the particles marked as zombies, keeping the order. */
    private void compact() {
        int j = 0;
        for (int i = 0; i < n; i++) {
            if ((flags[i] & ZOMBIE) != 0) {
                if ((flags[i] & WALL) != 0) walls--;
                continue;
            }
            px[j] = px[i];
            py[j] = py[i];
            vx[j] = vx[i];
            vy[j] = vy[i];
            fx[j] = fx[i];
            fy[j] = fy[i];
            System.arraycopy(col, 4 * i, col, 4 * j, 4);
            flags[j] = flags[i];
            owner[j++] = owner[i];
        }
        Arrays.fill(owner, j, n, null);
        n = j;
        reindex();
    }

    /** mode 0 counts, 1 destroys every particle, 2 destroys wall particles only; all inside the shape placed at xf. */
    private int inShape(Shape shape, Transform xf, int mode) {
        aabb(shape, xf, xf, 0);
        int found = 0;
        for (int i = 0; i < n; i++) {
            float x = px[i], y = py[i];
            if (x < tmp[0] || y < tmp[1] || x > tmp[2] || y > tmp[3] || !shape.testPoint(xf, x, y)) continue;
            if (mode == 2 && (flags[i] & WALL) == 0) continue;
            found++;
            if (mode > 0) {
                flags[i] |= ZOMBIE;
                disposeX = x;
                disposeY = y;
            }
        }
        // The marked particles are removed at once, so the count, the group runs and the buffers
        // shrink before this returns; LiquidFun only flags them as zombies and takes them out
        // during the next step.
        if (mode > 0 && found > 0) compact();
        return found;
    }

    public int destroyParticleInShape(Shape shape, Transform xf) {
        return inShape(shape, xf, 1);
    }

    /** Destroys only wall (soil) particles inside the shape. */
    public int destroyParticleInShapeByFlag(Shape shape, Transform xf) {
        return inShape(shape, xf, 2);
    }

    public int countParticlesInShape(Shape shape, Transform xf) {
        return inShape(shape, xf, 0);
    }

    /** Where the last particle destroyed by a shape was, in Box2D units. */
    public float getParticleDisposeX() {
        return disposeX;
    }

    public float getParticleDisposeY() {
        return disposeY;
    }

    /** x,y per particle; re-read when asked to or when the count changed. */
    public float[] getParticlePositionBufferArray(boolean update) {
        if (update || positionBuffer == null || positionBuffer.length != 2 * n) {
            if (positionBuffer == null || positionBuffer.length != 2 * n) positionBuffer = new float[2 * n];
            for (int i = 0; i < n; i++) {
                positionBuffer[2 * i] = px[i];
                positionBuffer[2 * i + 1] = py[i];
            }
        }
        return positionBuffer;
    }

    /** x,y,r,g,b,a per particle; re-read when asked to or when the count changed. */
    public float[] getParticlePositionAndColorBufferArray(boolean update) {
        if (update || positionColorBuffer == null || positionColorBuffer.length != 6 * n) {
            if (positionColorBuffer == null || positionColorBuffer.length != 6 * n) positionColorBuffer = new float[6 * n];
            for (int i = 0; i < n; i++) {
                positionColorBuffer[6 * i] = px[i];
                positionColorBuffer[6 * i + 1] = py[i];
                System.arraycopy(col, 4 * i, positionColorBuffer, 6 * i + 2, 4);
            }
        }
        return positionColorBuffer;
    }

    /** Impulse (or force, applied in the next step) shared evenly by the group's movable particles. */
    void addVelocity(ParticleGroup g, float x, float y, boolean force) {
        if (g.count == 0 || g.system != this) return;
        float k = force ? 1f / g.count : 1f / (g.count * mass());
        for (int i = g.first; i < g.first + g.count; i++) {
            if ((flags[i] & WALL) != 0) continue;
            if (force) {
                fx[i] += x * k;
                fy[i] += y * k;
            } else {
                vx[i] += x * k;
                vy[i] += y * k;
            }
        }
    }

    /** Called by World.step: advances the particles unless paused. */
    public void solve(float dt, int iterations) {
        iterations = Math.max(1, iterations);
        for (int k = 0; !paused && dt > 0 && n > 0 && k < iterations; k++) {
            bodiesMoved = k == 0;
            step(dt / iterations);
        }
        Arrays.fill(fx, 0, n, 0);
        Arrays.fill(fy, 0, n, 0);
    }

    private static int hash(int x, int y) {
        return x * 73856093 ^ y * 19349663;
    }

    /**
     * Of the particle flags only the wall flag changes how a particle moves: colour-mixing
     * particles keep their colours and barrier particles move as plain water, unlike LiquidFun,
     * which blends colours on contact and keeps particles from passing between barrier particles.
     */
    private void step(float h) {
        float d = 2 * radius, inv = 1 / d, critV = d / h, invMass = 1 / mass();
        float gx = world.getGravity().x, gy = world.getGravity().y;
        if (tx.length < n) {
            int c = px.length;
            tx = new float[c];
            ty = new float[c];
            weight = new float[c];
            next = new int[c];
            cx = new int[c];
            cy = new int[c];
        }
        int size = Integer.highestOneBit(Math.max(16, 2 * n)) * 2;
        if (head.length != size) head = new int[size];
        mask = size - 1;
        Arrays.fill(head, -1);
        for (int i = 0; i < n; i++) {
            if ((flags[i] & WALL) == 0) {
                vx[i] += h * (gx + fx[i] * invMass);
                vy[i] += h * (gy + fy[i] * invMass);
            }
            weight[i] = 0;
            int b = hash(cx[i] = (int) Math.floor(px[i] * inv), cy[i] = (int) Math.floor(py[i] * inv)) & mask;
            next[i] = head[b];
            head[b] = i;
        }
        // neighbours closer than one diameter, weight 1 - distance / diameter
        contacts = 0;
        for (int i = 0; i < n; i++) {
            boolean wi = (flags[i] & WALL) != 0;
            for (int ox = -1; ox <= 1; ox++)
                for (int oy = -1; oy <= 1; oy++) {
                    int qx = cx[i] + ox, qy = cy[i] + oy;
                    for (int j = head[hash(qx, qy) & mask]; j >= 0; j = next[j]) {
                        if (j <= i || cx[j] != qx || cy[j] != qy || wi && (flags[j] & WALL) != 0) continue;
                        float dx = px[j] - px[i], dy = py[j] - py[i], dd = dx * dx + dy * dy;
                        if (dd >= d * d) continue;
                        float dist = (float) Math.sqrt(dd), w = 1 - dist * inv;
                        if (contacts == ca.length) {
                            int c = Math.max(256, contacts * 2);
                            ca = Arrays.copyOf(ca, c);
                            cb = Arrays.copyOf(cb, c);
                            cw = Arrays.copyOf(cw, c);
                            cnx = Arrays.copyOf(cnx, c);
                            cny = Arrays.copyOf(cny, c);
                        }
                        ca[contacts] = i;
                        cb[contacts] = j;
                        cw[contacts] = w;
                        cnx[contacts] = dist > 1e-9f ? dx / dist : 1;
                        cny[contacts++] = dist > 1e-9f ? dy / dist : 0;
                        weight[i] += w;
                        weight[j] += w;
                    }
                }
        }
        // particles closer than one diameter to a fixture weigh and are pushed as by a mirrored particle
        bodyContacts = 0;
        world.getBodies(bodies);
        for (Body body : bodies)
            for (Fixture fixture : body.getFixtureList()) forCandidates(body, fixture.getShape(), h, 0);
        // pressure grows with the weight above that of a particle at rest spacing (LiquidFun's scheme)
        float critP = density * critV * critV, perWeight = PRESSURE * critP, maxP = 0.25f * critP;
        for (int i = 0; i < n; i++) weight[i] = Math.min(perWeight * Math.max(0, Math.min(weight[i], 5) - 1), maxP);
        float perPressure = h / (density * d);
        for (int c = 0; c < contacts; c++) {
            int a = ca[c], b = cb[c];
            boolean wa = (flags[a] & WALL) != 0, wb = (flags[b] & WALL) != 0;
            float p = wa ? 2 * weight[b] : wb ? 2 * weight[a] : weight[a] + weight[b];
            float f = perPressure * cw[c] * p, nx = cnx[c], ny = cny[c];
            float vn = (vx[b] - vx[a]) * nx + (vy[b] - vy[a]) * ny;
            if (vn < 0) f -= Math.max(dampingStrength * cw[c], Math.min(-vn / critV, 0.5f)) * vn * (wa || wb ? 1 : 0.5f);
            if (!wa) {
                vx[a] -= f * nx;
                vy[a] -= f * ny;
            }
            if (!wb) {
                vx[b] += f * nx;
                vy[b] += f * ny;
            }
        }
        // Only the particle's velocity changes, so particles never push bodies; LiquidFun also
        // applies the opposite impulse to a dynamic body in contact.
        for (int c = 0; c < bodyContacts; c++) {
            int a = bi[c];
            float w = bw[c], nx = bnx[c], ny = bny[c], f = perPressure * w * (weight[a] + perWeight * w);
            float vn = (vx[a] - bvx[c]) * nx + (vy[a] - bvy[c]) * ny;
            if (vn < 0) f -= Math.max(dampingStrength * w, Math.min(-vn / critV, 0.5f)) * vn;
            vx[a] += f * nx;
            vy[a] += f * ny;
        }
        // speed limit, then the moves
        for (int i = 0; i < n; i++) {
            float v2 = vx[i] * vx[i] + vy[i] * vy[i];
            if (v2 > critV * critV) {
                float s = critV / (float) Math.sqrt(v2);
                vx[i] *= s;
                vy[i] *= s;
            }
            tx[i] = px[i] + h * vx[i];
            ty[i] = py[i] + h * vy[i];
        }
        float eps = 0.05f * radius;
        if (walls > 0) sweepWalls(1.15f * radius, eps);
        for (Body body : bodies)
            for (Fixture fixture : body.getFixtureList()) forCandidates(body, fixture.getShape(), h, eps);
        bodies.clear();
        System.arraycopy(tx, 0, px, 0, n);
        System.arraycopy(ty, 0, py, 0, n);
    }

    /** Stops each moving particle where its path first enters the disc of radius r around a wall particle. */
    private void sweepWalls(float r, float eps) {
        for (int i = 0; i < n; i++) {
            if ((flags[i] & WALL) != 0) continue;
            float x0 = px[i], y0 = py[i], dx = tx[i] - x0, dy = ty[i] - y0, a = dx * dx + dy * dy, best = 2;
            if (a == 0) continue;
            int hit = -1;
            for (int ox = -2; ox <= 2; ox++)
                for (int oy = -2; oy <= 2; oy++) {
                    int qx = cx[i] + ox, qy = cy[i] + oy;
                    for (int j = head[hash(qx, qy) & mask]; j >= 0; j = next[j]) {
                        if ((flags[j] & WALL) == 0 || cx[j] != qx || cy[j] != qy) continue;
                        float rx = x0 - px[j], ry = y0 - py[j], b = rx * dx + ry * dy, c = rx * rx + ry * ry - r * r, disc = b * b - a * c;
                        if (c <= 0 || b >= 0 || disc < 0) continue;
                        float t = (-b - (float) Math.sqrt(disc)) / a;
                        if (t <= 1 && t < best) {
                            best = t;
                            hit = j;
                        }
                    }
                }
            if (hit < 0) continue;
            float hx = x0 + best * dx, hy = y0 + best * dy, nx = hx - px[hit], ny = hy - py[hit], l = (float) Math.sqrt(nx * nx + ny * ny);
            nx /= l;
            ny /= l;
            tx[i] = hx + eps * nx;
            ty[i] = hy + eps * ny;
            float vn = vx[i] * nx + vy[i] * ny;
            if (vn < 0) {
                vx[i] -= vn * nx;
                vy[i] -= vn * ny;
            }
        }
    }

    /** Puts the shape's bounds under both transforms, grown by margin, into tmp. */
    private void aabb(Shape shape, Transform a, Transform b, float margin) {
        shape.bounds(lb);
        tmp[0] = tmp[1] = Float.MAX_VALUE;
        tmp[2] = tmp[3] = -Float.MAX_VALUE;
        for (int k = 0; k < 8; k++) {
            float[] v = (k < 4 ? a : b).vals;
            float x = lb[(k & 1) * 2], y = lb[1 + (k & 2)], wx = v[2] * x - v[3] * y + v[0], wy = v[3] * x + v[2] * y + v[1];
            tmp[0] = Math.min(tmp[0], wx - margin);
            tmp[1] = Math.min(tmp[1], wy - margin);
            tmp[2] = Math.max(tmp[2], wx + margin);
            tmp[3] = Math.max(tmp[3], wy + margin);
        }
    }

    /**
     * For the movable particles near one fixture: with eps 0 records the contacts closer than a diameter,
     * else sweeps their moves against the fixture in its body's frame (old transform to new).
     */
    private void forCandidates(Body body, Shape shape, float h, float eps) {
        Transform c = body.getTransform(), o = bodiesMoved ? body.getPreviousTransform() : c;
        float d = 2 * radius, inv = 1 / d;
        aabb(shape, o, c, 2 * d);
        float minX = tmp[0], minY = tmp[1], maxX = tmp[2], maxY = tmp[3];
        int x0 = (int) Math.floor(minX * inv), x1 = (int) Math.floor(maxX * inv), y0 = (int) Math.floor(minY * inv), y1 = (int) Math.floor(maxY * inv);
        if ((long) (x1 - x0 + 1) * (y1 - y0 + 1) > n) {
            for (int i = 0; i < n; i++)
                if (px[i] >= minX && px[i] <= maxX && py[i] >= minY && py[i] <= maxY) visit(i, shape, o, c, h, eps);
            return;
        }
        for (int qx = x0; qx <= x1; qx++)
            for (int qy = y0; qy <= y1; qy++)
                for (int j = head[hash(qx, qy) & mask]; j >= 0; j = next[j])
                    if (cx[j] == qx && cy[j] == qy) visit(j, shape, o, c, h, eps);
    }

    private void visit(int i, Shape shape, Transform o, Transform c, float h, float eps) {
        if ((flags[i] & WALL) != 0) return;
        if (eps > 0) {
            sweepOne(i, shape, o, c, h, eps);
            return;
        }
        float[] a = o.vals, b = c.vals;
        float dx = px[i] - b[0], dy = py[i] - b[1], lx = b[2] * dx + b[3] * dy, ly = -b[3] * dx + b[2] * dy;
        float dist = shape.distance(lx, ly, nrm), d = 2 * radius;
        if (dist >= d) return;
        if (bodyContacts == bi.length) {
            int k = Math.max(64, 2 * bodyContacts);
            bi = Arrays.copyOf(bi, k);
            bw = Arrays.copyOf(bw, k);
            bnx = Arrays.copyOf(bnx, k);
            bny = Arrays.copyOf(bny, k);
            bvx = Arrays.copyOf(bvx, k);
            bvy = Arrays.copyOf(bvy, k);
        }
        float w = Math.min(1, 1 - dist / d);
        bi[bodyContacts] = i;
        bw[bodyContacts] = w;
        bnx[bodyContacts] = b[2] * nrm[0] - b[3] * nrm[1];
        bny[bodyContacts] = b[3] * nrm[0] + b[2] * nrm[1];
        bvx[bodyContacts] = (px[i] - (a[2] * lx - a[3] * ly + a[0])) / h;
        bvy[bodyContacts++] = (py[i] - (a[3] * lx + a[2] * ly + a[1])) / h;
        weight[i] += w;
    }

    private void sweepOne(int i, Shape shape, Transform o, Transform c, float h, float eps) {
        float[] a = o.vals, b = c.vals;
        float dx = px[i] - a[0], dy = py[i] - a[1], lx0 = a[2] * dx + a[3] * dy, ly0 = -a[3] * dx + a[2] * dy;
        dx = tx[i] - b[0];
        dy = ty[i] - b[1];
        float lx1 = b[2] * dx + b[3] * dy, ly1 = -b[3] * dx + b[2] * dy;
        float t = shape.raycast(lx0, ly0, lx1, ly1, nrm);
        if (t > 1) return;
        float qx = lx0 + t * (lx1 - lx0) + eps * nrm[0], qy = ly0 + t * (ly1 - ly0) + eps * nrm[1];
        float wx = b[2] * qx - b[3] * qy + b[0], wy = b[3] * qx + b[2] * qy + b[1];
        float bvx = (wx - (a[2] * qx - a[3] * qy + a[0])) / h, bvy = (wy - (a[3] * qx + a[2] * qy + a[1])) / h;
        float nx = b[2] * nrm[0] - b[3] * nrm[1], ny = b[3] * nrm[0] + b[2] * nrm[1];
        float vn = (vx[i] - bvx) * nx + (vy[i] - bvy) * ny;
        if (vn < 0) {
            vx[i] -= vn * nx;
            vy[i] -= vn * ny;
        }
        tx[i] = wx;
        ty[i] = wy;
    }
}
