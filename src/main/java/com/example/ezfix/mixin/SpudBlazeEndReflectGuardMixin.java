/*
 * Keeps BlazeEnd.onLivingHurt from running inside itself. The head hook claims a static reentry
 * slot and cancels the call if the slot is already claimed, and the return hook releases it.
 */
package com.example.ezfix.mixin;

import com.dinzeer.spudiversity.effect.BlazeEnd;
import com.example.ezfix.util.EzfixReentrySlot;

import net.minecraftforge.event.entity.living.LivingHurtEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Spudiversity {@code BlazeEnd.onLivingHurt} 的重入守卫：
 * 已在执行中时再次进入则直接取消。
 */
@Mixin(value = BlazeEnd.class, remap = false)
public abstract class SpudBlazeEndReflectGuardMixin {

    /**
     * This slot belongs to this handler alone, so the guards on other hurt handlers never block
     * it.
     */
    private static final EzfixReentrySlot EZFIX$BE_HURT_SLOT = new EzfixReentrySlot(EzfixReentrySlot.DEFAULT_TTL_MS);

    @Inject(method = "onLivingHurt", at = @At("HEAD"), cancellable = true, remap = false)
    private static void ezfix$skipReentrant(LivingHurtEvent event, CallbackInfo ci) {
        if (EZFIX$BE_HURT_SLOT.enter()) {
            ci.cancel();
        }
    }

    @Inject(method = "onLivingHurt", at = @At("RETURN"), remap = false)
    private static void ezfix$clearFlag(LivingHurtEvent event, CallbackInfo ci) {
        // Reached only when the body returns normally.
        EZFIX$BE_HURT_SLOT.exit();
    }
}
