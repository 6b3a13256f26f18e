/*
 * Replaces the CompatRingData construction inside NightwardenBossEntity's m_8119_ with a
 * reflective call to a nine-argument constructor that takes no alpha. A successful lookup is
 * cached in a volatile field, and a failed lookup is recorded in a flag so it is not retried.
 * Whenever no ring data can be built, the handler hands the caller null.
 */
package com.example.ezfix.mixin;

import com.buldog.compatfix.CompatRingData;
import com.gametechbc.traveloptics.entity.mobs.nightwarden_boss.NightwardenBossEntity;
import com.github.L_Ender.cataclysm.client.particle.RingParticle;

import java.lang.reflect.Constructor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Builds NightwardenBossEntity's CompatRingData through a reflectively resolved constructor.
 * When that constructor cannot be found or invoked, only the particle is skipped.
 */
@Mixin(value = NightwardenBossEntity.class, remap = false)
public abstract class TravelopticsNightwardenRingMixin {

    /**
     * Holds the constructor from the first successful lookup; it stays null until then.
     */
    private static volatile Constructor<?> EZFIX$RING_CTOR;
    /**
     * Set after a failed lookup, so every later call returns null at once instead of searching
     * again.
     */
    private static volatile boolean EZFIX$RING_CTOR_FAILED;

    /**
     * require = 0 lets the mixin apply without error even when m_8119_ has no matching
     * construction to redirect.
     */
    @Redirect(
            method = "m_8119_",
            at = @At(
                    value = "NEW",
                    target = "com/buldog/compatfix/CompatRingData",
                    remap = false
            ),
            require = 0,
            remap = false
    )
    private CompatRingData ezfix$adaptCompatRing(float x, float y, int count, float startRadius,
                                                 float endRadius, float speed, float lifetime,
                                                 float alpha, boolean reverse, RingParticle.EnumRingBehavior behavior) {
        Constructor<?> ctor = EZFIX$RING_CTOR;
        // A lookup runs only when nothing is cached and no earlier lookup has failed.
        if (ctor == null && !EZFIX$RING_CTOR_FAILED) {
            try {
                ctor = CompatRingData.class.getConstructor(
                        float.class,
                        float.class,
                        int.class,
                        float.class,
                        float.class,
                        float.class,
                        float.class,
                        boolean.class,
                        RingParticle.EnumRingBehavior.class
                );
                EZFIX$RING_CTOR = ctor;
            } catch (Throwable t) {
                EZFIX$RING_CTOR_FAILED = true;
                System.err.println("[ezfix] CompatRingData constructor lookup failed (compatfix version drift), particle skipped:");
                t.printStackTrace(System.err);
            }
        }

        // Reached with null when the lookup failed, either on this call or on an earlier one.
        if (ctor == null) {
            return null;
        }

        try {
            // the resolved constructor takes no alpha argument
            return (CompatRingData) ctor.newInstance(
                    x, y, count, startRadius, endRadius, speed, lifetime, reverse, behavior);
        } catch (Throwable t) {
            // Unlike a lookup failure, this sets no flag, so each later call tries newInstance
            // again and logs again.
            System.err.println("[ezfix] CompatRingData instantiation failed, particle skipped:");
            t.printStackTrace(System.err);
            return null;
        }
    }
}
