/*
 * Guards AuspiciousPotato.BloodPotatoOnHurt against nested calls. Entering claims a static reentry
 * slot, and a call that arrives while the slot is claimed is cancelled before any of the body
 * runs. The RETURN hook releases the slot after a normal finish.
 */
package com.example.ezfix.mixin;

import com.dinzeer.spudiversity.item.compat.godfox.AuspiciousPotato;
import com.example.ezfix.util.EzfixReentrySlot;

import net.minecraftforge.event.entity.living.LivingHurtEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Spudiversity {@code AuspiciousPotato.BloodPotatoOnHurt} 的重入守卫：
 * 已在执行中时再次进入则直接取消。
 */
@Mixin(value = AuspiciousPotato.class, remap = false)
public abstract class SpudAuspiciousPotatoReflectGuardMixin {

    private static final EzfixReentrySlot EZFIX$AP_HURT_SLOT = new EzfixReentrySlot(EzfixReentrySlot.DEFAULT_TTL_MS);

    @Inject(method = "BloodPotatoOnHurt", at = @At("HEAD"), cancellable = true, remap = false)
    private static void ezfix$skipReentrant(LivingHurtEvent event, CallbackInfo ci) {
        // A cancel here also skips the RETURN hook, so the nested call cannot free the slot the
        // outer call still holds.
        if (EZFIX$AP_HURT_SLOT.enter()) {
            ci.cancel();
        }
    }

    @Inject(method = "BloodPotatoOnHurt", at = @At("RETURN"), remap = false)
    private static void ezfix$clearFlag(LivingHurtEvent event, CallbackInfo ci) {
        EZFIX$AP_HURT_SLOT.exit();
    }
}
