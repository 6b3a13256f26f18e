package com.example.ezfix.mixin;

import com.example.ezfix.util.EzfixMonitor;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Feeds {@link EzfixMonitor} from the client: each {@code Minecraft#m_91383_} (runTick, one frame)
 * writes the render heartbeat and counts a frame.
 */
@Mixin(value = Minecraft.class, remap = false)
public abstract class EzfixRenderHeartbeatMixin {

    @Inject(method = "m_91383_", at = @At("HEAD"), remap = false)
    private void ezfix$renderHeartbeat(CallbackInfo ci) {
        EzfixMonitor.renderHeartbeatMillis = System.currentTimeMillis();
        EzfixMonitor.renderFrames++;
    }
}
