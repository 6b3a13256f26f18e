package com.rinko1231.vwa;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.network.PacketHandler;
import io.redspace.ironsspellbooks.network.ServerboundLearnSpell;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.InteractionHand;

/**
 * Stand-in for Virtual Witch Addon's eldritch research screen: each frame (m_88315_) a held spell
 * node is held longer; once the hold is ripe, the spell is learnt with the book in the active hand
 * and the hold is spent (-1).
 */
public class NewEldritchResearchScreen extends Screen {
    private static final int HOLD_FRAMES = 20;

    public static class SpellNode {
        private final AbstractSpell spell;

        public SpellNode(AbstractSpell spell) {
            this.spell = spell;
        }
    }

    private final InteractionHand activeHand;
    private final List<SpellNode> nodes;
    public int heldSpellIndex = -1;
    private int heldTime;

    public NewEldritchResearchScreen(InteractionHand activeHand, List<SpellNode> nodes) {
        this.activeHand = activeHand;
        this.nodes = nodes;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (heldSpellIndex >= 0 && heldTime >= 0 && ++heldTime >= HOLD_FRAMES) {
            PacketHandler.INSTANCE.sendToServer(new ServerboundLearnSpell(activeHand, nodes.get(heldSpellIndex).spell.getSpellId()));
            heldTime = -1;
        }
    }
}
