/*
 * Checks the watchdog against the woven game classes. One server tick and one client frame each
 * move their own counter and heartbeat. A server heartbeat 45s old draws no error while the render
 * heartbeat is fresh, but it draws one within about 6s once the render heartbeat is zeroed.
 */
package com.example.ezfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.ezfix.util.EzfixMonitor;

import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.LogEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** The watchdog as the mod starts it, fed by the woven server tick and client frame. */
@ExtendWith(Woven.class)
class EzfixMonitorTest {

    @Test
    void serverTicksAndClientFramesMoveTheHeartbeatsAndCounts() {
        long ticks = EzfixMonitor.serverTicks;
        long frames = EzfixMonitor.renderFrames;
        long before = System.currentTimeMillis();
        // Each call goes through the method its heartbeat mixin injects at HEAD, so each counter
        // must rise by exactly one.
        new MinecraftServer().m_5705_(() -> true);
        Minecraft.m_91087_().m_91383_(true);
        assertEquals(ticks + 1, EzfixMonitor.serverTicks);
        assertEquals(frames + 1, EzfixMonitor.renderFrames);
        assertTrue(EzfixMonitor.serverHeartbeatMillis >= before && EzfixMonitor.renderHeartbeatMillis >= before);
    }

    @Test
    void aStalledServerIsReportedWithinOneCheckButNotBefore60sWhileTheRenderIsAlive() throws Exception {
        Predicate<LogEvent> error = e -> e.getLevel() == Level.ERROR;
        // The watchdog logs from its own thread, so the test polls the captured events instead of
        // waiting on them.
        try (CapturedLog log = new CapturedLog("ezfix-monitor", false)) {
            long now = System.currentTimeMillis();
            EzfixMonitor.renderHeartbeatMillis = now;
            // 45s old is under the 60s limit, and the 6s sleep keeps it under (about 51s), so no
            // error may appear while the render heartbeat stays fresh.
            EzfixMonitor.serverHeartbeatMillis = now - 45_000L;
            Thread.sleep(6_000L);
            assertTrue(log.events.stream().noneMatch(error));

            // With the render heartbeat zeroed and the server still only about 51s stale, the
            // error must arrive within the next 6s, about one check.
            EzfixMonitor.renderHeartbeatMillis = 0L;
            long deadline = System.currentTimeMillis() + 6_000L;
            while (log.events.stream().noneMatch(error) && System.currentTimeMillis() < deadline) {
                Thread.sleep(100L);
            }
            // orElseThrow fails the test if the deadline passed without an error; the message must
            // name the stalled tick and carry a thread dump.
            LogEvent report = log.events.stream().filter(error).findFirst().orElseThrow();
            String message = report.getMessage().getFormattedMessage();
            assertTrue(message.contains("server tick has NOT progressed") && message.contains("=== thread dump begin ==="), message);
        } finally {
            // The static fields stay visible to the running watchdog, so they are reset even when
            // an assertion fails.
            EzfixMonitor.serverHeartbeatMillis = 0L;
            EzfixMonitor.renderHeartbeatMillis = 0L;
        }
    }
}
