package net.minecraft.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;

/**
 * Stand-in for Minecraft's client: the one instance (m_91087_), its player (f_91074_) and open
 * screen (f_91080_); each m_91383_ (runTick) draws one frame of the open screen.
 */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer f_91074_;
    public Screen f_91080_;

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public void m_91383_(boolean renderLevel) {
        if (f_91080_ != null) {
            f_91080_.m_88315_(new GuiGraphics(), 0, 0, 1.0F);
        }
    }
}
