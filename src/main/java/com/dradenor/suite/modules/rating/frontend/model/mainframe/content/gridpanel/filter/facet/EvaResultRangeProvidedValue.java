/*
 * Wraps a score interval as a filter facet value: the outer class exposes the interval both as the
 * provided value and as display text. The nested ResultRange holds a lower bound, an upper bound
 * and a flag for whether the upper bound is inclusive. Equality and hash code use all three
 * fields, so two wrappers built separately with the same bounds and flag resolve to equal ranges.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.content.gridpanel.filter.facet;

import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.services.IProvidedValue;

import java.math.BigDecimal;

public class EvaResultRangeProvidedValue implements IProvidedValue<EvaResultRangeProvidedValue.ResultRange> {
    /**
     * Final and not checked for null; a null range makes getPresentation throw
     * NullPointerException.
     */
    private final ResultRange resultRange;

    public EvaResultRangeProvidedValue(ResultRange resultRange) {
        this.resultRange = resultRange;
    }

    public String getPresentation() {
        // Calls the nested class's private formatter, which Java allows from the enclosing class;
        // it throws IllegalStateException when both bounds are null.
        return resultRange.getPresentationString();
    }

    @Override
    public ResultRange getValue() {
        return resultRange;
    }

    /**
     * Class to describe result range.
     * For all intervals minimal value included(it corresponds to mathematic symbol <=).
     * If maxBorderIncluded is True, maximal value included(it corresponds to mathematic symbol <=).
     * Example:
     * min = 80
     * max = 100
     * maxBorderIncluded = true
     * [80,100]
     * Another example:
     * min = 0
     * max = 80
     * maxBorderIncluded = false
     * [0,80)
     */
    public static class ResultRange {
        private BigDecimal max;
        private BigDecimal min;
        /**
         * Defaults to false, so a range stays half-open until setMaxBorderIncluded(true) is called
         * after construction.
         */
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

        private String getPresentationString() {
            if (min != null && max != null) {
                // With both bounds, min 80.00, max 100.00 and the flag set gives ">= 80.00% <=
                // 100.00%"; without the flag, min 60.00 and max 80.00 give ">= 60.00% < 80.00%".
                return String.format(">= %s <%s %s",min.toString() + "%", isMaxBorderIncluded ? "=" : "", max.toString() + "%");
            } else if (min == null && max != null) {
                // With only an upper bound no inclusive sign is printed, even when the flag is
                // set.
                return String.format("< %s", max.toString() + "%");
            } else if (min != null) {
                return String.format(">= %s", min.toString() + "%");
            } else {
                throw new IllegalStateException();
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ResultRange that = (ResultRange) o;

            if (isMaxBorderIncluded != that.isMaxBorderIncluded) return false;
            // BigDecimal equals also compares scale, so bounds of 80.00 and 80.0 count as
            // different.
            if (max != null ? !max.equals(that.max) : that.max != null) return false;
            if (min != null ? !min.equals(that.min) : that.min != null) return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result = max != null ? max.hashCode() : 0;
            result = 31 * result + (min != null ? min.hashCode() : 0);
            result = 31 * result + (isMaxBorderIncluded ? 1 : 0);
            return result;
        }
    }
}
