/*
 * Wraps a ClaResultRange as a facet value: getValue hands the range to the filter, and
 * getPresentation renders it as comparison text. Ranges compare by their bounds, so equal ranges
 * work as map or set keys.
 */
package com.dradenor.suite.modules.cla.frontend.model.mainframe.content.gridpanel.filter.facet;

import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.services.IProvidedValue;

import java.math.BigDecimal;

/**
 * Value object to hold one of the predefined value ranges for data projection of the CLA result.
 */
public class ClaResultRangeProvidedValue implements IProvidedValue<ClaResultRangeProvidedValue.ClaResultRange> {

    /**
     * A numeric range; either bound may be null to leave that side open. The lower bound is
     * inclusive, the upper bound exclusive.
     */
    public static class ClaResultRange {

        private final BigDecimal min;

        private final BigDecimal max;

        public ClaResultRange(BigDecimal min, BigDecimal max) {
            this.min = min;
            this.max = max;
        }

        public BigDecimal getMin() {
            return min;
        }

        public BigDecimal getMax() {
            return max;
        }

        /**
         * Chooses the text by which bounds are set. Min 10 with max 20 gives ">= 10 < 20", max 20
         * alone gives "< 20", and min 10 alone gives ">= 10".
         */
        private String getPresentationString() {
            if (min != null && max != null) {
                return String.format(">= %s < %s", min, max);
            } else if (max != null) {
                return String.format("< %s", max);
            } else if (min != null) {
                return String.format(">= %s", min);
            }
            // A range with neither bound has no text and throws IllegalStateException, which
            // getPresentation passes on.
            throw new IllegalStateException();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ClaResultRange that = (ClaResultRange) o;

            // BigDecimal.equals also compares scale, so bounds of 1.0 and 1.00 make different
            // ranges.
            if (max != null ? !max.equals(that.max) : that.max != null) return false;
            if (min != null ? !min.equals(that.min) : that.min != null) return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result = max != null ? max.hashCode() : 0;
            // Combines both bounds with the usual factor 31, matching equals field for field.
            result = 31 * result + (min != null ? min.hashCode() : 0);
            return result;
        }
    }

    private final ClaResultRange resultRange;

    public ClaResultRangeProvidedValue(ClaResultRange resultRange) {
        this.resultRange = resultRange;
    }

    @Override
    public String getPresentation() {
        return resultRange.getPresentationString();
    }

    @Override
    public ClaResultRange getValue() {
        return resultRange;
    }
}
