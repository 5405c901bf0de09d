package mirilix.core;

import java.util.LinkedHashSet;

/**
 * The most recently used items, at most capacity of them, from the least to the most recent.
 * Adding an item already held makes it the most recent; past the capacity the least recent drops
 * out.
 */
public final class LRU<T> extends LinkedHashSet<T>
{
    private static final long serialVersionUID = 1L;

    private final int capacity;

    public LRU(final int capacity)
    {
        this.capacity = capacity;
    }

    @Override
    public boolean add(final T item)
    {
        remove(item);
        super.add(item);
        if (size() > capacity) {
            remove(iterator().next());
        }
        return true;
    }
}
