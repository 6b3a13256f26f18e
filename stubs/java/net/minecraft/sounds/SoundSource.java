package net.minecraft.sounds;

/** Stand-in for Minecraft's SoundSource (the volume category of a sound). */
public enum SoundSource {
    /**
     * Only MASTER here; Minecraft has more categories.
     */
    MASTER
}
