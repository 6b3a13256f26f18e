/*
 * Replaces the whole body of MinecraftServer m_5667_ with a single park of about one millisecond.
 * The mixin uses priority 1500, and it is skipped silently if the method is absent.
 */
package com.example.ezfix.mixin;

import java.util.concurrent.locks.LockSupport;

import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 以固定 1ms 的 {@code parkNanos} 取代 {@code MinecraftServer#m_5667_} 原有的等待逻辑。
 */
@Mixin(value = MinecraftServer.class, priority = 1500, remap = false)
public abstract class EzfixNeutralizeModernFixSpinWaitMixin {

    @Inject(method = "m_5667_", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private void ezfix$boundedWaitReplacesModernFixPark(CallbackInfo ci) {
        ci.cancel();
        // 1_000_000 ns is 1 ms. parkNanos may also return early on unpark or spuriously.
        LockSupport.parkNanos(1_000_000L);
    }
}
