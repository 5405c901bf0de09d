package mirilix.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list that callers can read but not change. Built from a list, it is a view of that list; any
 * other collection is copied, since it has no index to read by.
 */
public final class ReadOnlyList<T> extends AbstractList<T>
{
    private final List<T> items;

    public ReadOnlyList(final Collection<T> items)
    {
        this.items = items instanceof List ? (List<T>) items : new ArrayList<>(items);
    }

    @Override
    public T get(final int index)
    {
        return items.get(index);
    }

    @Override
    public int size()
    {
        return items.size();
    }
}
