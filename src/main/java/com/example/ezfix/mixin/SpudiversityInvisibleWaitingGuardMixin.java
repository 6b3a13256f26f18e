/*
 * Wraps InvisibleWaiting.LivingHurt in a reentry guard. The head hook claims a static slot and
 * cancels the call when the slot is already taken, and the return hook releases the slot after the
 * body returns normally.
 */
package com.example.ezfix.mixin;

import com.dinzeer.spudiversity.effect.InvisibleWaiting;
import com.example.ezfix.util.EzfixReentrySlot;

import net.minecraftforge.event.entity.living.LivingHurtEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Spudiversity {@link InvisibleWaiting#LivingHurt} 的重入守卫：
 * 已在执行中时再次进入则直接取消。
 */
@Mixin(value = InvisibleWaiting.class, remap = false)
public abstract class SpudiversityInvisibleWaitingGuardMixin {

    /**
     * This handler has its own slot, so a slot held by another guarded hurt handler does not stop
     * it.
     */
    private static final EzfixReentrySlot EZFIX$IW_HURT_SLOT = new EzfixReentrySlot(EzfixReentrySlot.DEFAULT_TTL_MS);

    @Inject(method = "LivingHurt", at = @At("HEAD"), cancellable = true, remap = false)
    private static void ezfix$skipReentrantLivingHurt(LivingHurtEvent event, CallbackInfo ci) {
        // The outcome is decided solely by the slot; the event passed in is not inspected.
        if (EZFIX$IW_HURT_SLOT.enter()) {
            ci.cancel();
        }
    }

    @Inject(method = "LivingHurt", at = @At("RETURN"), remap = false)
    private static void ezfix$clearLivingHurtFlag(LivingHurtEvent event, CallbackInfo ci) {
        EZFIX$IW_HURT_SLOT.exit();
    }
}
