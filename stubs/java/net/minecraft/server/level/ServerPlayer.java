package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/** Stand-in for Minecraft's ServerPlayer: m_141973_ (onEffectUpdated) keeps the effect it syncs to the client. */
public class ServerPlayer extends LivingEntity {
    public final List<MobEffectInstance> syncedEffects = new ArrayList<>();

    public void m_141973_(MobEffectInstance effect, boolean reapply, Entity source) {
        syncedEffects.add(effect);
    }
}
