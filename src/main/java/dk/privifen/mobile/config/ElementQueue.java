package dk.privifen.mobile.config;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * Minimal FIFO queue backed by a mutable {@link List}.
 */
public final class ElementQueue {
    /** Internal list holding the queue elements in insertion order. */
    private List<Object> elements;

    /**
     * Appends an element to the tail of the queue.
     *
     * @param obj the element to enqueue
     */
    public final void enqueue(Object obj) {
        Intrinsics.checkParameterIsNotNull(obj, "element");
        this.elements.add(obj);
    }

    /**
     * Removes and returns the head element of the queue.
     *
     * @return the dequeued element, or {@code null} if the queue is empty
     */
    public final Object dequeue() {
        if (isEmpty()) {
            return null;
        }
        // Removes from the front, so order is first in, first out; on an ArrayList each removal
        // shifts the remaining elements.
        return this.elements.remove(0);
    }

    /**
     * Returns the head element without removing it.
     *
     * @return the head element
     * @throws IndexOutOfBoundsException if the queue is empty
     */
    public final Object peek() {
        // Unlike dequeue, this throws on an empty queue instead of returning null, so check
        // isEmpty first.
        return this.elements.get(0);
    }

    /**
     * Queue-style name of {@link #enqueue(Object)}.
     */
    public final void add(Object obj) {
        enqueue(obj);
    }

    /**
     * Queue-style name of {@link #dequeue()}.
     */
    public final Object remove() {
        return dequeue();
    }

    /**
     * @return {@code true} if the queue contains no elements
     */
    public final boolean isEmpty() {
        return this.elements.isEmpty();
    }

    /**
     * @return the number of elements currently in the queue
     */
    public final int size() {
        return this.elements.size();
    }

    /**
     * @return a string representation of the internal element list
     */
    @Override
    public String toString() {
        return this.elements.toString();
    }

    /**
     * Creates an ElementQueue backed by the given list.
     *
     * @param list the backing list
     */
    public ElementQueue(List<Object> list) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        // The list is kept, not copied: changes made through it elsewhere show up in the queue,
        // and the other way round.
        this.elements = list;
    }
}
