package net.minecraft.world;

/** Stand-in for InteractionResultHolder: only the members the mod calls. Part of the host stand-in, not a game. */
public class InteractionResultHolder<T> {
    private final InteractionResult result;
    private final T object;

    public InteractionResultHolder(InteractionResult result, T object) {
        this.result = result;
        this.object = object;
    }

    /** success */
    public static <T> InteractionResultHolder<T> m_19090_(T object) {
        return new InteractionResultHolder<>(InteractionResult.SUCCESS, object);
    }

    /** sidedSuccess: SUCCESS on the client, CONSUME on the server. */
    public static <T> InteractionResultHolder<T> m_19092_(T object, boolean clientSide) {
        return new InteractionResultHolder<>(clientSide ? InteractionResult.SUCCESS : InteractionResult.CONSUME, object);
    }

    /** pass (stand-in: Item.use's default answer). */
    public static <T> InteractionResultHolder<T> pass(T object) {
        return new InteractionResultHolder<>(InteractionResult.PASS, object);
    }

    public InteractionResult getResult() { return result; }

    public T getObject() { return object; }
}
