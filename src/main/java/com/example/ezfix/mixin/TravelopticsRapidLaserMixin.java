/*
 * Swaps the Laser_Beam_Entity construction in RapidLaserSpell's spawnLaserBeam for a reflective
 * call to whichever public constructor the loaded class provides. The first call looks up both
 * candidate constructors and stores them in volatile fields, then sets a flag so later calls reuse
 * them. When both constructors exist, the three-double one is chosen; when neither exists, every
 * call throws.
 */
package com.example.ezfix.mixin;

import com.gametechbc.traveloptics.spells.lightning.RapidLaserSpell;
import com.github.L_Ender.cataclysm.entity.projectile.Laser_Beam_Entity;

import java.lang.reflect.Constructor;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Redirects the Laser_Beam_Entity construction in RapidLaserSpell#spawnLaserBeam to whichever
 * constructor the installed Cataclysm provides: one taking the direction as three doubles, or
 * one taking it as a {@code Vec3}. The constructors are resolved on first use.
 */
@Mixin(value = RapidLaserSpell.class, remap = false)
public abstract class TravelopticsRapidLaserMixin {

    /**
     * Ten-argument constructor that takes the direction as dx, dy and dz; it is null if the class
     * lacks it.
     */
    private static volatile Constructor<?> EZFIX$OLD_CTOR;
    private static volatile Constructor<?> EZFIX$NEW_CTOR;
    /**
     * Written last in resolveConstructors, so a thread that reads true also sees both constructor
     * fields already assigned.
     */
    private static volatile boolean EZFIX$CTORS_RESOLVED;

    @Redirect(
            method = "spawnLaserBeam",
            at = @At(value = "NEW", target = "Lcom/github/L_Ender/cataclysm/entity/projectile/Laser_Beam_Entity;", remap = false),
            remap = false
    )
    private static Laser_Beam_Entity ezfix$constructLaser(
            EntityType<?> type, LivingEntity caster,
            double ox, double oy, double oz,
            double dx, double dy, double dz,
            float damage, Level level) {
        if (!EZFIX$CTORS_RESOLVED) {
            resolveConstructors();
        }
        try {
            // Checked first, so the three-double form is used even when the Vec3 form also exists.
            if (EZFIX$OLD_CTOR != null) {
                // direction passed as three doubles
                return (Laser_Beam_Entity) EZFIX$OLD_CTOR.newInstance(
                        type, caster, ox, oy, oz, dx, dy, dz, damage, level);
            }
            // The three direction doubles are packed into a Vec3, so (0, 0, 1) becomes new Vec3(0,
            // 0, 1); origin, damage and level pass through unchanged.
            if (EZFIX$NEW_CTOR != null) {
                // direction passed as a Vec3
                return (Laser_Beam_Entity) EZFIX$NEW_CTOR.newInstance(
                        type, caster, ox, oy, oz, new Vec3(dx, dy, dz), damage, level);
            }
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            // newInstance wraps an exception thrown by the constructor itself in
            // InvocationTargetException, so that failure also ends up here.
            throw new RuntimeException("[ezfix] Laser_Beam_Entity construction failed", e);
        }
        throw new IllegalStateException("[ezfix] no compatible Laser_Beam_Entity constructor found (cataclysm version drift)");
    }

    private static void resolveConstructors() {
        try {
            EZFIX$OLD_CTOR = Laser_Beam_Entity.class.getConstructor(
                    EntityType.class, LivingEntity.class,
                    double.class, double.class, double.class,
                    double.class, double.class, double.class,
                    float.class, Level.class);
        } catch (NoSuchMethodException ignored) {
            // Only NoSuchMethodException is caught; any other lookup error propagates and leaves
            // the flag false, so the next call repeats the lookup.
            EZFIX$OLD_CTOR = null;
        }
        try {
            EZFIX$NEW_CTOR = Laser_Beam_Entity.class.getConstructor(
                    EntityType.class, LivingEntity.class,
                    double.class, double.class, double.class,
                    Vec3.class, float.class, Level.class);
        } catch (NoSuchMethodException ignored) {
            EZFIX$NEW_CTOR = null;
        }
        EZFIX$CTORS_RESOLVED = true;
    }
}
