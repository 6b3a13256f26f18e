/*
 * Makes Owned.m_7307_ answer false for a null entity without running its body; any other argument
 * falls through to the original code unchanged.
 */
package com.example.ezfix.mixin;

import com.Polarice3.Goety.common.entities.neutral.Owned;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Goety {@code Owned#m_7307_}：在方法入口短路，传入实体为 null 时直接返回 {@code false}。
 */
@Mixin(value = Owned.class, remap = false)
public abstract class GoetyOwnedNullTargetGuardMixin {

    @Inject(method = "m_7307_", at = @At("HEAD"), cancellable = true, remap = false)
    private void ezfix$nullTargetGuard(Entity entity, CallbackInfoReturnable<Boolean> cir) {
        if (entity == null) {
            // Setting a return value on a cancellable callback also cancels it, so the original
            // body never sees the null.
            cir.setReturnValue(false);
        }
    }
}
