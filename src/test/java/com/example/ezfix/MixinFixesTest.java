/*
 * Runs each mixin fix through the game and mod classes as the Woven extension loads them, calling
 * the patched method directly and checking its result, its log output or its side effects. Where
 * it can, each test checks both the case the fix guards and the ordinary case next to it. State on
 * the Minecraft singleton and the packet handler's sent list is shared between tests, so the tests
 * that use it clear it or reset it.
 */
package com.example.ezfix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.Polarice3.Goety.common.entities.neutral.Owned;
import com.Polarice3.Goety.common.magic.SpellStat;
import com.buldog.compatfix.CompatRingData;
import com.dinzeer.slashblade_useful_addon.events.RankHandler;
import com.dinzeer.spudiversity.effect.BlazeEnd;
import com.dinzeer.spudiversity.effect.InvisibleWaiting;
import com.dinzeer.spudiversity.event.compat.godfox.BloodFoxEvent;
import com.dinzeer.spudiversity.item.compat.godfox.AuspiciousPotato;
import com.dinzeer.spudiversity.item.curios.BuildPotato;
import com.example.ezfix.util.EzfixReentrySlot;
import com.gametechbc.traveloptics.entity.mobs.nightwarden_boss.NightwardenBossEntity;
import com.gametechbc.traveloptics.spells.lightning.RapidLaserSpell;
import com.github.L_Ender.cataclysm.client.particle.RingParticle;
import com.github.L_Ender.cataclysm.entity.projectile.Laser_Beam_Entity;
import com.github.yimeng261.maidspell.spell.providers.GoetyProvider;
import com.inolia_zaicek.flame_chase_artifacts.util.FCAEntityHelper;
import com.rinko1231.vwa.NewEldritchResearchScreen;
import com.yakumosakura.yakumoblade.registry.specialeffects.Highfrequency;

import dev.shadowsoffire.apotheosis.adventure.socket.SocketingRecipe;

import top.theillusivec4.curios.mixin.CuriosImplMixinHooks;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.network.PacketHandler;
import io.redspace.ironsspellbooks.network.ServerboundLearnSpell;
import io.redspace.ironsspellbooks.registries.SoundRegistry;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.function.Consumer;

import mods.flammpfeil.slashblade.event.SlashBladeEvent.DoSlashEvent;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;

import org.apache.logging.log4j.core.LogEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;

/** Each mixin's fix, seen through its woven stand-in target. */
@ExtendWith(Woven.class)
class MixinFixesTest {

    /**
     * The same slot name must give the very same TagKey, and a different name a different one. The
     * key sits in the curios namespace under the slot's name.
     */
    @Test
    void curiosBuildsOneTagKeyPerSlot() {
        TagKey<Item> ring = CuriosImplMixinHooks.getSlotTag("ring");
        assertSame(ring, CuriosImplMixinHooks.getSlotTag("ring"));
        assertNotSame(ring, CuriosImplMixinHooks.getSlotTag("necklace"));
        assertEquals(new ResourceLocation("curios", "ring"), ring.location());
    }

    @Test
    void eventBusLogsAListenerExceptionAndPrintsItWhenLoggingFails() {
        EventBus bus = new EventBus();
        RuntimeException boom = new IllegalStateException("boom");
        // Listener 0 does nothing and listener 1 throws, so the logged index must be 1.
        bus.addListener(event -> { });
        bus.addListener(event -> {
            throw boom;
        });
        Event event = new Event();
        // The failure must be logged at ERROR with the listener index and the event, and it must
        // carry the exact exception that post then rethrows.
        try (CapturedLog log = new CapturedLog(EventBus.class.getName(), false)) {
            assertSame(boom, assertThrows(IllegalStateException.class, () -> bus.post(event)));
            LogEvent logged = log.events.get(0);
            assertEquals(org.apache.logging.log4j.Level.ERROR, logged.getLevel());
            assertEquals("EventBus listener exception at index 1 for event " + event, logged.getMessage().getFormattedMessage());
            assertSame(boom, logged.getThrown());
        }

        // With a refusing appender the logging call itself throws. Stderr is redirected to catch
        // the fallback print, which must show both the appender's failure and the listener's
        // exception, while post still rethrows boom.
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream stderr = System.err;
        try (CapturedLog refusing = new CapturedLog(EventBus.class.getName(), true)) {
            System.setErr(new PrintStream(printed, true));
            assertSame(boom, assertThrows(IllegalStateException.class, () -> bus.post(event)));
        } finally {
            // Restored in finally, so a failing post cannot leave System.err pointing at the
            // buffer.
            System.setErr(stderr);
        }
        String err = printed.toString();
        assertTrue(err.contains("appender refused") && err.contains("Original listener exception")
                && err.contains("java.lang.IllegalStateException: boom"), err);
    }

