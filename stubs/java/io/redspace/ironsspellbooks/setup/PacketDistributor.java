package io.redspace.ironsspellbooks.setup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for Iron's Spellbooks' network to the server: keeps each packet sent. */
public final class PacketDistributor {
    public static final List<Object> SENT = new CopyOnWriteArrayList<>();

    public static void sendToServer(Object packet) {
        SENT.add(packet);
    }
}
