package com.Polarice3.Goety.api.magic;

import com.Polarice3.Goety.common.magic.SpellStat;

/** Stand-in for Goety's ISpell. */
public interface ISpell {

    SpellStat defaultStats();
}
