package com.ibm.melnenix.ssm.service.v10_1_0_0.supplier;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.Supplier;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access means JAXB reads and writes the fields directly, so the getters and setters are not
 * involved in binding. The propOrder entries must name these fields exactly, or JAXB reports an
 * error when the context is built.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "update", propOrder = { "supplier", "ignoreNullFields" })
public class Update {

    // The supplier element is required by the schema. JAXB does not check this on marshal, so a
    // null supplier leaves the element out.
    @XmlElement(required = true)
    protected Supplier supplier;
    // Being a primitive, ignoreNullFields is always written and reads false when absent. There is
    // no way to send "not set".
    protected boolean  ignoreNullFields;

    /**
     * Gets the value of the supplier property.
     * 
     * @return possible object is {@link Supplier }
     * 
     */
    public Supplier getSupplier() {
        return supplier;
    }

    /**
     * Sets the value of the supplier property.
     * 
     * @param value
     *            allowed object is {@link Supplier }
     * 
     */
    public void setSupplier(Supplier value) {
        this.supplier = value;
    }

    /**
     * Gets the value of the ignoreNullFields property.
     * 
     */
    public boolean isIgnoreNullFields() {
        return ignoreNullFields;
    }

    /**
     * Sets the value of the ignoreNullFields property.
     * 
     */
    public void setIgnoreNullFields(boolean value) {
        this.ignoreNullFields = value;
    }

}
