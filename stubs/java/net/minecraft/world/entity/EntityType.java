package net.minecraft.world.entity;

/** Stand-in for Minecraft's EntityType: the registered type of an entity. */
public class EntityType<T extends Entity> {
}
