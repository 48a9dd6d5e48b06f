/*
 * Adapts a Deque to a stack-like queue: offer, poll and peek all act on the deque's first end, so
 * the newest element is served first. Size and iteration go straight to the same deque, which
 * stays shared with whoever passed it in.
 */
package com.dradenor.suite.common.util.stl;

import java.io.Serializable;
import java.util.AbstractQueue;
import java.util.Deque;
import java.util.Iterator;

/**
 * Last-in-first-out queue over the given deque: the element added last is the head.
 */
public class LIFOQueueImpl<E> extends AbstractQueue<E> implements Queue<E>, Serializable {

    private static final long serialVersionUID = 1L;

    private final Deque<E> deque;

    public LIFOQueueImpl(Deque<E> deque) {
        this.deque = deque;
    }

    @Override
    public boolean offer(E e) {
        // offerFirst may return false or throw on a deque with a capacity limit; AbstractQueue's
        // add turns a false result into an IllegalStateException.
        return deque.offerFirst(e);
    }

    @Override
    public E poll() {
        return deque.pollFirst();
    }

    @Override
    public E peek() {
        return deque.peekFirst();
    }

    @Override
    public E peekFirst() {
        return peek();
    }

    @Override
    public E elementFirst() {
        // AbstractQueue's element() throws NoSuchElementException on an empty queue, unlike
        // peekFirst, which returns null.
        return element();
    }

    @Override
    public Iterator<E> iterator() {
        return deque.iterator();
    }

    @Override
    public int size() {
        return deque.size();
    }
}
