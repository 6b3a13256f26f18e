package com.example.ezfix.util;

import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 백그라운드 관측 스레드.
 *
 *  - 데몬 스레드로 동작한다.
 *  - 메인 서버 스레드와 렌더 스레드의 "생존 신호(heartbeat)" 를 관찰해서
 *    일정 시간 이상 진행이 멈추면 ERROR 로 경고하고 모든 스레드의 스택을 덤프.
 *  - 일정 주기로 메모리 / TPS / FPS 요약 로그.
 */
public final class EzfixMonitor {
    private static final Logger LOGGER = LogManager.getLogger("ezfix-monitor");

    /** 서버 heartbeat 타임스탬프 (System.currentTimeMillis). */
    public static volatile long serverHeartbeatMillis = 0L;
    /** 클라이언트 렌더 heartbeat 타임스탬프. */
    public static volatile long renderHeartbeatMillis = 0L;

    /** 카운터 (TPS/FPS 계산용). */
    public static volatile long serverTicks = 0L;
    public static volatile long renderFrames = 0L;

    private static final long CHECK_INTERVAL_MS = 5_000L;
    private static final long SUMMARY_INTERVAL_MS = 60_000L;
    // 진행이 멈춘 것으로 판정하는 임계(ms).
    private static final long STALL_THRESHOLD_MS = 30_000L;
    // 클라이언트 렌더가 돌고 있으면(GUI 일시정지 등) 월드가 멈춰 있을 수 있으므로
    // 서버 stall 판정에 더 긴 임계를 쓴다.
    private static final long PAUSED_STALL_THRESHOLD_MS = 60_000L;
    // stall 로그 폭주 방지: 같은 종류 stall 은 N 초에 한 번만 dump.
    private static final long STACK_DUMP_COOLDOWN_MS = 60_000L;


    private EzfixMonitor() {}

    /** 모니터 스레드를 시작한다. */
    public static void start() {
        Thread monitor = new Thread(EzfixMonitor::run, "ezfix-monitor");
        monitor.setDaemon(true);
        monitor.setPriority(Thread.MIN_PRIORITY);
        monitor.start();
    }

    private static void run() {
        long lastSummary = System.currentTimeMillis();
        long lastServerStallWarn = 0L;
        long lastRenderStallWarn = 0L;

        long prevServerTicks = serverTicks;
        long prevRenderFrames = renderFrames;
        long prevSampleTime = lastSummary;

        LOGGER.warn("started. stall threshold: {} ms, summary interval: {} ms",
                STALL_THRESHOLD_MS, SUMMARY_INTERVAL_MS);

        while (true) {
            try {
                Thread.sleep(CHECK_INTERVAL_MS);
            } catch (InterruptedException interrupted) {
                // 인터럽트되면 종료.
                return;
            }

            long now = System.currentTimeMillis();
            // 추적 시작 전(=0) 인 heartbeat 는 stall 을 판정하지 않는다.
            boolean serverTracked = serverHeartbeatMillis != 0L;
            boolean renderTracked = renderHeartbeatMillis != 0L;
            // 클라이언트 렌더가 실제로 움직이는 중이면 월드가 멈춰 있어도 "죽은 것" 은 아니다.
            // 그 상태에선 서버 stall 임계를 길게 적용한다.
            boolean renderActive = renderTracked && (now - renderHeartbeatMillis < STALL_THRESHOLD_MS);
            long serverStallThreshold = renderActive ? PAUSED_STALL_THRESHOLD_MS : STALL_THRESHOLD_MS;

            // 1) 서버 stall
            if (serverTracked && (now - serverHeartbeatMillis) > serverStallThreshold) {
                if (now - lastServerStallWarn > STACK_DUMP_COOLDOWN_MS) {
                    lastServerStallWarn = now;
                    LOGGER.error("WARNING: server tick has NOT progressed for {} ms (tick={}, render_active={}). Dumping all thread stacks:\n{}",
                            now - serverHeartbeatMillis, serverTicks, renderActive, threadStacks());
                }
            }

            // 2) 렌더 stall
            if (renderTracked && (now - renderHeartbeatMillis) > STALL_THRESHOLD_MS) {
                if (now - lastRenderStallWarn > STACK_DUMP_COOLDOWN_MS) {
                    lastRenderStallWarn = now;
                    LOGGER.error("WARNING: render thread has NOT progressed for {} ms (frame={}). Dumping all thread stacks:\n{}",
                            now - renderHeartbeatMillis, renderFrames, threadStacks());
                }
            }

            // 3) 요약 로그
            if (now - lastSummary >= SUMMARY_INTERVAL_MS) {
                long elapsedSec = Math.max(1, (now - prevSampleTime) / 1000L);
                // heartbeat 가 한 번도 돌지 않았으면 해당 카운터는 0 으로 둔다 (TPS/FPS 는 0 으로 표시).
                long dServerTicks = serverTracked ? (serverTicks - prevServerTicks) : 0L;
                long dRenderFrames = renderTracked ? (renderFrames - prevRenderFrames) : 0L;
                double tps = (double) dServerTicks / elapsedSec;
                double fps = (double) dRenderFrames / elapsedSec;

                Runtime rt = Runtime.getRuntime();
                long usedMb = (rt.totalMemory() - rt.freeMemory()) / (1024L * 1024L);
                long maxMb = rt.maxMemory() / (1024L * 1024L);

                LOGGER.warn("status: mem={}MB/{}MB server_ticks={} render_frames={} tps={} fps={} server_alive={} render_alive={}",
                        usedMb, maxMb, serverTicks, renderFrames,
                        String.format("%.1f", tps), String.format("%.1f", fps),
                        serverTracked, renderTracked);

                prevServerTicks = serverTicks;
                prevRenderFrames = renderFrames;
                prevSampleTime = now;
                lastSummary = now;
            }

        }
    }

    /** 그 순간의 모든 스레드 스택을 사람이 읽을 수 있는 String 으로. */
    private static String threadStacks() {
        StringBuilder sb = new StringBuilder(16 * 1024);
        sb.append("=== thread dump begin ===\n");
        Map<Thread, StackTraceElement[]> all = Thread.getAllStackTraces();
        // 정렬: 상태 → 이름
        all.entrySet().stream()
                .sorted((a, b) -> {
                    int s = a.getKey().getState().compareTo(b.getKey().getState());
                    if (s != 0) return s;
                    return a.getKey().getName().compareTo(b.getKey().getName());
                })
                .forEach(entry -> {
                    Thread t = entry.getKey();
                    sb.append("  \"").append(t.getName()).append("\" ")
                            .append(t.isDaemon() ? "daemon " : "")
                            .append(t.getState()).append("\n");
                    StackTraceElement[] frames = entry.getValue();
                    int limit = Math.min(frames.length, 25); // 너무 긴 스택 절삭
                    for (int i = 0; i < limit; i++) {
                        sb.append("      at ").append(frames[i]).append("\n");
                    }
                    if (frames.length > limit) {
                        sb.append("      ... ").append(frames.length - limit).append(" more\n");
                    }
                });
        sb.append("=== thread dump end ===");
        return sb.toString();
    }
}
