// Stand-in for the game's BlockRenderDispatcher: records each single block drawn and where.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraftforge.registries.ForgeRegistries;
import org.joml.Vector3f;

public class BlockRenderDispatcher {
    public record Drawn(String block, double x, double y, double z, int light) {}

    public final List<Drawn> drawn = new ArrayList<>();

    /**
     * Draws nothing; only the block id, the pose's translation and the light are recorded, and the
     * buffers, overlay, data and type are ignored.
     */
    public void renderSingleBlock(BlockState state, PoseStack pose, MultiBufferSource buffers, int light, int overlay,
                                  ModelData data, RenderType type) {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        Vector3f t = pose.m_85850_().m_252922_().getTranslation(new Vector3f());
        drawn.add(new Drawn(String.valueOf(id), t.x, t.y, t.z, light));
    }
}
