// Stand-in for Minecraft 1.20.1: an interaction outcome with the resulting object (e.g. the held stack).
package net.minecraft.world;

public class InteractionResultHolder<T> {
    private final T object;

    /**
     * The result argument is dropped, unlike Minecraft, whose holder stores it for getResult.
     */
    public InteractionResultHolder(InteractionResult result, T object) { this.object = object; }
    public T m_19095_() { return object; }
    public static <T> InteractionResultHolder<T> m_19098_(T o) { return new InteractionResultHolder<>(InteractionResult.PASS, o); }
    public static <T> InteractionResultHolder<T> m_19100_(T o) { return new InteractionResultHolder<>(InteractionResult.FAIL, o); }
    public static <T> InteractionResultHolder<T> m_19092_(T o, boolean clientSide) { return new InteractionResultHolder<>(InteractionResult.m_19078_(clientSide), o); }
}
