/*
 * Mutable holder for one filter input: a condition, a set of flags, a first value and an optional
 * last value. A non-null lastValue is what the filter factory treats as a range request, and the
 * flags feed the rollup setting.
 */
package com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate;

import com.dradenor.suite.datasource.filter.Condition;

import java.util.HashSet;
import java.util.Set;

public class RangeFilterParameters {

    private Condition condition;
    /**
     * Starts as an empty set; the three-argument constructor and setFlags replace it with the
     * caller's set, which addFlag then adds to.
     */
    private Set<FilterFlag> flags = new HashSet<FilterFlag>();
    private Object firstValue;
    private Object lastValue;

    /**
     * lastValue stays null, so the factory treats these parameters as a single-value filter.
     */
    public RangeFilterParameters(Condition condition, Object firstValue) {
        this.condition = condition;
        this.firstValue = firstValue;
    }

    /**
     * The given set is stored as is and becomes the set that addFlag changes.
     */
    public RangeFilterParameters(Condition condition, Object firstValue, Set<FilterFlag> flags) {
        this.condition = condition;
        this.firstValue = firstValue;
        this.flags = flags;
    }

    public RangeFilterParameters() {
    }

    public Condition getCondition() {
        return condition;
    }

    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    public Object getFirstValue() {
        return firstValue;
    }

    public void setFirstValue(Object firstValue) {
        this.firstValue = firstValue;
    }

    /**
     * Set only through setLastValue; no constructor takes it.
     */
    public Object getLastValue() {
        return lastValue;
    }

    public void setLastValue(Object lastValue) {
        this.lastValue = lastValue;
    }

    public Set<FilterFlag> getFlags() {
        return flags;
    }

    public void setFlags(Set<FilterFlag> flags) {
        this.flags = flags;
    }

    /**
     * Goes through getFlags, so it adds to whichever set is current.
     */
    public void addFlag(FilterFlag flag) {
        getFlags().add(flag);
    }

    @Override
    public String toString() {
        return "RangeFilterParameters{" + "condition=" + condition + ", flags=" + flags + ", firstValue=" + firstValue + ", lastValue=" + lastValue + '}';
    }
}
