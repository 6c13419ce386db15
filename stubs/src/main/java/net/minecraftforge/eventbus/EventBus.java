// Stand-in for Forge 47: a working event bus (annotated methods, lambdas, priorities, cancellation, subtype dispatch).
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.*;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.*;

public class EventBus implements IEventBus {
    private static final class Listener {
        final Class<?> type; final EventPriority priority; final boolean receiveCanceled;
        final Consumer<Event> call; final Set<Class<?>> rejected = new HashSet<>();
        Listener(Object owner, Class<?> type, EventPriority priority, boolean rc, Consumer<Event> call) {
            this.type = type; this.priority = priority; this.receiveCanceled = rc; this.call = call;
        }
    }
    private final List<Listener> listeners = new ArrayList<>();
    private Listener[] sorted = new Listener[0];

    private synchronized void add(Listener l) {
        listeners.add(l);
        List<Listener> s = new ArrayList<>(listeners);
        s.sort(Comparator.comparingInt(x -> x.priority.ordinal()));
        sorted = s.toArray(new Listener[0]);
    }

    @Override public void register(Object target) {
        boolean statics = target instanceof Class;
        Class<?> c = statics ? (Class<?>) target : target.getClass();
        // Declared methods of any visibility are registered here and made accessible below;
        // Forge's bus looks only at public methods, found through getMethods.
        for (Class<?> k = c; k != null && k != Object.class; k = statics ? null : k.getSuperclass())
            for (Method m : k.getDeclaredMethods()) {
                SubscribeEvent a = m.getAnnotation(SubscribeEvent.class);
                if (a == null || Modifier.isStatic(m.getModifiers()) != statics) continue;
                if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                    throw new IllegalArgumentException("@SubscribeEvent method " + m + " must take one Event");
                m.setAccessible(true);
                Object recv = statics ? null : target;
                add(new Listener(target, m.getParameterTypes()[0], a.priority(), a.receiveCanceled(), e -> invoke(m, recv, e)));
            }
    }

    private static void invoke(Method m, Object recv, Event e) {
        try { m.invoke(recv, e); }
        catch (InvocationTargetException x) {
            Throwable t = x.getCause();
            if (t instanceof RuntimeException r) throw r;
            if (t instanceof Error er) throw er;
            throw new RuntimeException(t);
        } catch (IllegalAccessException x) { throw new RuntimeException(x); }
    }

    @SuppressWarnings("unchecked")
    @Override public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> type, Consumer<T> consumer) {
        add(new Listener(consumer, type, priority, receiveCanceled, e -> consumer.accept((T) e)));
    }

    @Override public boolean post(Event event) {
        for (Listener l : sorted) {
            if (l.type != null ? !l.type.isInstance(event) : l.rejected.contains(event.getClass())) continue;
            if (event.isCanceled() && !l.receiveCanceled) continue;
            if (l.type != null) { l.call.accept(event); continue; }
            try { l.call.accept(event); }
            catch (ClassCastException x) {
                // a lambda whose event type was erased: the cast in its proxy fails before any user code runs
                StackTraceElement[] st = x.getStackTrace();
                String top = st.length == 0 ? "" : st[0].getClassName();
                if (!top.equals(EventBus.class.getName()) && !top.contains("$$Lambda")) throw x;
                l.rejected.add(event.getClass());
            }
        }
        return event.isCanceled();
    }
}
