package io.redspace.ironsspellbooks.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;

/** Stand-in for Iron's Spellbooks' learn packet: learn this spell with the book in this hand. */
public record ServerboundLearnSpell(InteractionHand hand, ResourceLocation spell) {
}
