// Stand-in for the game's PlayerModel: a humanoid model whose hand transform follows the arm.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    /**
     * No slim-arm offset is applied here, whereas the game shifts a slim arm's pivot by half a
     * pixel around the transform.
     */
    @Override
    public void m_6002_(HumanoidArm arm, PoseStack pose) {
        super.m_6002_(arm, pose);
    }
}
