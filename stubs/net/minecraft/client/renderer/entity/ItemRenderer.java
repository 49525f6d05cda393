// Stand-in for the game's ItemRenderer: records each item drawn (id, display context, world position).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.joml.Vector3f;

public class ItemRenderer {
    public record Drawn(String item, String context, double x, double y, double z, int light, String entity, float yaw) {}

    public final List<Drawn> drawn = new ArrayList<>();
    public double originX, originY, originZ;

    /**
     * Draws nothing, and overlay, buffers, level and seed are ignored; only the stack, context,
     * light and pose are recorded, unlike the game, which renders the item's model.
     */
    public void m_269128_(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack pose,
                          MultiBufferSource buffers, Level level, int seed) {
        record(stack, context, light, pose, null);
    }

    public void m_269491_(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand,
                          PoseStack pose, MultiBufferSource buffers, Level level, int light, int overlay, int seed) {
        record(stack, context, light, pose, entity == null ? null : entity.getClass().getSimpleName() + "#" + entity.m_19879_());
    }

    /**
     * Gives EMPTY for an empty stack or an item with no model file and CUBE otherwise, not the
     * item's own baked model as the game does.
     */
    public BakedModel m_174264_(ItemStack stack, Level level, LivingEntity entity, int seed) {
        ResourceLocation id = itemId(stack);
        if (stack.m_41619_() || id == null || !modelExists(id)) return BakedModel.EMPTY;
        return BakedModel.CUBE;
    }

    private void record(ItemStack stack, ItemDisplayContext context, int light, PoseStack pose, String entity) {
        if (stack.m_41619_()) return;
        ResourceLocation id = itemId(stack);
        if (id != null) modelExists(id);
        org.joml.Matrix4f m = pose.m_85850_().m_252922_();
        Vector3f t = m.getTranslation(new Vector3f());
        drawn.add(new Drawn(String.valueOf(id), String.valueOf(context), originX + t.x, originY + t.y, originZ + t.z,
                light, entity, (float) Math.toDegrees(Math.atan2(m.m20(), m.m00()))));
    }

    private static boolean modelExists(ResourceLocation id) {
        if (id.m_135827_().equals("minecraft")) return true;
        return standin.Resources.exists("assets/" + id.m_135827_() + "/models/item/" + id.m_135815_() + ".json");
    }

    public static ResourceLocation itemId(ItemStack stack) {
        for (ResourceLocation key : BuiltInRegistries.f_257033_.keySet()) {
            if (stack.m_150930_(BuiltInRegistries.f_257033_.m_7745_(key))) return key;
        }
        return null;
    }
}
