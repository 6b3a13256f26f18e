package com.Polarice3.Goety.utils;

import com.Polarice3.Goety.api.magic.ISpell;
import com.Polarice3.Goety.common.magic.SpellStat;

import net.minecraft.world.entity.LivingEntity;

/** Stand-in for Goety's WandUtil: getStats gives the stats a caster casts a spell with; with no wand focus, the spell's own. */
public class WandUtil {

    public static SpellStat getStats(LivingEntity caster, ISpell spell) {
        return spell.defaultStats();
    }
}
