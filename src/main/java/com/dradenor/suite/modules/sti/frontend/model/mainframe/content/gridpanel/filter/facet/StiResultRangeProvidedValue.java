/*
 * Wraps one result range, given as optional lower and upper percentage bounds, as a facet value
 * with a display label. Equality and hashing are defined on the inner ResultRange, which the
 * values provider uses to find a range's index. The wrapper itself keeps identity equality.
 */
package com.dradenor.suite.modules.sti.frontend.model.mainframe.content.gridpanel.filter.facet;

import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.services.IProvidedValue;

import java.math.BigDecimal;

/**
 * Value object to hold one of the predefined value ranges for data projection of aggregated STI result.
 *
 */
public class StiResultRangeProvidedValue implements IProvidedValue<StiResultRangeProvidedValue.ResultRange> {

    /**
     * The lower bound is inclusive and the upper bound is exclusive unless isMaxBorderIncluded is
     * set. A null bound leaves that side open.
     */
    public static class ResultRange {

        private BigDecimal max;

        private BigDecimal min;

        private boolean isMaxBorderIncluded = false;

        public ResultRange(BigDecimal min, BigDecimal max) {
            this.max = max;
            this.min = min;
        }

        public BigDecimal getMin() {
            return min;
        }

        public BigDecimal getMax() {
            return max;
        }

        public void setMaxBorderIncluded(boolean maxBorderIncluded) {
            isMaxBorderIncluded = maxBorderIncluded;
        }

        public boolean isMaxBorderIncluded() {
            return isMaxBorderIncluded;
        }

        /**
         * Example: 80.00 to 100.00 with the top included gives ">= 80.00% <= 100.00%", and 60.00
         * to 80.00 without it gives ">= 60.00% < 80.00%". A missing min ignores the flag, and
         * having both bounds null throws IllegalStateException.
         */
        private String getPresentationString() {
            if (min != null && max != null) {
                return String.format(">= %s <%s %s",
                        min.toString() + "%",
                        isMaxBorderIncluded? "=" : "",
                        max.toString() + "%"
                );
            } else if (min == null && max != null) {
                return String.format("< %s", max.toString() + "%");
            } else if (min != null)
                return String.format(">= %s", min.toString() + "%");
            else {
                throw new IllegalStateException();
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ResultRange that = (ResultRange) o;

            // Compares only max and min. isMaxBorderIncluded is left out, so two ranges that
            // differ only in that flag are equal and hash alike.
            if (max != null ? !max.equals(that.max) : that.max != null) return false;
            if (min != null ? !min.equals(that.min) : that.min != null) return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result = max != null ? max.hashCode() : 0;
            result = 31 * result + (min != null ? min.hashCode() : 0);
            return result;
        }
    }

    private final ResultRange resultRange;

    public StiResultRangeProvidedValue(ResultRange resultRange) {
        this.resultRange = resultRange;
    }

    public String getPresentation() {
        return resultRange.getPresentationString();
    }

    @Override
    public ResultRange getValue() {
        return resultRange;
    }
}
