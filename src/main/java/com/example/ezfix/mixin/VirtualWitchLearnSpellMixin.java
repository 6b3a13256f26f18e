/*
 * Replaces the learn-spell step inside the render method of a research screen from another mod.
 * Just before that method would construct its own learn-spell packet, the injected handler builds
 * and sends whichever learn-spell packet class is present at runtime, then returns from the render
 * method. It reads the held node index, node list, active hand and held time from the screen's
 * private fields by reflection, caching each lookup in static volatile slots. After sending, it
 * sets heldTime to -1 and plays a learn sound on the local player.
 */
package com.example.ezfix.mixin;

import com.rinko1231.vwa.NewEldritchResearchScreen;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(value = NewEldritchResearchScreen.class, remap = false)
public abstract class VirtualWitchLearnSpellMixin {
    /**
     * Caches shared by every screen instance, where null means not yet looked up; volatile
     * publishes a lookup across threads, and a race only repeats the same lookup.
     */
    private static volatile Field EZFIX$NODES_FIELD;
    private static volatile Field EZFIX$HELD_INDEX_FIELD;
    private static volatile Field EZFIX$ACTIVE_HAND_FIELD;
    private static volatile Field EZFIX$HELD_TIME_FIELD;
    private static volatile Field EZFIX$SPELL_NODE_SPELL_FIELD;
    private static volatile Method EZFIX$PLAY_SOUND_METHOD;

    /**
     * Fires immediately before the screen constructs its own packet object, so cancelling here
     * returns from the render method and skips that construction and everything after it.
     */
    @Inject(
            method = "m_88315_",
            at = @At(
                    value = "NEW",
                    target = "Lio/redspace/ironsspellbooks/network/ServerboundLearnSpell;",
                    shift = At.Shift.BEFORE
            ),
            cancellable = true,
            remap = false
    )
    private void ezfix$sendModernLearnPacket(GuiGraphics graphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        // Every path, including the early returns and the catch, ends in a cancel, so the screen's
        // own packet is never created once this point is reached.
        try {
            Object node = getNodeByHeldIndex();
            if (node == null) {
                ci.cancel();
                return;
            }

            Object spell = getSpellNodeSpell(node);
            if (spell == null) {
                ci.cancel();
                return;
            }

            // The id is passed as the ResourceLocation constructor argument, so any other type
            // makes newInstance throw, which the catch below reports.
            Object spellId = spell.getClass().getMethod("getSpellId").invoke(spell);

            sendLearnPacket(readActiveHand(), spellId);

            // A missing heldTime field is looked up again on every call, since only a found field
            // is cached.
            if (EZFIX$HELD_TIME_FIELD == null) {
                EZFIX$HELD_TIME_FIELD = findField(this.getClass(), "heldTime");
            }
            if (EZFIX$HELD_TIME_FIELD != null) {
                EZFIX$HELD_TIME_FIELD.set(this, -1);
            }

            this.playLearnSound();
        } catch (Throwable error) {
            System.err.println("[ezfix] Virtual Witch learn-spell compatibility packet failed:");
            error.printStackTrace(System.err);
        }

        ci.cancel();
    }

    private Object getNodeByHeldIndex() throws Exception {
        Field heldField = EZFIX$HELD_INDEX_FIELD;
        if (heldField == null) {
            heldField = findField(this.getClass(), "heldSpellIndex");
            if (heldField == null) {
                return null;
            }
            EZFIX$HELD_INDEX_FIELD = heldField;
        }

        Object index = heldField.get(this);
        // A null or non-Integer value yields null, which makes the caller cancel without sending.
        if (!(index instanceof Integer idx)) {
            return null;
        }

        Field nodesField = EZFIX$NODES_FIELD;
        if (nodesField == null) {
            nodesField = findField(this.getClass(), "nodes");
            if (nodesField == null) {
                return null;
            }
            EZFIX$NODES_FIELD = nodesField;
        }

        Object nodes = nodesField.get(this);
        if (!(nodes instanceof List<?> nodeList)) {
            return null;
        }
        // For example, index 3 with three nodes returns null instead of throwing.
        if (idx < 0 || idx >= nodeList.size()) {
            return null;
        }
        return nodeList.get(idx);
    }

    private Object getSpellNodeSpell(Object node) throws Exception {
        Field f = EZFIX$SPELL_NODE_SPELL_FIELD;
        if (f == null) {
            // Unlike the other fields this lookup does not go through findField, so a missing
            // class or field throws and is reported by the handler's catch.
            Class<?> spellNodeClass = Class.forName("com.rinko1231.vwa.NewEldritchResearchScreen$SpellNode");
            f = spellNodeClass.getDeclaredField("spell");
            f.setAccessible(true);
            EZFIX$SPELL_NODE_SPELL_FIELD = f;
        }
        return f.get(node);
    }

