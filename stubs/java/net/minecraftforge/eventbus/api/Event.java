package net.minecraftforge.eventbus.api;

/** Stand-in for Forge's Event, the base of every event. */
public class Event {
}
