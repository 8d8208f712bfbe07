package io.realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Stand-in for Realm's live results (Realm's native core cannot load on the JVM): a list with last() whose listeners hear each add. */
public class i0<E> extends ArrayList<E> {
    private final List<Runnable> listeners = new ArrayList<>();

    public i0() {
    }

    public i0(Collection<? extends E> items) {
        super(items);
    }

    public E last() {
        return get(size() - 1);
    }

    public void addChangeListener(Runnable listener) {
        listeners.add(listener);
    }

    @Override
    public boolean add(E item) {
        super.add(item);
        for (Runnable listener : listeners) listener.run();
        return true;
    }
}
