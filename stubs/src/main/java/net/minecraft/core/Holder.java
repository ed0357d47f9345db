package net.minecraft.core;

import net.minecraft.tags.TagKey;

/**
 * Stand-in for Holder: a registry entry asked about tags. Owners build it as a lambda
 * {@code tag -> tag.contains(idOfThisEntry)}. Part of the host stand-in, not a game.
 */
@FunctionalInterface
public interface Holder<T> {
    /** is(TagKey): whether the data pack tag holds this entry. */
    boolean m_203656_(TagKey<T> tag);
}
