package io.redspace.ironsspellbooks.network;

import net.minecraftforge.network.simple.SimpleChannel;

/** Stand-in for Iron's Spellbooks' network to the server: one channel, with no static send of its own. */
public final class PacketHandler {
    public static final SimpleChannel INSTANCE = new SimpleChannel();
}
