package net.minecraft.world.effect;

/** Stand-in for Minecraft's MobEffectInstance: an effect on an entity. */
public class MobEffectInstance {
}
