package mirilix.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list that callers can read but not change. The items are taken from the given collection when
 * it is built.
 */
public final class ReadOnlyList<T> extends AbstractList<T>
{
    private final List<T> items;

    public ReadOnlyList(final Collection<T> items)
    {
        this.items = new ArrayList<>(items);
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
