/*
 * Stops BuildPotato.OnLivingHurt from re-entering itself by holding a static reentry slot between
 * its head and its return. A call that finds the slot held is cancelled before the body runs.
 */
package com.example.ezfix.mixin;

import com.dinzeer.spudiversity.item.curios.BuildPotato;
import com.example.ezfix.util.EzfixReentrySlot;

import net.minecraftforge.event.entity.living.LivingHurtEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Spudiversity {@link BuildPotato#OnLivingHurt} 的重入守卫：
 * 已在执行中时再次进入则直接取消。
 */
@Mixin(value = BuildPotato.class, remap = false)
public abstract class SpudBuildPotatoReflectGuardMixin {

    /**
     * The field is static, so a single slot object is shared by all calls to the handler.
     */
    private static final EzfixReentrySlot EZFIX$BP_HURT_SLOT = new EzfixReentrySlot(EzfixReentrySlot.DEFAULT_TTL_MS);

    @Inject(method = "OnLivingHurt", at = @At("HEAD"), cancellable = true, remap = false)
    private static void ezfix$skipReentrant(LivingHurtEvent event, CallbackInfo ci) {
        if (EZFIX$BP_HURT_SLOT.enter()) {
            ci.cancel();
        }
    }

    @Inject(method = "OnLivingHurt", at = @At("RETURN"), remap = false)
    private static void ezfix$clearFlag(LivingHurtEvent event, CallbackInfo ci) {
        // Only a call that got past the head check arrives here, since cancelled calls return
        // before the original return points.
        EZFIX$BP_HURT_SLOT.exit();
    }
}
