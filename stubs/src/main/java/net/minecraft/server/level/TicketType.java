// Stand-in for the game's TicketType class: a named kind of chunk ticket with its ordering and lifespan.
package net.minecraft.server.level;

import java.util.Comparator;

public class TicketType<T> {
    private final String name;
    private final Comparator<? super T> comparator;
    private final long timeout;

    protected TicketType(String name, Comparator<? super T> comparator, long timeout) {
        this.name = name;
        this.comparator = comparator;
        this.timeout = timeout;
    }

    // create(name, comparator)
    public static <T> TicketType<T> m_9462_(String name, Comparator<? super T> comparator) {
        return new TicketType<>(name, comparator, 0L);
    }

    // create(name, comparator, lifespan)
    public static <T> TicketType<T> m_9465_(String name, Comparator<? super T> comparator, int lifespan) {
        return new TicketType<>(name, comparator, lifespan);
    }

    // getComparator
    public Comparator<? super T> m_9467_() {
        return comparator;
    }

    // timeout
    public long m_9470_() {
        return timeout;
    }

    @Override
    public String toString() {
        return name;
    }
}
