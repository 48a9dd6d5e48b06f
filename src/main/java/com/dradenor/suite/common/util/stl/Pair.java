/*
 * Mutable two-value holder with null-safe equals and hashCode over both values, so pairs built
 * from equal parts match, e.g. (1, "a") equals a new (1, "a").
 */
package com.dradenor.suite.common.util.stl;

import com.google.common.base.Objects;

import java.io.Serializable;

/**
 * Two values held together; equal when both values are equal, so it can serve as a map key.
 */
public class Pair<F, S> implements Serializable {

    private static final long serialVersionUID = 1L;

    private F first;
    private S second;

    /**
     * Leaves both values null until the setters fill them.
     */
    public Pair() {
    }

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public static <F, S> Pair<F, S> create(F first, S second) {
        return new Pair<F, S>(first, second);
    }

    public F getFirst() {
        return first;
    }

    public void setFirst(F first) {
        this.first = first;
    }

    public S getSecond() {
        return second;
    }

    public void setSecond(S second) {
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        // The check ignores type arguments, so a Pair<Integer,String> can equal a
        // Pair<Object,Object> holding the same values.
        if (!(o instanceof Pair)) {
            return false;
        }
        Pair<?, ?> other = (Pair<?, ?>) o;
        return Objects.equal(first, other.first) && Objects.equal(second, other.second);
    }

    @Override
    public int hashCode() {
        // The hash follows both values, so changing one through a setter while the pair is a map
        // key leaves the entry unreachable.
        return Objects.hashCode(first, second);
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
