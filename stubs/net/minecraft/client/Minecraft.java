// Stand-in for the game's Minecraft client: the singleton the launcher builds and fills in.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.Entity;

public class Minecraft {
    public static Minecraft INSTANCE;
    public static final boolean f_91002_ = false;

    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public final Options f_91066_ = new Options();
    public Screen f_91080_;
    public final Font f_91062_ = new Font();
    public GameRenderer f_91063_;

    public final Window window = new Window();
    public final SoundManager soundManager = new SoundManager();
    public final ClientPacketListener connection = new ClientPacketListener();
    public RenderBuffers renderBuffers;
    public BlockRenderDispatcher blockRenderer;
    public EntityRenderDispatcher entityRenderDispatcher;
    public ItemRenderer itemRenderer;
    public Entity cameraEntity;

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public void m_91152_(Screen screen) {
        Screen old = f_91080_;
        if (old != null && old != screen) old.m_7861_();
        f_91080_ = screen;
        // A null screen stays null here even with no level loaded, whereas the game opens its
        // title screen in that case.
        if (screen != null) screen.init(this, window.m_85445_(), window.m_85446_());
    }

    public boolean m_91104_() {
        return f_91080_ != null && f_91080_.m_7043_();
    }

    public Window m_91268_() { return window; }
    public SoundManager m_91106_() { return soundManager; }
    public RenderBuffers m_91269_() { return renderBuffers; }
    public BlockRenderDispatcher m_91289_() { return blockRenderer; }
    public EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; }
    public ItemRenderer m_91291_() { return itemRenderer; }

    public ClientPacketListener m_91403_() {
        return f_91073_ != null && f_91074_ != null ? connection : null;
    }

    public Entity m_91288_() {
        return cameraEntity != null ? cameraEntity : f_91074_;
    }

    public void m_91118_(Entity entity) {
        cameraEntity = entity;
    }
}