    private Object readActiveHand() throws Exception {
        Field f = EZFIX$ACTIVE_HAND_FIELD;
        if (f == null) {
            f = findField(this.getClass(), "activeHand");
            if (f == null) {
                // A null hand is passed unchanged to the packet constructor.
                return null;
            }
            EZFIX$ACTIVE_HAND_FIELD = f;
        }
        return f.get(this);
    }

    // Walks up the class hierarchy looking for a declared field with the given name.
    private static Field findField(Class<?> cls, String name) {
        Class<?> c = cls;
        // The most derived class is searched first, so a same-named field in a subclass hides one
        // in its superclass.
        while (c != null && c != Object.class) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
        return null;
    }

    private void playLearnSound() {
        // All failures here are swallowed, so a missing sound never reaches the handler's error
        // report.
        try {
            Method m = EZFIX$PLAY_SOUND_METHOD;
            if (m == null) {
                m = LocalPlayer.class.getMethod("m_6330_", SoundEvent.class, SoundSource.class, float.class, float.class);
                EZFIX$PLAY_SOUND_METHOD = m;
            }

            Object soundEvent = null;
            Class<?> soundRegistry = Class.forName("io.redspace.ironsspellbooks.registries.SoundRegistry");
            Field learnField = soundRegistry.getField("LEARN_ELDRITCH_SPELL");
            Object registryObject = learnField.get(null);
            if (registryObject != null) {
                Method get = registryObject.getClass().getMethod("get");
                soundEvent = get.invoke(registryObject);
            }
            if (soundEvent == null) {
                return;
            }

            Class<?> mcClass = Class.forName("net.minecraft.client.Minecraft");
            Object mc = mcClass.getMethod("m_91087_").invoke(null);
            Object player = mcClass.getField("f_91074_").get(mc);
            if (player == null) {
                return;
            }

            // nextFloat is in [0, 1), giving a pitch in [0.9, 1.1); for example 0.5 gives 1.0.
            float pitch = 0.9F + ThreadLocalRandom.current().nextFloat() * 0.2F;
            m.invoke(player, soundEvent, SoundSource.valueOf("MASTER"), 1.0F, pitch);
        } catch (Throwable ignored) {
        }
    }

    private static void sendLearnPacket(Object hand, Object spellId) throws Exception {
        // use the first learn-spell packet class present on the classpath
        Class<?> packetClass = null;
        // Names are tried in this order and the first that loads wins.
        String[] packetClassNames = new String[] {
                "io.redspace.ironsspellbooks.network.spells.LearnSpellPacket",
                "io.redspace.ironsspellbooks.network.ServerboundLearnSpell",
                "io.redspace.ironsspellbooks.network.spells.ServerboundLearnSpell"
        };
        for (String name : packetClassNames) {
            try {
                packetClass = Class.forName(name);
                break;
            } catch (ClassNotFoundException ignored) {
            }
        }
        if (packetClass == null) {
            throw new ClassNotFoundException("[ezfix] no learn-spell packet class found");
        }

        // If the loaded class lacks an (InteractionHand, ResourceLocation) constructor this
        // throws, and the remaining class names are not tried.
        Object packet = packetClass.getConstructor(InteractionHand.class, ResourceLocation.class).newInstance(hand, spellId);

        // send through a static sendToServer, or through the sender's INSTANCE if there is none
        String[] senderClassNames = new String[] {
                "io.redspace.ironsspellbooks.setup.PacketDistributor",
                "io.redspace.ironsspellbooks.network.PacketHandler"
        };
        for (String sender : senderClassNames) {
            try {
                Class<?> cls = Class.forName(sender);
                try {
                    // A static sendToServer(Object) is preferred; otherwise the public static
                    // INSTANCE field's sendToServer is used. Only a class that fails to load moves
                    // the loop to the next sender, while other failures propagate.
                    cls.getMethod("sendToServer", Object.class).invoke(null, packet);
                    return;
                } catch (NoSuchMethodException noStatic) {
                    Object inst = cls.getField("INSTANCE").get(null);
                    inst.getClass().getMethod("sendToServer", Object.class).invoke(inst, packet);
                    return;
                }
            } catch (ClassNotFoundException ignored) {
            }
        }
        // Reached only when neither sender class can be loaded.
        throw new ClassNotFoundException("[ezfix] no packet sender found");
    }
}
