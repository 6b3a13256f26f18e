package net.minecraftforge.network.simple;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for Forge's network channel: keeps each packet sent to the server. */
public class SimpleChannel {
    public final List<Object> sent = new CopyOnWriteArrayList<>();

    /**
     * Only records; nothing is sent.
     */
    public <MSG> void sendToServer(MSG message) {
        sent.add(message);
    }
}
