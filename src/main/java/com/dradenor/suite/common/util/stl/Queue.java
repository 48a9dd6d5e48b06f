/*
 * Extends java.util.Queue with two head-access methods, peekFirst and elementFirst.
 */
package com.dradenor.suite.common.util.stl;

public interface Queue<E> extends java.util.Queue<E> {
    E peekFirst();
    E elementFirst();
}
