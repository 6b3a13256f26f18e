package com.github.L_Ender.cataclysm.client.particle;

/** Stand-in for Cataclysm's RingParticle: how a ring behaves over its life. */
public class RingParticle {

    public enum EnumRingBehavior {
        SHRINK,
        GROW,
        CONSTANT
    }
}
