package com.dinzeer.slashblade_useful_addon.events;

import net.minecraftforge.event.entity.living.LivingHurtEvent;

/** Stand-in for SlashBlade Useful Addon's RankHandler: a ranked blade's hit deals bonus damage, and that raises a new LivingHurtEvent. */
public class RankHandler {

    public static void OnHurtEntity(LivingHurtEvent event) {
        OnHurtEntity(new LivingHurtEvent(event.getAmount()));
        event.setAmount(event.getAmount() + 1.0F);
    }
}
