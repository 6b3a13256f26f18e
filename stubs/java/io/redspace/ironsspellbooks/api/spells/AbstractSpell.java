package io.redspace.ironsspellbooks.api.spells;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for Iron's Spellbooks' AbstractSpell: a spell with its id. */
public class AbstractSpell {
    private final ResourceLocation spellId;

    public AbstractSpell(ResourceLocation spellId) {
        this.spellId = spellId;
    }

    public ResourceLocation getSpellId() {
        return spellId;
    }
}
