package com.inolia_zaicek.flame_chase_artifacts.util;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;

/** Stand-in for Flame Chase Artifacts' FCAEntityHelper: syncEffect tells the player's client of an effect change. */
public class FCAEntityHelper {

    public static void syncEffect(ServerPlayer player, MobEffectInstance effect, Entity source) {
        player.m_141973_(effect, true, source);
    }
}
