package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;

/** Stand-in for Minecraft's Screen: m_88315_ (render) draws one frame. */
public abstract class Screen {

    /**
     * Abstract here, unlike Minecraft's Screen, whose render has a body that draws the screen's
     * widgets.
     */
    public abstract void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);
}
