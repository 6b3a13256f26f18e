/*
 * Wraps the instance handler onDoingSlash of the registry-package Highfrequency in a reentry slot.
 * The head hook claims the slot and cancels any call made while it is held, and the return hook
 * releases it.
 */
package com.example.ezfix.mixin;

import com.example.ezfix.util.EzfixReentrySlot;
import com.yakumosakura.yakumoblade.registry.specialeffects.Highfrequency;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * yakumoblade {@link Highfrequency#onDoingSlash} 的重入守卫：
 * 已在执行中时再次进入则直接取消，防止递归。
 */
@Mixin(value = Highfrequency.class, remap = false)
public abstract class EzfixHighfrequencyRecursionGuardMixin {

    @Unique
    private static final EzfixReentrySlot EZFIX$HF_SLASH_SLOT = new EzfixReentrySlot(EzfixReentrySlot.DEFAULT_TTL_MS);

    @Inject(
            method = "onDoingSlash(Lmods/flammpfeil/slashblade/event/SlashBladeEvent$DoSlashEvent;)V",
            at = @At("HEAD"),
            cancellable = true,
            remap = false)
    private void ezfix$guardOnDoingSlash(CallbackInfo ci) {
        if (EZFIX$HF_SLASH_SLOT.enter()) {
            ci.cancel();
        }
    }

    @Inject(
            method = "onDoingSlash(Lmods/flammpfeil/slashblade/event/SlashBladeEvent$DoSlashEvent;)V",
            at = @At("RETURN"),
            remap = false)
    private void ezfix$clearGuard(CallbackInfo ci) {
        // Runs only at the body's return points, so only a call that passed the head check reaches
        // it.
        EZFIX$HF_SLASH_SLOT.exit();
    }
}
