// Stand-in for the mod loader's EventBus: listeners by event class (subclasses included), priority order, cancel handling.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    /** One registered listener: the event class it takes, its priority and the call. */
    public static final class Listener {
        final Class<?> eventType;
        final EventPriority priority;
        final boolean receiveCanceled;
        final Consumer<Event> call;
        final Object owner;
        final String name;
        final long order;

        Listener(Class<?> eventType, EventPriority priority, boolean receiveCanceled, Consumer<Event> call, Object owner, String name, long order) {
            this.eventType = eventType;
            this.priority = priority;
            this.receiveCanceled = receiveCanceled;
            this.call = call;
            this.owner = owner;
            this.name = name;
            this.order = order;
        }

        public Class<?> getEventType() {
            return eventType;
        }

        public EventPriority getPriority() {
            return priority;
        }

        public String getName() {
            return name;
        }
    }

    private static final Pattern CAST_TARGET = Pattern.compile("cannot be cast to class (\\S+)");

    private final String name;
    private final List<Listener> listeners = new ArrayList<>();
    private long counter;
    private boolean shutdown;

    public EventBus(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Listeners in call order (launcher print / tests). */
    public synchronized List<Listener> getListeners() {
        return new ArrayList<>(listeners);
    }

    public synchronized int listenerCount() {
        return listeners.size();
    }

    public synchronized void shutdown() {
        shutdown = true;
    }

    @Override
    public void start() {
        shutdown = false;
    }

    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> cls = isClass ? (Class<?>) target : target.getClass();
        for (Method m : allMethods(cls, isClass)) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null) {
                continue;
            }
            boolean isStatic = Modifier.isStatic(m.getModifiers());
            if (isClass != isStatic) {
                throw new IllegalArgumentException((isClass ? "Expected @SubscribeEvent method " + m + " to be static because register() was called with a class type."
                        : "Expected @SubscribeEvent method " + m + " to NOT be static because register() was called with an instance."));
            }
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent annotation, but requires " + params.length
                        + " arguments. Event handler methods must require a single argument of an Event subtype.");
            }
            m.setAccessible(true);
            Object receiver = isClass ? null : target;
            Consumer<Event> call = event -> {
                try {
                    m.invoke(receiver, event);
                } catch (InvocationTargetException e) {
                    throw rethrow(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            };
            add(new Listener(params[0], sub.priority(), sub.receiveCanceled(), call, target,
                    cls.getName() + "." + m.getName(), 0));
        }
    }

    private static List<Method> allMethods(Class<?> cls, boolean staticOnly) {
        List<Method> out = new ArrayList<>();
        if (staticOnly) {
            for (Method m : cls.getDeclaredMethods()) {
                out.add(m);
            }
            out.sort(Comparator.comparing(Method::getName));
            return out;
        }
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                out.add(m);
            }
        }
        return out;
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, false, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        addListener(priority, false, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Consumer<T> consumer) {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) resolveEventType(consumer);
        addListener(priority, receiveCancelled, type, consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer) {
        if (eventType == null || !Event.class.isAssignableFrom(eventType)) {
            throw new IllegalArgumentException("Listener for " + eventType + " is not an Event listener: " + consumer);
        }
        add(new Listener(eventType, priority, receiveCancelled, e -> ((Consumer<Event>) (Consumer<?>) consumer).accept(e),
                consumer, consumer.getClass().getName(), 0));
    }

    /**
     * Finds the event class a consumer takes. A plain class implementing Consumer&lt;X&gt; is read from its
     * generic interface; a lambda or method reference is probed with a non-event object: its generated
     * accept method casts the argument to the event class before running any of the body, and the
     * resulting ClassCastException names that class.
     */
    static Class<?> resolveEventType(Consumer<?> consumer) {
        for (Class<?> c = consumer.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType p && p.getRawType() == Consumer.class
                        && p.getActualTypeArguments()[0] instanceof Class<?> arg && Event.class.isAssignableFrom(arg)) {
                    return arg;
                }
            }
        }
        try {
            @SuppressWarnings("unchecked")
            Consumer<Object> raw = (Consumer<Object>) consumer;
            // Here the consumer is really called once with a plain object. Forge resolves the
            // lambda's type argument without calling the listener.
            raw.accept(new Object());
        } catch (ClassCastException e) {
            String msg = String.valueOf(e.getMessage());
            Matcher m = CAST_TARGET.matcher(msg);
            if (m.find()) {
                try {
                    Class<?> found = Class.forName(m.group(1), false, consumer.getClass().getClassLoader());
                    if (Event.class.isAssignableFrom(found)) {
                        return found;
                    }
                } catch (ClassNotFoundException ignored) {
                    // fall through to the error below
                }
            }
            throw new IllegalArgumentException("Could not resolve the event type of listener " + consumer + ": " + msg, e);
        }
        throw new IllegalArgumentException("Listener " + consumer + " accepts any object; pass the event class explicitly");
    }

    private synchronized void add(Listener l) {
        listeners.add(new Listener(l.eventType, l.priority, l.receiveCanceled, l.call, l.owner, l.name, counter++));
        listeners.sort(Comparator.comparing((Listener x) -> x.priority).thenComparingLong(x -> x.order));
    }

    @Override
    public synchronized void unregister(Object object) {
        listeners.removeIf(l -> l.owner == object || l.owner.equals(object));
    }

    @Override
    public boolean post(Event event) {
        if (shutdown) {
            return false;
        }
        List<Listener> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(listeners);
        }
        for (Listener l : snapshot) {
            if (!l.eventType.isInstance(event)) {
                continue;
            }
            if (event.isCanceled() && !l.receiveCanceled) {
                continue;
            }
            event.setPhase(l.priority);
            l.call.accept(event);
        }
        return event.isCancelable() && event.isCanceled();
    }

    private static RuntimeException rethrow(Throwable t) {
        if (t instanceof RuntimeException r) {
            return r;
        }
        if (t instanceof Error err) {
            throw err;
        }
        return new RuntimeException(t);
    }
}
