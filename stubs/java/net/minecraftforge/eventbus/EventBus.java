package net.minecraftforge.eventbus;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.IEventListener;

import org.apache.logging.log4j.LogManager;

/**
 * Stand-in for Forge's EventBus: post runs the listeners in order; when one throws, the
 * exception goes to handleException and is then rethrown.
 */
public class EventBus implements IEventBus {
    private final List<IEventListener> listeners = new ArrayList<>();

    public void addListener(IEventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void post(Event event) {
        IEventListener[] all = listeners.toArray(new IEventListener[0]);
        for (int index = 0; index < all.length; index++) {
            try {
                // Every listener gets every event; Forge dispatches by event type and priority.
                all[index].invoke(event);
            } catch (RuntimeException e) {
                // Forge catches any Throwable, not just RuntimeException.
                handleException(this, event, all, index, e);
                throw e;
            }
        }
    }

    private void handleException(IEventBus bus, Event event, IEventListener[] listeners, int index, Throwable throwable) {
        LogManager.getLogger(EventBus.class).error("Exception caught during firing event {}", event, throwable);
    }
}
