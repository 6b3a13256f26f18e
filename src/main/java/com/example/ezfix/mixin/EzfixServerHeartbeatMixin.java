package com.example.ezfix.mixin;

import com.example.ezfix.util.EzfixMonitor;

import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Feeds {@link EzfixMonitor} from the server: each {@code MinecraftServer#m_5705_} (tickServer)
 * writes the server heartbeat and counts a tick.
 */
@Mixin(value = MinecraftServer.class, remap = false)
public abstract class EzfixServerHeartbeatMixin {

    @Inject(method = "m_5705_", at = @At("HEAD"), remap = false)
    private void ezfix$serverHeartbeat(CallbackInfo ci) {
        EzfixMonitor.serverHeartbeatMillis = System.currentTimeMillis();
        EzfixMonitor.serverTicks++;
    }
}
