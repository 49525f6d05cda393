// Stand-in for the game's ClipContext: a ray from one point to another, which block shapes and fluids stop it.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    private final Vec3 from, to;
    private final Block block;
    private final Fluid fluid;
    private final Entity entity;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.entity = entity;
    }

    public Vec3 m_45702_() { return from; }

    public Vec3 m_45693_() { return to; }

    public Block block() { return block; }

    public Fluid fluid() { return fluid; }

    public Entity entity() { return entity; }

    public enum Block {
        COLLIDER, OUTLINE, VISUAL
    }

    public enum Fluid {
        NONE, SOURCE_ONLY, ANY;

        public boolean m_45731_(FluidState state) {
            return this == ANY ? !state.m_76178_() : this == SOURCE_ONLY && state.m_76170_();
        }
    }
}
