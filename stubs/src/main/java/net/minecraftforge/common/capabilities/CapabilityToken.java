package net.minecraftforge.common.capabilities;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** Stand-in for Forge's CapabilityToken: an anonymous subclass names the capability type. Part of the host stand-in, not a game. */
public abstract class CapabilityToken<T> {
    /** The type name taken from the anonymous subclass's generic superclass. */
    String getType() {
        Type sup = getClass().getGenericSuperclass();
        if (!(sup instanceof ParameterizedType pt)) {
            throw new IllegalStateException("CapabilityToken must be created as an anonymous subclass with a type argument");
        }
        Type arg = pt.getActualTypeArguments()[0];
        if (arg instanceof ParameterizedType p) arg = p.getRawType();
        if (!(arg instanceof Class<?> c)) throw new IllegalStateException("CapabilityToken type is not a class: " + arg);
        return c.getName();
    }
}
