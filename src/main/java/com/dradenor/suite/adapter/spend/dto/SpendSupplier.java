/*
 * Maps one supplier inside a dataset: its id, its own measures, the categories beneath it and its
 * errors. Categories and errors can be replaced through setters, while the id and measures come
 * only from unmarshalling.
 */
package com.dradenor.suite.adapter.spend.dto;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "",
         namespace = "http://melnenix.com/viewer/rest/spend")
public class SpendSupplier {

    @XmlElement(name = "id")
    private String id;

    @XmlElementWrapper(name = "measures")
    @XmlElement(name = "measure")
    private List<SpendMeasure> measuries;

    /**
     * Categories come wrapped in a categories element, one category element per child, and the
     * list can be null when no wrapper was read.
     */
    @XmlElementWrapper(name = "categories")
    @XmlElement(name = "category")
    private List<SpendCategory> category;

    @XmlElementWrapper(name = "errors")
    @XmlElement(name = "Error")
    private List<RestError> errors;


    public SpendSupplier() {
    }

    public String getId() {
        return id;
    }

    public List<SpendMeasure> getMeasuries() {
        return measuries;
    }


    public List<SpendCategory> getCategory() {
        return category;
    }


    /**
     * Stores the caller's list reference directly, with no copy.
     */
    public void setCategory(final List<SpendCategory> category) {
        this.category = category;
    }


    public List<RestError> getErrors() {
        return errors;
    }


    public void setErrors(final List<RestError> errors) {
        this.errors = errors;
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SpendSupplier{");
        sb.append("id='").append(id).append('\'');
        // The measures list prints under the label measure, not under its field name.
        sb.append(", measure=").append(measuries);
        sb.append(", category=").append(category);
        sb.append(", errors=").append(errors);
        sb.append('}');
        return sb.toString();
    }
}
