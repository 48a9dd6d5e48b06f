/*
 * Maps one dataset element: its id, its name, an expiry date kept as raw text, the suppliers it
 * holds and any errors reported for it. JAXB fills the fields when unmarshalling, and only the
 * no-argument constructor and getters are offered, so callers cannot change a parsed dataset.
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
public class SpendDataSet {

    @XmlElement(name = "id")
    private String id;


    @XmlElement(name = "name")
    private String name;

    @XmlElement(name = "expiryDate")
    private String expiryDate;


    /**
     * There is no wrapper here, so each supplier element sits directly inside the dataset and JAXB
     * gathers the repeats into this list.
     */
    @XmlElement(name = "supplier")
    private List<SpendSupplier> suppliers;

    /**
     * Errors are wrapped in errors and each is named Error with a capital E, as in the supplier
     * and root lists.
     */
    @XmlElementWrapper(name = "errors")
    @XmlElement(name = "Error")
    private List<RestError> errors;

    public SpendDataSet() {
    }


    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }


    public List<SpendSupplier> getSuppliers() {
        return suppliers;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public List<RestError> getErrors() {
        return errors;
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SpendDataSet{");
        sb.append("id='").append(id).append('\'');
        sb.append(", name='").append(name).append('\'');
        sb.append(", expiryDate='").append(expiryDate).append('\'');
        sb.append(", suppliers=").append(suppliers);
        sb.append(", errors=").append(errors);
        sb.append('}');
        return sb.toString();
    }
}
