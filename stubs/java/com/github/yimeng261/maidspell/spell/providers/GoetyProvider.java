package com.github.yimeng261.maidspell.spell.providers;

import com.Polarice3.Goety.api.magic.ISpell;
import com.Polarice3.Goety.common.magic.SpellStat;
import com.Polarice3.Goety.utils.WandUtil;

import net.minecraft.world.entity.LivingEntity;

/** Stand-in for Maid Spell's GoetyProvider: a maid casts a Goety spell with the stats WandUtil gives. */
public class GoetyProvider {

    public SpellStat getSpellStats(LivingEntity caster, ISpell spell) {
        return WandUtil.getStats(caster, spell);
    }
}
