package net.minecraftforge.common.util;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/** Stand-in for Forge's LazyOptional: a value made on first use, that can be invalidated. Part of the host stand-in, not a game. */
public class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);

    private final Supplier<? extends T> supplier;
    private T value;
    private boolean resolved;
    private boolean valid = true;

    private LazyOptional(Supplier<? extends T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(Supplier<T> supplier) {
        return supplier == null ? empty() : new LazyOptional<>(supplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() {
        return (LazyOptional<T>) EMPTY;
    }

    /** Same holder seen as another type (the caller knows it fits, as in Forge). */
    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() {
        return (LazyOptional<X>) this;
    }

    private T get() {
        if (!valid || supplier == null) return null;
        if (!resolved) {
            value = supplier.get();
            if (value == null) throw new IllegalStateException("Supplier of LazyOptional returned null");
            resolved = true;
        }
        return value;
    }

    public boolean isPresent() {
        return valid && supplier != null;
    }

    public void ifPresent(Consumer<? super T> consumer) {
        T v = get();
        if (v != null) consumer.accept(v);
    }

    public <U> LazyOptional<U> map(Function<? super T, ? extends U> mapper) {
        // The mapper runs at once here, while Forge's map defers it until the result is read.
        T v = get();
        if (v == null) return empty();
        U u = mapper.apply(v);
        return u == null ? empty() : LazyOptional.of(() -> u);
    }

    public T orElse(T other) {
        T v = get();
        return v != null ? v : other;
    }

    public T orElseGet(Supplier<? extends T> other) {
        T v = get();
        return v != null ? v : other.get();
    }

    public <X extends Throwable> T orElseThrow(Supplier<? extends X> exception) throws X {
        T v = get();
        if (v == null) throw exception.get();
        return v;
    }

    public Optional<T> resolve() {
        return Optional.ofNullable(get());
    }

    /** After this the holder is empty for good. */
    public void invalidate() {
        // No invalidation listeners run here, while Forge's LazyOptional calls those registered
        // through addListener.
        if (this != EMPTY) valid = false;
    }
}
