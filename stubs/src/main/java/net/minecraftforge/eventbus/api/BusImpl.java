/*
 * Keeps one listener list sorted by priority, then by order added. register and addListener add to
 * it under the bus lock, and post walks a copy of it.
 */
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;

/** Stand-in for Forge's event bus: dispatches posted events to listeners by type, priority and cancel state. Part of the host stand-in, not a game. */
public class BusImpl implements IEventBus {
    private record Listener(Class<?> type, Type generic, EventPriority priority, boolean receiveCanceled,
                            long order, Consumer<Event> call) {}

    private final String name;
    private final List<Listener> listeners = new ArrayList<>();
    private final Set<Object> registered = new HashSet<>();
    private long counter;

    public BusImpl(String name) { this.name = name; }

    /**
     * Like Forge: only public methods with @SubscribeEvent, static ones for a Class, instance ones
     * for an object; registering the same target again does nothing.
     */
    @Override
    public synchronized void register(Object target) {
        if (!registered.add(target)) return;
        boolean isClass = target instanceof Class<?>;
        Class<?> cls = isClass ? (Class<?>) target : target.getClass();
        for (Method m : cls.getMethods()) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null || Modifier.isStatic(m.getModifiers()) != isClass) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent but does not take one Event");
            }
            Type generic = null;
            if (m.getGenericParameterTypes()[0] instanceof ParameterizedType pt
                    && GenericEvent.class.isAssignableFrom(m.getParameterTypes()[0])) {
                Type arg = pt.getActualTypeArguments()[0];
                generic = arg instanceof ParameterizedType p ? p.getRawType() : arg;
            }
            m.setAccessible(true);
            Object owner = isClass ? null : target;
            add(m.getParameterTypes()[0], generic, sub.priority(), sub.receiveCanceled(), e -> invoke(m, owner, e));
        }
    }

    private static void invoke(Method m, Object owner, Event e) {
        try {
            m.invoke(owner, e);
        } catch (InvocationTargetException ex) {
            Throwable cause = ex.getCause();
            if (cause instanceof RuntimeException re) throw re;
            if (cause instanceof Error err) throw err;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T extends Event> void addListener(Consumer<T> consumer) {
        Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, consumer.getClass());
        if (type == null || type == TypeResolver.Unknown.class || !Event.class.isAssignableFrom(type)) {
            throw new IllegalStateException(name + ": cannot find the event type of listener " + consumer);
        }
        // Unlike Forge, whose addListener refuses a GenericEvent type and points to
        // addGenericListener, this stub accepts one with no type argument, so post hands it every
        // event of that class whatever its generic type.
        add(type, null, EventPriority.NORMAL, false, (Consumer<Event>) consumer);
    }

    private void add(Class<?> type, Type generic, EventPriority priority, boolean receiveCanceled, Consumer<Event> call) {
        listeners.add(new Listener(type, generic, priority, receiveCanceled, counter++, call));
        listeners.sort(Comparator.comparing(Listener::priority).thenComparingLong(Listener::order));
    }

    @Override
    public boolean post(Event event) {
        List<Listener> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(listeners);
        }
        for (Listener l : snapshot) {
            if (!l.type().isInstance(event)) continue;
            if (l.generic() != null && !(event instanceof GenericEvent<?> g && l.generic().equals(g.getGenericType()))) continue;
            if (event.isCanceled() && !l.receiveCanceled()) continue;
            l.call().accept(event);
        }
        return event.isCanceled();
    }
}
