/*
 * Applies the same head-and-return reentry guard to the static onDoingSlash of the starSE
 * Highfrequency. It uses its own slot, so it shares no state with the guard on the
 * registry-package class. Both hooks are static because the target method is static.
 */
package com.example.ezfix.mixin;

import com.example.ezfix.util.EzfixReentrySlot;
import com.yakumosakura.yakumoblade.specialeffects.starSE.Highfrequency;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 与 {@link EzfixHighfrequencyRecursionGuardMixin} 同类守卫，针对 {@code starSE} 包下
 * {@link Highfrequency} 的静态 {@code onDoingSlash}。
 */
@Mixin(value = Highfrequency.class, remap = false)
public abstract class EzfixHighfrequencyStarRecursionGuardMixin {

    @Unique
    private static final EzfixReentrySlot EZFIX$HF_STAR_SLASH_SLOT = new EzfixReentrySlot(EzfixReentrySlot.DEFAULT_TTL_MS);

    @Inject(
            method = "onDoingSlash(Lmods/flammpfeil/slashblade/event/SlashBladeEvent$DoSlashEvent;)V",
            at = @At("HEAD"),
            cancellable = true,
            remap = false)
    private static void ezfix$guardOnDoingSlash(CallbackInfo ci) {
        // Cancelling at the head returns before the original return points. The nested call
        // therefore skips the RETURN hook and leaves the slot held by the outer call.
        if (EZFIX$HF_STAR_SLASH_SLOT.enter()) {
            ci.cancel();
        }
    }

    @Inject(
            method = "onDoingSlash(Lmods/flammpfeil/slashblade/event/SlashBladeEvent$DoSlashEvent;)V",
            at = @At("RETURN"),
            remap = false)
    private static void ezfix$clearGuard(CallbackInfo ci) {
        EZFIX$HF_STAR_SLASH_SLOT.exit();
    }
}
