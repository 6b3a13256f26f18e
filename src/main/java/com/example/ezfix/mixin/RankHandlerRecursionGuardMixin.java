/*
 * Guards the static LivingHurtEvent handler RankHandler.OnHurtEntity with a reentry slot. The head
 * hook cancels a call made while an earlier one is still inside, and the return hook frees the
 * slot once the body finishes.
 */
package com.example.ezfix.mixin;

import com.dinzeer.slashblade_useful_addon.events.RankHandler;
import com.example.ezfix.util.EzfixReentrySlot;

import net.minecraftforge.event.entity.living.LivingHurtEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 屏蔽 {@code RankHandler.OnHurtEntity} 的内层重入：已在执行中时再次进入则直接取消。
 */
@Mixin(value = RankHandler.class, remap = false)
public abstract class RankHandlerRecursionGuardMixin {

    /**
     * One static slot serves this handler and is shared by every event dispatched to it.
     */
    private static final EzfixReentrySlot EZFIX$RANK_HURT_SLOT = new EzfixReentrySlot(EzfixReentrySlot.DEFAULT_TTL_MS);

    @Inject(method = "OnHurtEntity", at = @At("HEAD"), cancellable = true, remap = false)
    private static void ezfix$skipReentrantRankHurt(LivingHurtEvent event, CallbackInfo ci) {
        // The event argument is unused; only the slot decides whether the body runs.
        if (EZFIX$RANK_HURT_SLOT.enter()) {
            ci.cancel();
        }
    }

    @Inject(method = "OnHurtEntity", at = @At("RETURN"), remap = false)
    private static void ezfix$clearRankHurtFlag(LivingHurtEvent event, CallbackInfo ci) {
        EZFIX$RANK_HURT_SLOT.exit();
    }
}
