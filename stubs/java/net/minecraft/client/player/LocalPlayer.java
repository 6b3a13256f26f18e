package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/** Stand-in for the client's player: keeps the sounds played to it through m_6330_ (playNotifySound). */
public class LocalPlayer {
    public final List<SoundEvent> heard = new ArrayList<>();

    /**
     * Only records the sound; Minecraft would also play it.
     */
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
        heard.add(sound);
    }
}
