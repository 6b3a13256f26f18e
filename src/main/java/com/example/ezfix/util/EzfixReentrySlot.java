package com.example.ezfix.util;

/**
 * 스레드 로컬 재진입 감지 헬퍼 — 일정 시간이 지나면 자동 만료되는 엔트리 슬롯.
 *
 * <p>{@code enter()} 가 {@code true} 를 반환하면 이번이 (이 스레드에서) 첫 엔트리 이후
 * {@code ttlMs} 안에 든 재진입이다. 슬롯은 <b>첫 엔트리 이후 {@code ttlMs} 경과</b>로 만료되며,
 * 만료 후에는 새 엔트리로 보아 재기입한다. {@code exit()} 는 이 스레드가 마지막으로
 * 엔트리를 기입한 경우에만 깊이를 한 단계 되돌린다.</p>
 */
public final class EzfixReentrySlot {
    /** 기본 만료 시간 (5초). */
    public static final long DEFAULT_TTL_MS = 5_000L;

    private static final class State {
        long stamp;
        int depth;
        boolean entered;
    }

    private final ThreadLocal<State> state = ThreadLocal.withInitial(State::new);
    private final long ttlMs;

    /**
     * A ttlMs of zero or less makes every enter() a fresh entry, because the elapsed time is never
     * below it.
     */
    public EzfixReentrySlot(long ttlMs) {
        this.ttlMs = ttlMs;
    }

    /**
     * 엔트리를 기록한다. 반환값은 <b>이전 엔트리로부터 ttlMs 이내</b>면
     * true(재진입 감지), 슬롯이 비었거나 만료됐으면 false(깊이 1 로 새로 기입).
     */
    public boolean enter() {
        State s = state.get();
        long now = System.currentTimeMillis();
        if (s.depth > 0) {
            // Re-entry leaves depth and stamp as they are, so expiry counts from the first entry;
            // a clock stepping backward also reads as re-entry.
            if ((now - s.stamp) < ttlMs) {
                return true;
            }
            // 만료됨: 슬롯을 비우고 새로 기입한다.
            s.depth = 0;
            s.stamp = 0L;
            s.entered = false;
        }
        s.depth = 1;
        s.stamp = now;
        s.entered = true;
        return false;
    }

    /** 이 스레드가 방금 {@code enter()} 로 진입을 기입한 경우에만 깊이를 되돌린다. */
    public void exit() {
        State s = state.get();
        // Only the first exit after a fresh entry takes effect.
        if (!s.entered) {
            return; // 기입된 진입이 없으면 no-op
        }
        s.entered = false;
        s.depth--;
        if (s.depth == 0) {
            s.stamp = 0L;
        }
    }
}