    @Test
    void recursionGuardsCancelTheReentryAndLetTheFirstEntryComplete() {
        // Each handler calls itself with a new event before adding 1. The guard must cancel that
        // inner call so that 2.0 becomes 3.0; without the guard the recursion never ends.
        List<Consumer<LivingHurtEvent>> hurtHandlers = List.of(RankHandler::OnHurtEntity,
                AuspiciousPotato::BloodPotatoOnHurt, BlazeEnd::onLivingHurt, BloodFoxEvent::BloodPotatoOnHurt,
                BuildPotato::OnLivingHurt, InvisibleWaiting::LivingHurt);
        for (Consumer<LivingHurtEvent> handler : hurtHandlers) {
            for (int hit = 0; hit < 2; hit++) { // the next hit within the ttl is a first entry again
                LivingHurtEvent hurt = new LivingHurtEvent(2.0F);
                handler.accept(hurt);
                // Getting 3.0 on both passes shows that the re-entry was cancelled and that the
                // outer call still added its 1.
                assertEquals(3.0F, hurt.getAmount());
            }
        }
        // The same check for the two slash effects, one an instance method and one static, applied
        // to DoSlashEvent's damage.
        List<Consumer<DoSlashEvent>> slashHandlers = List.of(new Highfrequency()::onDoingSlash,
                com.yakumosakura.yakumoblade.specialeffects.starSE.Highfrequency::onDoingSlash);
        for (Consumer<DoSlashEvent> handler : slashHandlers) {
            for (int hit = 0; hit < 2; hit++) {
                DoSlashEvent slash = new DoSlashEvent(2.0F);
                handler.accept(slash);
                assertEquals(3.0F, slash.getDamage());
            }
        }
    }

    @Test
    void reentrySlotExpiresAfterItsTtlAndExitUndoesOnlyAnEntryThisThreadWrote() throws Exception {
        EzfixReentrySlot slot = new EzfixReentrySlot(200L);
        // enter gives false for a first entry and true for a re-entry, which is the caller's cue
        // to cancel.
        assertFalse(slot.enter());
        assertTrue(slot.enter());
        // An exit from a thread that never entered must leave this thread's entry in place.
        Thread other = new Thread(slot::exit);
        other.start();
        other.join();
        slot.exit(); // the outer entry exits: the re-entry wrote nothing, so the slot is free again
        assertFalse(slot.enter());

        // Sleeping past the 200ms TTL expires the entry the last enter wrote, so enter counts as a
        // first entry again (false) instead of a re-entry.
        Thread.sleep(300L);
        assertFalse(slot.enter());
        slot.exit();
        assertFalse(slot.enter());
    }

    @Test
    void serverWaitReturnsWithNoTaskQueued() {
        // The server wait named by the test must return when no task is queued. The preemptive 5s
        // timeout turns a hang into a failure instead of a stuck run.
        assertTimeoutPreemptively(Duration.ofSeconds(5), new MinecraftServer()::m_5667_);
    }

    @Test
    void effectSyncReachesThePlayerAndSwallowsOnlyConcurrentModification() {
        ServerPlayer player = new ServerPlayer();
        MobEffectInstance effect = new MobEffectInstance();
        FCAEntityHelper.syncEffect(player, effect, null);
        // syncedEffects records each effect the player was sent, which shows the call reached the
        // player.
        assertEquals(List.of(effect), player.syncedEffects);

        // FailingPlayer throws from the effect update. A ConcurrentModificationException must be
        // swallowed, while any other exception, here an IllegalStateException, must escape
        // unchanged.
        assertDoesNotThrow(() -> FCAEntityHelper.syncEffect(new FailingPlayer(new ConcurrentModificationException()), effect, null));
        RuntimeException other = new IllegalStateException();
        assertSame(other, assertThrows(IllegalStateException.class,
                () -> FCAEntityHelper.syncEffect(new FailingPlayer(other), effect, null)));
    }

    @Test
    void goetyOwnedIsNotAlliedToNullAndStillToItsOwner() {
        LivingEntity owner = new LivingEntity();
        Owned summon = new Owned(owner);
        // Null must give false rather than an exception, and the owner must still count as allied.
        assertFalse(summon.m_7307_(null));
        assertTrue(summon.m_7307_(owner));
    }

    @Test
    void maidSpellStatsComeFromWandUtilOrNullWhenItFails() {
        SpellStat stats = new SpellStat();
        GoetyProvider provider = new GoetyProvider();
        // ISpell has one method, so a lambda serves as defaultStats. When it throws, the provider
        // must return null instead of passing the exception on.
        assertSame(stats, provider.getSpellStats(new LivingEntity(), () -> stats));
        assertNull(provider.getSpellStats(new LivingEntity(), () -> {
            throw new IllegalStateException("no focus");
        }));
    }

