package net.minecraft.core.registries;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for Minecraft's Registries: f_256913_ names the item registry. */
public final class Registries {
    public static final ResourceLocation f_256913_ = new ResourceLocation("minecraft", "item");
}
