package com.ibm.melnenix.ssm.service.v10_1_0_0.supplier;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.Supplier;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for create element declaration complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * 		&lt;element name="supplier" type="v10.1.0.0-url-ssm:supplier"/&gt;
 * 		&lt;element name="active" type="boolean"/&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "create", propOrder = {"supplier", "active"})
public class Create {

    // Required in the schema, yet nothing here stops a null supplier from being marshalled as an
    // absent element.
    @XmlElement(required = true)
    protected Supplier supplier;
    // A primitive field, so it can never be null and always marshals; an unset value goes out as
    // false rather than being omitted.
    protected boolean active;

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
     * @param value allowed object is {@link Supplier }
     *
     */
    public void setSupplier(Supplier value) {
        this.supplier = value;
    }

    /**
     * Gets the value of the active property.
     *
     */
    public boolean isActive() {
        // Returns false both when the message said false and when the element was missing, since
        // the primitive default cannot tell the two apart.
        return active;
    }

    /**
     * Sets the value of the active property.
     *
     */
    public void setActive(boolean value) {
        this.active = value;
    }

}
