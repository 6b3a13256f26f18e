package com.yakumosakura.yakumoblade.registry.specialeffects;

import mods.flammpfeil.slashblade.event.SlashBladeEvent.DoSlashEvent;

/** Stand-in for Yakumo Blade's Highfrequency effect: a slash strikes again, firing a new DoSlashEvent. */
public class Highfrequency {

    public void onDoingSlash(DoSlashEvent event) {
        onDoingSlash(new DoSlashEvent(event.getDamage()));
        event.setDamage(event.getDamage() + 1.0F);
    }
}