    @Test
    void socketingFillsAFreeSocketAndSkipsAnIndexOutsideTheList() {
        SocketingRecipe recipe = new SocketingRecipe();
        // The null socket is filled with the gem. With no null socket the index falls outside the
        // list, and the list must come back unchanged.
        assertEquals(Arrays.asList("ruby", "gem"), recipe.m_5874_(new ArrayList<>(Arrays.asList("ruby", null)), "gem"));
        assertEquals(List.of("ruby"), recipe.m_5874_(new ArrayList<>(List.of("ruby")), "gem"));
    }

    @Test
    void nightwardenRingIsBuiltByTheNineArgumentConstructorFromTheTicksValues() {
        // After one tick, startRadius is 1 + tickCount = 2 and count is the tick's 30. Alpha 1.0,
        // rather than the 0.6 the tick passes, shows the nine-argument constructor built the ring.
        NightwardenBossEntity boss = new NightwardenBossEntity();
        boss.m_8119_();
        CompatRingData ring = boss.rings.get(0);
        assertEquals(2.0F, ring.startRadius);
        assertEquals(30, ring.count);
        assertEquals(RingParticle.EnumRingBehavior.GROW, ring.behavior);
        assertEquals(1.0F, ring.alpha);
    }

    @Test
    void rapidLaserBeamCarriesCasterOriginDirectionAndDamage() {
        LivingEntity caster = new LivingEntity();
        // Origin (1, 2, 3), direction (0, 0, 1) and damage 7.5 must each reach the beam unchanged.
        Laser_Beam_Entity beam = RapidLaserSpell.spawnLaserBeam(new Level(), caster, new Vec3(1, 2, 3), new Vec3(0, 0, 1), 7.5F);
        assertSame(caster, beam.caster);
        assertArrayEquals(new double[] {1, 2, 3, 0, 0, 1}, new double[] {beam.x, beam.y, beam.z, beam.dirX, beam.dirY, beam.dirZ});
        assertEquals(7.5F, beam.damage);
        // the stand-in Cataclysm still has the constructor the spell calls, so the beam alone can't show the redirect
        assertTrue(Arrays.stream(RapidLaserSpell.class.getDeclaredMethods()).map(m -> m.getAnnotation(MixinMerged.class))
                .anyMatch(merged -> merged != null && merged.mixin().endsWith(".TravelopticsRapidLaserMixin")));
    }

    @Test
    void virtualWitchLearnsARipeHeldSpellOnceWithItsSoundAndSkipsAnIndexOutsideTheNodes() {
        // The screen is installed on the Minecraft singleton so each frame reaches it. The sent
        // list is shared static state, so it is cleared first.
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = new LocalPlayer();
        minecraft.f_91074_ = player;
        ResourceLocation spell = new ResourceLocation("irons_spellbooks", "abyssal_shroud");
        List<NewEldritchResearchScreen.SpellNode> nodes = List.of(new NewEldritchResearchScreen.SpellNode(new AbstractSpell(spell)));
        NewEldritchResearchScreen screen = new NewEldritchResearchScreen(InteractionHand.OFF_HAND, nodes);
        minecraft.f_91080_ = screen;
        PacketHandler.INSTANCE.sent.clear();

        // Holding node 0 for 30 frames passes the 20-frame hold, so exactly one learn packet for
        // the off hand and one learn sound are expected, not one per later frame.
        screen.heldSpellIndex = 0;
        for (int frame = 0; frame < 30; frame++) {
            minecraft.m_91383_(true);
        }
        assertEquals(List.of(new ServerboundLearnSpell(InteractionHand.OFF_HAND, spell)), PacketHandler.INSTANCE.sent);
        assertEquals(List.of(SoundRegistry.LEARN_ELDRITCH_SPELL.get()), player.heard);

        // A fresh screen holding index 1, past the single node, must send nothing and must not
        // fail, so the count stays at 1.
        screen = new NewEldritchResearchScreen(InteractionHand.OFF_HAND, nodes);
        minecraft.f_91080_ = screen;
        screen.heldSpellIndex = 1;
        for (int frame = 0; frame < 30; frame++) {
            minecraft.m_91383_(true);
        }
        assertEquals(1, PacketHandler.INSTANCE.sent.size());
        // Cleared so that frames in later tests find no screen.
        minecraft.f_91080_ = null;
    }

    /** A player whose effect update fails the way a concurrently modified one does. */
    private static final class FailingPlayer extends ServerPlayer {
        private final RuntimeException failure;

        FailingPlayer(RuntimeException failure) {
            this.failure = failure;
        }

        @Override
        public void m_141973_(MobEffectInstance effect, boolean reapply, Entity source) {
            // Thrown in place of the effect update, so the caller meets the failure the test
            // chose.
            throw failure;
        }
    }
}
