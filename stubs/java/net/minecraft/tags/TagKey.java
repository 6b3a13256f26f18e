package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for Minecraft's TagKey: a tag of a registry; m_203882_ (create) builds a new key each call. */
public record TagKey<T>(ResourceLocation registry, ResourceLocation location) {

    public static <T> TagKey<T> m_203882_(ResourceLocation registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }
}
