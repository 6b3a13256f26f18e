package net.minecraftforge.registries;

import java.util.function.Supplier;

/** Stand-in for Forge's RegistryObject: holds a registered value. */
public final class RegistryObject<T> implements Supplier<T> {
    private final T value;

    public RegistryObject(T value) {
        this.value = value;
    }

    @Override
    public T get() {
        // Null passes through; Forge throws.
        return value;
    }
}
