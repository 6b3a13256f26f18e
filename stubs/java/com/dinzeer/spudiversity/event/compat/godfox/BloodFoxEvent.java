package com.dinzeer.spudiversity.event.compat.godfox;

import net.minecraftforge.event.entity.living.LivingHurtEvent;

/** Stand-in for Spudiversity's BloodFoxEvent: a hurt is reflected back, and that raises a new LivingHurtEvent. */
public class BloodFoxEvent {

    public static void BloodPotatoOnHurt(LivingHurtEvent event) {
        BloodPotatoOnHurt(new LivingHurtEvent(event.getAmount()));
        event.setAmount(event.getAmount() + 1.0F);
    }
}
