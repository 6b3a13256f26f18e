package com.Polarice3.Goety.common.magic;

/** Stand-in for Goety's SpellStat: the stats a spell is cast with. */
public class SpellStat {
}
