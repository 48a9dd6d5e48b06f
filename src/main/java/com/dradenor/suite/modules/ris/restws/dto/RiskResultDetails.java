/*
 * JAXB holder for one risk result component. All four values are text, so numbers arrive already
 * formatted and no arithmetic happens here. Each field is nillable, so a null value is marshalled
 * as an explicit nil element instead of being dropped.
 */
package com.dradenor.suite.modules.ris.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One component of a risk result (score, likelihood or impact): its current and previous value and
 * the scorecard's formula and description for it.
 */
@XmlType(name = "risk-result-details", namespace = RisRestConstants.REST_NAMESPACE_RIS)
public class RiskResultDetails extends AbstractRestObject {

    @XmlElement(nillable = true)
    private String currentValue;

    /**
     * The value before the current one. A null is sent as nil rather than omitted, so clients can
     * tell it apart from an empty string.
     */
    @XmlElement(nillable = true)
    private String oldValue;

    @XmlElement(nillable = true)
    private String formula;

    @XmlElement(nillable = true)
    private String description;

    public String getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(String currentValue) {
        this.currentValue = currentValue;
    }

    public String getOldValue() {
        return oldValue;
    }

    public void setOldValue(String oldValue) {
        this.oldValue = oldValue;
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
