/*
 * Adds a tail hook to the humanoid model's animation setup that hands the model, the entity and
 * the age in ticks to PlayerAnimations.apply.
 */
package com.miririx.createmilitarysupport.mixin;

import com.miririx.createmilitarysupport.PlayerAnimations;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lays the strike poses (throw, point, radio, naval) over the vanilla pose once the humanoid model
 * has set it up, so every later layer and the held items follow the posed arms.
 */
@Mixin(HumanoidModel.class)
public abstract class HumanoidModelMixin<T extends LivingEntity> {

    /**
     * Runs at the end of setupAnim (SRG m_6973_, its LivingEntity form rather than the bridge).
     * Remap is off because the name is already the runtime one. PlayerAnimations.apply returns at
     * once for entities without a live animation.
     */
    @Inject(method = "m_6973_(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V", at = @At("TAIL"), remap = false)
    private void createmilitarysupport$strikePose(T entity, float limbSwing, float limbSwingAmount,
            float ageInTicks, float netHeadYaw, float headPitch, CallbackInfo ci) {
        // The mixin class is not a HumanoidModel when compiled, so this is cast through Object. At
        // runtime this is the model being set up.
        PlayerAnimations.apply((HumanoidModel<?>) (Object) this, entity, ageInTicks);
    }
}
