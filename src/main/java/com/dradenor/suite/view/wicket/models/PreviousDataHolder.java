package com.dradenor.suite.view.wicket.models;

/**
 * This utility class is used to simplify detection of changes in data.
 * Use particular data holder to find out, whether data has changed or not.
 *
 */
public class PreviousDataHolder<D> {

    /** Previously known data to compare with the current one. */
    private D previousData;

    public PreviousDataHolder(final D initialData) {
        previousData = initialData;
    }

    public PreviousDataHolder() {
        this(null);
    }

    /**
     * The comparison is performed using regular {@link Object#equals(Object)} of
     * previously known data.
     *
     * @return whether or not the previously known data is unequal to the passed one.
     */
    public boolean isChanged(final D actualData) {
        final boolean valuesEquivalent;
        // Without previous data, the data is unchanged only if the actual data is null too.
        if (previousData == null) {
            // With null before and null now, the data counts as unchanged. With null before and a
            // value now, it counts as changed.
            valuesEquivalent = actualData == null;
        } else {
            valuesEquivalent = previousData.equals(actualData);
        }
        previousData = actualData;
        return !valuesEquivalent;
    }
}
