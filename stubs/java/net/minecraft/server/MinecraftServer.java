package net.minecraft.server;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for Minecraft's server, run as the dedicated server: ticks 20 times a second through
 * m_5705_ (tickServer) and, until the next tick is due, runs queued tasks or waits for one in
 * m_5667_ (waitForTasks), whose body is the spin-wait that ModernFix leaves there.
 */
public class MinecraftServer implements Runnable {
    private static final long TICK_MILLIS = 50L;

    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    /** runServer: ticks until the process is stopped. */
    @Override
    public void run() {
        long nextTick = System.currentTimeMillis();
        while (true) {
            long tickEnd = nextTick += TICK_MILLIS;
            m_5705_(() -> System.currentTimeMillis() < tickEnd);
            while (System.currentTimeMillis() < nextTick) {
                Runnable task = tasks.poll();
                if (task != null) {
                    task.run();
                } else {
                    m_5667_();
                }
            }
        }
    }

    /** tickServer: the stand-in has no worlds to tick. */
    public void m_5705_(BooleanSupplier hasTimeLeft) {
    }

    /** waitForTasks: spins until a task is queued. */
    public void m_5667_() {
        while (tasks.isEmpty()) {
            Thread.onSpinWait();
        }
    }

    /** Queues a task for the server thread. */
    public void execute(Runnable task) {
        tasks.add(task);
    }
}
