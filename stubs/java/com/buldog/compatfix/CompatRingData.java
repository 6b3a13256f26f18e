package com.buldog.compatfix;

import com.github.L_Ender.cataclysm.client.particle.RingParticle.EnumRingBehavior;

/** Stand-in for compatfix's CompatRingData (a Cataclysm ring particle's options): with an alpha, or without one at full alpha. */
public class CompatRingData {
    public final float x;
    public final float y;
    public final int count;
    public final float startRadius;
    public final float endRadius;
    public final float speed;
    public final float lifetime;
    public final float alpha;
    public final boolean reverse;
    public final EnumRingBehavior behavior;

    public CompatRingData(float x, float y, int count, float startRadius, float endRadius, float speed, float lifetime,
                          float alpha, boolean reverse, EnumRingBehavior behavior) {
        this.x = x;
        this.y = y;
        this.count = count;
        this.startRadius = startRadius;
        this.endRadius = endRadius;
        this.speed = speed;
        this.lifetime = lifetime;
        this.alpha = alpha;
        this.reverse = reverse;
        this.behavior = behavior;
    }

    public CompatRingData(float x, float y, int count, float startRadius, float endRadius, float speed, float lifetime,
                          boolean reverse, EnumRingBehavior behavior) {
        this(x, y, count, startRadius, endRadius, speed, lifetime, 1.0F, reverse, behavior);
    }
}
