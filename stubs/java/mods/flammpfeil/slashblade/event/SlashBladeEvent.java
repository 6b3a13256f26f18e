package mods.flammpfeil.slashblade.event;

import net.minecraftforge.eventbus.api.Event;

/** Stand-in for SlashBlade's events; DoSlashEvent is a slash about to deal this damage. */
public abstract class SlashBladeEvent extends Event {

    public static class DoSlashEvent extends SlashBladeEvent {
        private float damage;

        public DoSlashEvent(float damage) {
            this.damage = damage;
        }

        public float getDamage() {
            return damage;
        }

        public void setDamage(float damage) {
            this.damage = damage;
        }
    }
}
