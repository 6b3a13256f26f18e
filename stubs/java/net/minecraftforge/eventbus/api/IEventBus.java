package net.minecraftforge.eventbus.api;

/** Stand-in for Forge's IEventBus. */
public interface IEventBus {

    /**
     * Forge's post returns a boolean.
     */
    void post(Event event);
}
