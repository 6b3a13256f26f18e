/*
 * Routes both calls to ServerPlayer m_141973_ inside FCAEntityHelper.syncEffect through
 * reflection, one call with three arguments and one with none. Each Method is looked up by name
 * and cached in a volatile field. If the target throws ConcurrentModificationException, that sync
 * step is dropped; other failures are rethrown unchecked. A missing method turns the call into a
 * no-op, and an access failure is reported to standard error once.
 */
package com.example.ezfix.mixin;

import com.inolia_zaicek.flame_chase_artifacts.util.FCAEntityHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ConcurrentModificationException;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * FCA 的 {@code FCAEntityHelper.syncEffect()} 对 ServerPlayer {@code m_141973_} 的两处直接调用
 * 改为反射调用，并吞掉其中抛出的 {@link java.util.ConcurrentModificationException}。
 *
 * 使用 {@code require = 0}：目标不存在时跳过。
 */
@Mixin(value = FCAEntityHelper.class, remap = false)
public abstract class FCAEffectSyncGuardMixin {

    /**
     * Each overload has its own lazily filled cache field. The fields are volatile so that a
     * lookup made on one thread is visible to others; a race at worst repeats getMethod.
     */
    private static volatile Method EZFIX$M_141973_3;
    private static volatile Method EZFIX$M_141973_0;
    /**
     * This flag is set after the first access warning so that later failures stay quiet. The
     * check-then-set is not atomic, so failures that happen at the same moment may each print.
     */
    private static volatile boolean EZFIX$ACCESS_WARNED;

    @Redirect(
            method = "syncEffect",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/server/level/ServerPlayer;m_141973_(Lnet/minecraft/world/effect/MobEffectInstance;ZLnet/minecraft/world/entity/Entity;)V",
                    remap = false),
            require = 0,
            remap = false
    )
    private static void ezfix$safeAttributeSync(ServerPlayer player, MobEffectInstance effect,
                                                boolean flag, Entity source) {
        try {
            Method m = EZFIX$M_141973_3;
            if (m == null) {
                m = ServerPlayer.class.getMethod("m_141973_",
                        MobEffectInstance.class, boolean.class, Entity.class);
                EZFIX$M_141973_3 = m;
            }
            // Anything m_141973_ throws arrives wrapped in InvocationTargetException and is
            // unwrapped and sorted by rethrowUnlessCme.
            m.invoke(player, effect, flag, source);
        } catch (NoSuchMethodException ignored) {
        } catch (InvocationTargetException e) {
            rethrowUnlessCme(e.getCause());
        } catch (IllegalAccessException e) {
            warnAccessOnce(e);
        }
    }

    @Redirect(
            method = "syncEffect",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/server/level/ServerPlayer;m_141973_()V",
                    remap = false),
            require = 0,
            remap = false
    )
    private static void ezfix$safeAttributeSyncNoArgs(ServerPlayer player) {
        try {
            Method m = EZFIX$M_141973_0;
            if (m == null) {
                m = ServerPlayer.class.getMethod("m_141973_");
                EZFIX$M_141973_0 = m;
            }
            // This uses the same lookup, caching and error handling as the three-argument
            // redirect, applied to the no-argument overload.
            m.invoke(player);
        } catch (NoSuchMethodException ignored) {
        } catch (InvocationTargetException e) {
            rethrowUnlessCme(e.getCause());
        } catch (IllegalAccessException e) {
            warnAccessOnce(e);
        }
    }

    /**
     * The outcome depends on the cause type. ConcurrentModificationException returns normally.
     * RuntimeException and Error are rethrown unchanged. A checked cause is wrapped in
     * RuntimeException, because the redirect methods declare no checked exceptions.
     */
    private static void rethrowUnlessCme(Throwable cause) {
        if (cause instanceof ConcurrentModificationException) return;
        if (cause instanceof RuntimeException re) throw re;
        if (cause instanceof Error err) throw err;
        throw new RuntimeException(cause);
    }

    private static void warnAccessOnce(IllegalAccessException e) {
        if (!EZFIX$ACCESS_WARNED) {
            EZFIX$ACCESS_WARNED = true;
            System.err.println("[ezfix] FCA effect sync: m_141973_ not accessible, sync skipped:");
            e.printStackTrace(System.err);
        }
    }
}
