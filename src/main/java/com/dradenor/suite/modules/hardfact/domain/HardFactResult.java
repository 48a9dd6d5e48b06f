/*
 * A mutable holder with one slot for each result type; the number and text slots hold exactly what
 * they are given.
 */
package com.dradenor.suite.modules.hardfact.domain;

import com.dradenor.suite.kernel.util.DateUtil;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Result of one calculation method over hard facts; only the values of the method's result type
 * are set.
 */
public class HardFactResult {

    private BigDecimal numberValue;
    private String     textValue;
    private Date       dateValue;

    public BigDecimal getNumberValue() {
        return numberValue;
    }

    public void setNumberValue(BigDecimal numberValue) {
        this.numberValue = numberValue;
    }

    public String getTextValue() {
        return textValue;
    }

    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }

    /**
     * Unlike the other two slots, the date goes through DateUtil.safeCopy both here and in the
     * setter, so stored and returned dates take the same path.
     */
    public Date getDateValue() {
        return DateUtil.safeCopy(dateValue);
    }

    public void setDateValue(Date dateValue) {
        this.dateValue = DateUtil.safeCopy(dateValue);
    }
}
