package com.Polarice3.Goety.common.entities.neutral;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/** Stand-in for Goety's Owned (a summoned mob): m_7307_ (isAlliedTo) holds it allied to its owner and its owner's other mobs. */
public class Owned extends LivingEntity {
    private final LivingEntity owner;

    public Owned(LivingEntity owner) {
        this.owner = owner;
    }

    public boolean m_7307_(Entity entity) {
        if (entity instanceof Owned other) {
            return other.owner == owner;
        }
        return entity.equals(owner);
    }
}
