package com.dinzeer.spudiversity.effect;

import net.minecraftforge.event.entity.living.LivingHurtEvent;

/** Stand-in for Spudiversity's InvisibleWaiting effect: a hurt from hiding strikes again, and that raises a new LivingHurtEvent. */
public class InvisibleWaiting {

    public static void LivingHurt(LivingHurtEvent event) {
        LivingHurt(new LivingHurtEvent(event.getAmount()));
        event.setAmount(event.getAmount() + 1.0F);
    }
}
