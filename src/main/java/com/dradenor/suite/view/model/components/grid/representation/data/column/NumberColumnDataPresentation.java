/*
 * Column data presentation that holds four optional digit limits for number formatting. Each limit
 * stays null until it is set, and every setter returns this so calls can be chained.
 */
package com.dradenor.suite.view.model.components.grid.representation.data.column;

public class NumberColumnDataPresentation extends BaseColumnDataPresentation {

    /**
     * VCellImpl copies all four limits, nulls included, onto a cloned NumberConverter, but only
     * when the column's Wicket converter is an SRMNumberConverter and the located internal
     * converter is a NumberConverter.
     */
    private Integer minimumFractionDigits;
    private Integer maximumFractionDigits;
    private Integer minimumIntegerDigits;
    private Integer maximumIntegerDigits;

    public NumberColumnDataPresentation() {
    }

    public Integer getMaximumFractionDigits() {
        return maximumFractionDigits;
    }

    public NumberColumnDataPresentation setMaximumFractionDigits(Integer maximumFractionDigits) {
        this.maximumFractionDigits = maximumFractionDigits;
        return this;
    }

    public Integer getMaximumIntegerDigits() {
        return maximumIntegerDigits;
    }

    public NumberColumnDataPresentation setMaximumIntegerDigits(Integer maximumIntegerDigits) {
        this.maximumIntegerDigits = maximumIntegerDigits;
        return this;
    }

    public Integer getMinimumFractionDigits() {
        return minimumFractionDigits;
    }

    public NumberColumnDataPresentation setMinimumFractionDigits(Integer minimumFractionDigits) {
        this.minimumFractionDigits = minimumFractionDigits;
        return this;
    }

    public Integer getMinimumIntegerDigits() {
        return minimumIntegerDigits;
    }

    public NumberColumnDataPresentation setMinimumIntegerDigits(Integer minimumIntegerDigits) {
        this.minimumIntegerDigits = minimumIntegerDigits;
        return this;
    }
}
