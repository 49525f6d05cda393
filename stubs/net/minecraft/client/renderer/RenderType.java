// Stand-in for the game's RenderType: a named render type keeping its format, mode and state.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class RenderType extends RenderStateShard {
    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;
    private final boolean crumbling;
    private final boolean sortOnUpload;
    private CompositeState state;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                      boolean crumbling, boolean sortOnUpload, Runnable setup, Runnable clear) {
        super(name, setup, clear);
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
        this.crumbling = crumbling;
        this.sortOnUpload = sortOnUpload;
    }

    public static RenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                       boolean crumbling, boolean sortOnUpload, CompositeState state) {
        // Setup and clear are empty, so the shards in the state never run, unlike the game's
        // composite types.
        RenderType t = new RenderType(name, format, mode, bufferSize, crumbling, sortOnUpload, () -> {}, () -> {});
        t.state = state;
        return t;
    }

    private static final Map<String, RenderType> ENTITY = new HashMap<>();

    /**
     * The type named entity_cutout_no_cull gets the solid entity shader, and neither type adds a
     * cull shard, whereas the game gives each its own shader and turns culling off.
     */
    private static RenderType entity(String name, ResourceLocation texture, boolean translucent) {
        return ENTITY.computeIfAbsent(name + "|" + texture, k -> m_173215_(name, DefaultVertexFormat.f_85812_,
                VertexFormat.Mode.QUADS, 256, true, translucent,
                CompositeState.m_110628_().m_173292_(translucent ? f_173066_ : f_173112_)
                        .m_173290_(new TextureStateShard(texture, false, false))
                        .m_110685_(translucent ? f_110139_ : f_110134_)
                        .m_110671_(f_110152_).m_110677_(f_110154_).m_110691_(true)));
    }

    public static RenderType m_110458_(ResourceLocation texture) {
        return entity("entity_cutout_no_cull", texture, false);
    }

    public static RenderType m_110473_(ResourceLocation texture) {
        return entity("entity_translucent", texture, true);
    }

    public String name() { return name; }

    /** The name, with the texture's file name when the state has one. */
    public String label() {
        if (state != null)
            for (RenderStateShard s : state.shards)
                if (s instanceof TextureStateShard t) {
                    String path = t.texture().m_135815_();
                    return name + "[" + path.substring(path.lastIndexOf('/') + 1).replace(".png", "") + "]";
                }
        return name;
    }

    public VertexFormat format() { return format; }

    public VertexFormat.Mode mode() { return mode; }

    public int bufferSize() { return bufferSize; }

    public boolean affectsCrumbling() { return crumbling; }

    public boolean sortOnUpload() { return sortOnUpload; }

    public CompositeState state() { return state; }

    public static final class CompositeState {
        public final List<RenderStateShard> shards = new ArrayList<>();
        public final boolean outline;

        private CompositeState(List<RenderStateShard> shards, boolean outline) {
            this.shards.addAll(shards);
            this.outline = outline;
        }

        public static Builder m_110628_() { return new Builder(); }

        @Override public String toString() { return shards + (outline ? "+outline" : ""); }

        public static final class Builder {
            private final List<RenderStateShard> shards = new ArrayList<>();

            private Builder add(RenderStateShard s) {
                shards.add(s);
                return this;
            }

            public Builder m_173292_(ShaderStateShard s) { return add(s); }

            public Builder m_173290_(TextureStateShard s) { return add(s); }

            public Builder m_110685_(TransparencyStateShard s) { return add(s); }

            public Builder m_110687_(WriteMaskStateShard s) { return add(s); }

            public Builder m_110661_(CullStateShard s) { return add(s); }

            public Builder m_110675_(OutputStateShard s) { return add(s); }

            public Builder m_110671_(LightmapStateShard s) { return add(s); }

            public Builder m_110677_(OverlayStateShard s) { return add(s); }

            /**
             * Only the shards that were added are kept, in the order of the calls; the game's
             * state fills every unset slot with a default shard.
             */
            public CompositeState m_110691_(boolean outline) { return new CompositeState(shards, outline); }
        }
    }
}
