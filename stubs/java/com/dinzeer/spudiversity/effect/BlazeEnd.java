package com.dinzeer.spudiversity.effect;

import net.minecraftforge.event.entity.living.LivingHurtEvent;

/** Stand-in for Spudiversity's BlazeEnd effect: a hurt flares up again, and that raises a new LivingHurtEvent. */
public class BlazeEnd {

    public static void onLivingHurt(LivingHurtEvent event) {
        onLivingHurt(new LivingHurtEvent(event.getAmount()));
        event.setAmount(event.getAmount() + 1.0F);
    }
}
