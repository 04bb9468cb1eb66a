package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

/**
 * Stand-in for Forge's event bus.
 */
public interface IEventBus {
    /** Adds a listener for the events this bus posts. */
    <T> void addListener(Consumer<T> consumer);

    /** Registers an object's annotated handlers; this stand-in posts no events to them. */
    void register(Object target);

    void post(Object event);
}
