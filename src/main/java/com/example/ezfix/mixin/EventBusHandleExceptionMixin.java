/*
 * Takes over Forge's EventBus.handleException at its first instruction, so the original body never
 * runs. Each listener exception is logged through Log4j with the listener index and the event, and
 * the exception is not rethrown from here.
 */
package com.example.ezfix.mixin;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.IEventListener;

import org.apache.logging.log4j.LogManager;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 接管 Forge {@link EventBus#handleException}：用 Log4j 记录监听器异常；
 * 若记录本身失败，则把记录失败与原始异常都打印到 {@code System.err}。
 */
@Mixin(value = EventBus.class, remap = false)
public abstract class EventBusHandleExceptionMixin {

    @Inject(
            method = "handleException",
            at = @At("HEAD"),
            cancellable = true,
            require = 1,
            remap = false)
    private void ezfix$safeHandleException(
            IEventBus bus,
            Event event,
            IEventListener[] listeners,
            int index,
            Throwable throwable,
            CallbackInfo ci) {
        // Cancelling at HEAD returns from handleException before the original body executes,
        // making this injector its whole behaviour.
        ci.cancel();
        try {
            // Log4j treats a Throwable passed after the two placeholder values as the logged
            // exception, so its stack trace is printed as well.
            LogManager.getLogger(EventBus.class).error(
                    "EventBus listener exception at index {} for event {}",
                    index, event, throwable);
        } catch (Throwable logFailure) {
            // If logging itself throws, the logging failure and the original listener exception
            // are both written to standard error, so neither is lost.
            System.err.println("[ezfix] Intercepted EventBus error-logging failure (log4j class-loading conflict):");
            logFailure.printStackTrace(System.err);
            System.err.println("[ezfix] Original listener exception:");
            throwable.printStackTrace(System.err);
        }
    }
}
