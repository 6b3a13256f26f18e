package net.minecraftforge.eventbus.api;

/** Stand-in for Forge's IEventListener: one listener of an event bus. */
public interface IEventListener {

    void invoke(Event event);
}
