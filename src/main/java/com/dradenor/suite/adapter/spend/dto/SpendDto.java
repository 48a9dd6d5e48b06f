/*
 * Root of the spend XML tree, bound to a SpendNode element. It carries the user, the period bounds
 * as unparsed strings, the datasets and the top-level errors. Unmarshalling walks down from here
 * into SpendDataSet, then SpendSupplier, then SpendCategory, and each level holds its own measures
 * or errors. The dataset and error lists have setters, so callers can replace them after parsing.
 */
package com.dradenor.suite.adapter.spend.dto;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "SpendNode")
@XmlType(name = "",
         namespace = "http://melnenix.com/viewer/rest/spend")
public class SpendDto {

    /**
     * SpendUser declares no toString, so this field prints in the default Object form.
     */
    @XmlElement(name = "user")
    private SpendUser user;

    @XmlElement(name = "startPeriod")
    private String startPeriod;

    @XmlElement(name = "endPeriod")
    private String endPeriod;

    @XmlElementWrapper(name = "datasets")
    @XmlElement(name = "dataset")
    private List<SpendDataSet> dataSets;

    @XmlElementWrapper(name = "errors")
    @XmlElement(name = "Error")
    private List<RestError> errors;

    public SpendDto() {
    }


    public List<SpendDataSet> getDataSets() {
        return dataSets;
    }


    /**
     * Keeps the given list reference as it is, so later changes to that list show through
     * getDataSets.
     */
    public void setDataSets(final List<SpendDataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public List<RestError> getErrors() {
        return errors;
    }


    public void setErrors(final List<RestError> errors) {
        this.errors = errors;
    }


    public String getStartPeriod() {
        return startPeriod;
    }


    public String getEndPeriod() {
        return endPeriod;
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SpendDto{");
        sb.append("user=").append(user);
        sb.append(", startPeriod='").append(startPeriod).append('\'');
        sb.append(", endPeriod='").append(endPeriod).append('\'');
        // Each nested list prints through its elements' own toString, so this dumps the whole
        // dataset, supplier and category tree.
        sb.append(", dataSets=").append(dataSets);
        sb.append(", errors=").append(errors);
        sb.append('}');
        return sb.toString();
    }
}
