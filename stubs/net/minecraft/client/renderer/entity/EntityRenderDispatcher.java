// Stand-in for the game's EntityRenderDispatcher: records each entity drawn and where.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.Entity;
import org.joml.Vector3f;

public class EntityRenderDispatcher {
    public record Drawn(String entity, double x, double y, double z, float yaw, boolean shadow) {}

    public final List<Drawn> drawn = new ArrayList<>();
    public final PlayerRenderer playerRenderer = new PlayerRenderer();
    public boolean renderShadow = true;

    public void m_114468_(boolean shadow) {
        renderShadow = shadow;
    }

    /**
     * Renders no model and ignores light and partialTicks; only the pose translation, yaw and
     * shadow flag are recorded, unlike the game.
     */
    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yaw, float partialTicks,
                                             PoseStack pose, MultiBufferSource buffers, int light) {
        pose.m_85836_();
        pose.m_85837_(x, y, z);
        Vector3f t = pose.m_85850_().m_252922_().getTranslation(new Vector3f());
        pose.m_85849_();
        drawn.add(new Drawn(entity.getClass().getSimpleName() + "#" + entity.m_19879_(), t.x, t.y, t.z, yaw, renderShadow));
    }
}
