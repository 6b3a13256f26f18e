package dev.shadowsoffire.apotheosis.adventure.socket;

import java.util.List;

/** Stand-in for Apotheosis' SocketingRecipe: m_5874_ (assemble) puts the gem into the item's first empty (null) socket. */
public class SocketingRecipe {

    public List<Object> m_5874_(List<Object> sockets, Object gem) {
        sockets.set(sockets.indexOf(null), gem);
        return sockets;
    }
}
