/*
 * Holds one category entry read from XML by JAXB: its id, its measures and at most one error
 * element. Only the annotated fields are bound, and callers get them through getters alone.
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
public class SpendCategory {

    @XmlElement(name = "id")
    private String id;

    /**
     * Measures come inside a measures wrapper, one measure element each, and the list may be null
     * when no wrapper was read.
     */
    @XmlElementWrapper(name = "measures")
    @XmlElement(name = "measure")
    private List<SpendMeasure> measuries;

    /**
     * A single lowercase error element, unlike the Error lists wrapped in errors on the other
     * types.
     */
    @XmlElement(name = "error")
    private RestError error;


    public SpendCategory() {
    }


    public String getId() {
        return id;
    }


    public List<SpendMeasure> getMeasuries() {
        return measuries;
    }


    public RestError getError() {
        return error;
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SpendCategory{");
        sb.append("id='").append(id).append('\'');
        sb.append(", measuries=").append(measuries);
        sb.append(", error=").append(error);
        sb.append('}');
        return sb.toString();
    }
}
