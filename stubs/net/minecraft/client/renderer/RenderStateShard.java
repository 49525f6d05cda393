// Stand-in for the game's RenderStateShard: named state pieces; nothing is applied to a GPU.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderStateShard {
    protected final String name;
    private final Runnable setup;
    private final Runnable clear;

    public RenderStateShard(String name, Runnable setup, Runnable clear) {
        this.name = name;
        this.setup = setup;
        this.clear = clear;
    }

    public void setupRenderState() { setup.run(); }

    public void clearRenderState() { clear.run(); }

    public String shardName() { return name; }

    @Override public String toString() { return name; }

    /**
     * All of the shard types here use these empty actions, so no GL or shader state is ever set,
     * unlike the game's shards.
     */
    private static final Runnable NOTHING = () -> {};

    public static class ShaderStateShard extends RenderStateShard {
        public ShaderStateShard(String shader) { super(shader, NOTHING, NOTHING); }
    }

    public static class TextureStateShard extends RenderStateShard {
        private final ResourceLocation texture;

        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            // The game names every texture shard just texture; here the texture and its flags are
            // part of the name itself.
            super("texture[" + texture + (blur ? ",blur" : "") + (mipmap ? ",mipmap" : "") + "]", NOTHING, NOTHING);
            this.texture = texture;
            standin.Resources.exists("assets/" + texture.m_135827_() + "/" + texture.m_135815_());
        }

        public ResourceLocation texture() { return texture; }
    }

    public static class TransparencyStateShard extends RenderStateShard {
        public TransparencyStateShard(String name) { super(name, NOTHING, NOTHING); }
    }

    public static class WriteMaskStateShard extends RenderStateShard {
        public WriteMaskStateShard(String name) { super(name, NOTHING, NOTHING); }
    }

    public static class CullStateShard extends RenderStateShard {
        public CullStateShard(String name) { super(name, NOTHING, NOTHING); }
    }

    public static class OutputStateShard extends RenderStateShard {
        public OutputStateShard(String name) { super(name, NOTHING, NOTHING); }
    }

    public static class LightmapStateShard extends RenderStateShard {
        public LightmapStateShard(String name) { super(name, NOTHING, NOTHING); }
    }

    public static class OverlayStateShard extends RenderStateShard {
        public OverlayStateShard(String name) { super(name, NOTHING, NOTHING); }
    }

    protected static final TransparencyStateShard f_110134_ = new TransparencyStateShard("no_transparency");
    protected static final TransparencyStateShard f_110135_ = new TransparencyStateShard("additive_transparency");
    protected static final TransparencyStateShard f_110139_ = new TransparencyStateShard("translucent_transparency");
    protected static final WriteMaskStateShard f_110115_ = new WriteMaskStateShard("color_write");
    protected static final CullStateShard f_110110_ = new CullStateShard("no_cull");
    protected static final LightmapStateShard f_110152_ = new LightmapStateShard("lightmap");
    protected static final OverlayStateShard f_110154_ = new OverlayStateShard("overlay");
    protected static final OutputStateShard f_110123_ = new OutputStateShard("main_target");
    protected static final OutputStateShard f_110126_ = new OutputStateShard("particles_target");
    protected static final ShaderStateShard f_173073_ = new ShaderStateShard("shader_eyes");
    protected static final ShaderStateShard f_173068_ = new ShaderStateShard("shader_translucent");
    protected static final ShaderStateShard f_173066_ = new ShaderStateShard("shader_entity_translucent");
    protected static final ShaderStateShard f_173112_ = new ShaderStateShard("shader_entity_solid");
}
