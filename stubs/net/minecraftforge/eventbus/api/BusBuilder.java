// Stand-in for Forge 47: the event bus: listeners by event type and priority, cancelable events honoured.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

public final class BusBuilder implements IEventBus {
    private record Listener(Class<?> type, EventPriority priority, boolean receiveCanceled, Consumer<Event> call, long order) {}

    private final List<Listener> listeners = new ArrayList<>();
    private long counter;

    /**
     * This returns a working bus directly, unlike Forge, whose builder() gives a builder that
     * makes the bus with build().
     */
    public static IEventBus builder() { return new BusBuilder(); }

    @Override
    public synchronized void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> cls = isClass ? (Class<?>) target : target.getClass();
        for (Method m : cls.getDeclaredMethods()) {
            SubscribeEvent s = m.getAnnotation(SubscribeEvent.class);
            if (s == null) continue;
            if (isClass != Modifier.isStatic(m.getModifiers())) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent annotation but has wrong parameters");
            m.setAccessible(true);
            Object receiver = isClass ? null : target;
            listeners.add(new Listener(m.getParameterTypes()[0], s.priority(), s.receiveCanceled(), e -> invoke(m, receiver, e), counter++));
        }
        listeners.sort(Comparator.comparing(Listener::priority).thenComparingLong(Listener::order));
    }

    private static void invoke(Method m, Object receiver, Event e) {
        try { m.invoke(receiver, e); }
        catch (InvocationTargetException ex) {
            if (ex.getCause() instanceof RuntimeException r) throw r;
            if (ex.getCause() instanceof Error err) throw err;
            throw new RuntimeException(ex.getCause());
        } catch (IllegalAccessException ex) { throw new RuntimeException(ex); }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> listener) {
        // This always throws here, unlike Forge, which works out the event type from the listener.
        throw new UnsupportedOperationException("addListener needs the event type here; use addListener(priority, type, listener)");
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T extends Event> void addListener(EventPriority priority, Class<T> type, Consumer<T> listener) {
        listeners.add(new Listener(type, priority, false, e -> listener.accept((T) e), counter++));
        listeners.sort(Comparator.comparing(Listener::priority).thenComparingLong(Listener::order));
    }

    @Override
    public boolean post(Event event) {
        List<Listener> snapshot;
        synchronized (this) { snapshot = new ArrayList<>(listeners); }
        for (Listener l : snapshot) {
            if (!l.type.isInstance(event)) continue;
            if (event.isCanceled() && !l.receiveCanceled) continue;
            l.call.accept(event);
        }
        return event.isCanceled();
    }
}
