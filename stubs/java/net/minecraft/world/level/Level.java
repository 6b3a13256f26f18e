package net.minecraft.world.level;

/** Stand-in for Minecraft's Level (a world). */
public class Level {
}
