/*
 * Holds one filter criterion: a property name, a Condition and a value, plus a Rollup. The rollup
 * defaults to Rollup.DEFAULT and changes only through the four-argument constructor or setRollup.
 * All fields are plain mutable state, and no setter checks its argument.
 */
package com.dradenor.suite.kernel.object.datasource.filter;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.datasource.filter.IPropertyDataSourceFilter;
import com.dradenor.suite.datasource.filter.Rollup;

public class PropertyDataSourceFilter implements IPropertyDataSourceFilter {

    private String property;
    private Condition condition;
    private Object value;
    /**
     * Initialised here, so both the three-argument and the no-argument constructors leave a
     * non-null rollup unless setRollup is later given null.
     */
    private Rollup rollup = Rollup.DEFAULT;

    public PropertyDataSourceFilter(String property, Condition condition, Object value) {
        this.property = property;
        this.condition = condition;
        this.value = value;
    }

    public PropertyDataSourceFilter(String property, Condition condition, Object value, Rollup rollup) {
        this(property, condition, value);
        setRollup(rollup);
    }

    /**
     * Leaves property, condition and value null until their setters are called.
     */
    public PropertyDataSourceFilter() {
    }

    @Override
    public String getProperty() {
        return property;
    }

    @Override
    public Condition getCondition() {
        return condition;
    }

    @Override
    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    public Rollup getRollup() {
        return rollup;
    }

    public void setRollup(Rollup rollup) {
        this.rollup = rollup;
    }

}
