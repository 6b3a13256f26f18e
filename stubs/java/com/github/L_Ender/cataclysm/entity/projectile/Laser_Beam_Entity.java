package com.github.L_Ender.cataclysm.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** Stand-in for Cataclysm's laser beam: fired by a caster from an origin along a direction, dealing damage. */
public class Laser_Beam_Entity extends Entity {
    public final LivingEntity caster;
    public final double x;
    public final double y;
    public final double z;
    public final double dirX;
    public final double dirY;
    public final double dirZ;
    public final float damage;

    /**
     * Type and level are ignored here; a real Minecraft entity passes both to Entity's
     * constructor.
     */
    public Laser_Beam_Entity(EntityType<?> type, LivingEntity caster, double x, double y, double z,
                             double dirX, double dirY, double dirZ, float damage, Level level) {
        this.caster = caster;
        this.x = x;
        this.y = y;
        this.z = z;
        this.dirX = dirX;
        this.dirY = dirY;
        this.dirZ = dirZ;
        this.damage = damage;
    }
}
