package net.minecraft.client.gui;

/** Stand-in for Minecraft's GuiGraphics (what a screen draws on). */
public class GuiGraphics {
}
