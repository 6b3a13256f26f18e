/*
 * Replaces the direct WandUtil.getStats call inside GoetyProvider.getSpellStats with a reflective
 * call, so a missing method yields null. The exact (LivingEntity, ISpell) method is looked up
 * first. A NoSuchMethodException switches to a scan of the public getStats overloads, and any
 * other failure is logged and turns into null. Methods that are found are kept in two static
 * volatile fields, so later calls skip the lookup.
 */
package com.example.ezfix.mixin;

import com.Polarice3.Goety.api.magic.ISpell;
import com.Polarice3.Goety.common.magic.SpellStat;

import java.lang.reflect.Method;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * 兼容：{@code com.github.yimeng261.maidspell.spell.providers.GoetyProvider#getSpellStats} 内调用
 * {@code WandUtil.getStats(caster, spell)}，改为反射调用。
 *
 * 缓存反射两次：先按精确签名 {@code getStats(LivingEntity, ISpell) → SpellStat} 找；找不到时退
 * 到名字匹配 + 首参数可接收 LivingEntity、结尾参数为 ISpell 子类。全部失败就返回 null。
 */
@Mixin(targets = "com.github.yimeng261.maidspell.spell.providers.GoetyProvider", remap = false)
public abstract class GoetyWandStatsCompatMixin {

    private static volatile Method EZFIX$GET_STATS_EXACT;
    private static volatile Method EZFIX$GET_STATS_FALLBACK;

    /**
     * With require = 0 the mixin still applies, with no error, when this call site is not found in
     * getSpellStats.
     */
    @Redirect(
            method = "getSpellStats",
            at = @At(value = "INVOKE",
                    target = "Lcom/Polarice3/Goety/utils/WandUtil;getStats(Lnet/minecraft/world/entity/LivingEntity;Lcom/Polarice3/Goety/api/magic/ISpell;)Lcom/Polarice3/Goety/common/magic/SpellStat;",
                    remap = false),
            require = 0,
            remap = false
    )
    private SpellStat ezfix$compatGetStats(LivingEntity entity,
                                           ISpell spell) {
        try {
            Method exact = EZFIX$GET_STATS_EXACT;
            if (exact == null) {
                Class<?> wandUtil = Class.forName("com.Polarice3.Goety.utils.WandUtil");
                exact = wandUtil.getMethod("getStats",
                        LivingEntity.class,
                        ISpell.class);
                EZFIX$GET_STATS_EXACT = exact;
            }
            // The method is static, so the receiver is null. A result that is not a SpellStat
            // raises ClassCastException, which lands in the outer catch.
            return (SpellStat) exact.invoke(null, entity, spell);
        } catch (NoSuchMethodException exactMissing) {
            try {
                Method fb = EZFIX$GET_STATS_FALLBACK;
                if (fb == null) {
                    Class<?> wandUtil = Class.forName("com.Polarice3.Goety.utils.WandUtil");
                    for (Method m : wandUtil.getMethods()) {
                        if (!m.getName().equals("getStats")) continue;
                        if (m.getParameterCount() != 2) continue;
                        Class<?>[] params = m.getParameterTypes();
                        // Accepts any first parameter that a LivingEntity can be passed to. For
                        // example, getStats(Entity, ISpell) matches because Entity is a supertype
                        // of LivingEntity.
                        if (!params[0].isAssignableFrom(LivingEntity.class)) continue;
                        if (!ISpell.class.isAssignableFrom(params[params.length - 1])) continue;
                        fb = m;
                        break;
                    }
                    EZFIX$GET_STATS_FALLBACK = fb;
                }
                if (fb == null) return null;
                Object result = fb.invoke(null, entity, spell);
                // A null or non-SpellStat result also becomes null here rather than a cast error.
                if (!(result instanceof SpellStat stat)) return null;
                return stat;
            } catch (Throwable ignored) {
                return null;
            }
        } catch (Throwable t) {
            System.err.println("[ezfix] Goety WandUtil.getStats compat failed:");
            t.printStackTrace(System.err);
            return null;
        }
    }
}
