package io.redspace.ironsspellbooks.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.RegistryObject;

/** Stand-in for Iron's Spellbooks' sounds. */
public final class SoundRegistry {
    /**
     * Present from class load, unlike Forge registration.
     */
    public static final RegistryObject<SoundEvent> LEARN_ELDRITCH_SPELL =
            new RegistryObject<>(new SoundEvent(new ResourceLocation("irons_spellbooks", "learn_eldritch_spell")));
}
