package net.minecraftforge.event.entity.living;

import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge's LivingHurtEvent: an entity is about to take this amount of damage. */
public class LivingHurtEvent extends Event {
    private float amount;

    /**
     * Carries no entity or damage source, unlike Forge.
     */
    public LivingHurtEvent(float amount) {
        this.amount = amount;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }
}
