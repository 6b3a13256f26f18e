package com.gametechbc.traveloptics.entity.mobs.nightwarden_boss;

import com.buldog.compatfix.CompatRingData;
import com.github.L_Ender.cataclysm.client.particle.RingParticle;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;

/** Stand-in for Traveloptics' Nightwarden boss: each m_8119_ (tick) sends out a widening ring, kept here as sent. */
public class NightwardenBossEntity extends LivingEntity {
    public final List<CompatRingData> rings = new ArrayList<>();
    private int tickCount;

    public void m_8119_() {
        tickCount++;
        rings.add(new CompatRingData(0.0F, (float) Math.PI / 2, 30, 1.0F + tickCount, 0.2F, 0.4F, 15.0F,
                0.6F, false, RingParticle.EnumRingBehavior.GROW));
    }
}
