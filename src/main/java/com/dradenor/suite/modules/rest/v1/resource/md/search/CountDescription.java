/*
 * Immutable paging window made of a start offset and a positive item count, built only through the
 * validating create factories.
 */
package com.dradenor.suite.modules.rest.v1.resource.md.search;

import com.google.common.base.Preconditions;

public class CountDescription {

    public static final int DEFAULT_START = 0;

    private final int start;
    private final int count;

    private CountDescription(int start, int count) {
        this.start = start;
        this.count = count;
    }

    /**
     * Start must be at least 0 and count above 0, or Guava throws IllegalArgumentException. For
     * example, create(5) gives start 0 and count 5.
     */
    public static CountDescription create(int start, int count) {
        Preconditions.checkArgument(start >= 0);
        Preconditions.checkArgument(count > 0);
        return new CountDescription(start, count);
    }

    public static CountDescription create(int count) {
        return create(DEFAULT_START, count);
    }

    public int getStart() {
        return start;
    }

    public int getCount() {
        return count;
    }

}
