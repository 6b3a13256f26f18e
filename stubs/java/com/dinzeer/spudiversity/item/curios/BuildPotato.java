package com.dinzeer.spudiversity.item.curios;

import net.minecraftforge.event.entity.living.LivingHurtEvent;

/** Stand-in for Spudiversity's BuildPotato curio: a hurt is answered with a hit, and that raises a new LivingHurtEvent. */
public class BuildPotato {

    public static void OnLivingHurt(LivingHurtEvent event) {
        OnLivingHurt(new LivingHurtEvent(event.getAmount()));
        event.setAmount(event.getAmount() + 1.0F);
    }
}
