package com.gametechbc.traveloptics.spells.lightning;

import com.github.L_Ender.cataclysm.entity.projectile.Laser_Beam_Entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Stand-in for Traveloptics' RapidLaserSpell: spawnLaserBeam fires a Cataclysm laser beam for the caster. */
public class RapidLaserSpell {
    private static final EntityType<Laser_Beam_Entity> LASER_BEAM = new EntityType<>();

    public static Laser_Beam_Entity spawnLaserBeam(Level level, LivingEntity caster, Vec3 origin, Vec3 direction, float damage) {
        return new Laser_Beam_Entity(LASER_BEAM, caster, origin.f_82479_, origin.f_82480_, origin.f_82481_,
                direction.f_82479_, direction.f_82480_, direction.f_82481_, damage, level);
    }
}
