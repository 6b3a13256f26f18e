package com.yakumosakura.yakumoblade.specialeffects.starSE;

import mods.flammpfeil.slashblade.event.SlashBladeEvent.DoSlashEvent;

/** Stand-in for Yakumo Blade's star Highfrequency effect: a slash strikes again, firing a new DoSlashEvent. */
public class Highfrequency {

    public static void onDoingSlash(DoSlashEvent event) {
        onDoingSlash(new DoSlashEvent(event.getDamage()));
        event.setDamage(event.getDamage() + 1.0F);
    }
}
