package com.example.ezfix;

import com.example.ezfix.util.EzfixMonitor;

import net.minecraftforge.fml.common.Mod;

/**
 * The mod's entry, constructed by Forge: starts the {@link EzfixMonitor} watchdog.
 * The fixes themselves are the mixins listed in ezfix.mixins.json.
 */
@Mod("ezfix")
public final class Ezfix {

    public Ezfix() {
        EzfixMonitor.start();
    }
}
