/*
 * Stores items through weak references, so being in this list does not keep an item reachable.
 * Every public method locks the list, and reads skip references that have already been cleared.
 */
package com.evvenix.component.utils.collections;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A list that holds its items weakly, so registering a handler here does not keep its screen
 * alive. Iteration goes over a snapshot of the items still alive.
 */
public class WeakArrayList<T> implements Iterable<T> {

    private final List<WeakReference<T>> mItems = new ArrayList<WeakReference<T>>();

    public synchronized boolean add(T item) {
        // Cleared references are dropped on each add, so the backing list does not fill up with
        // dead entries.
        purge();
        return mItems.add(new WeakReference<T>(item));
    }

    public synchronized boolean remove(Object item) {
        for (Iterator<WeakReference<T>> it = mItems.iterator(); it.hasNext(); ) {
            T value = it.next().get();
            // Cleared references met along the way are removed as well. The loop stops at the
            // first live match, so an item added twice needs two removes.
            if (value == null || value.equals(item)) {
                it.remove();
                if (value != null) {
                    return true;
                }
            }
        }
        return false;
    }

    public synchronized boolean contains(Object item) {
        for (WeakReference<T> ref : mItems) {
            T value = ref.get();
            if (value != null && value.equals(item)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public synchronized Iterator<T> iterator() {
        // Iterating a copy lets callers add or remove during the loop without a
        // ConcurrentModificationException. The copy's strong references keep the items alive until
        // iteration ends.
        List<T> alive = new ArrayList<T>();
        for (WeakReference<T> ref : mItems) {
            T value = ref.get();
            if (value != null) {
                alive.add(value);
            }
        }
        return alive.iterator();
    }

    private void purge() {
        for (Iterator<WeakReference<T>> it = mItems.iterator(); it.hasNext(); ) {
            if (it.next().get() == null) {
                it.remove();
            }
        }
    }
}
