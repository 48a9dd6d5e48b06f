package com.ibm.melnenix.ssm.service.v10_1_0_0.supplier;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.Address;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.SupplierKey;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for createAddress element declaration complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * 		&lt;element name="supplier" type="v10.1.0.0-url-ssm:supplierKey"/&gt;
 * 		&lt;element name="address" type="v10.1.0.0-url-ssm:address"/&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "createAddress", propOrder = {"supplier", "address"})
public class CreateAddress {

    // The supplier key names the owner of the new address; it stays in the default namespace of
    // this wrapper type.
    @XmlElement(required = true)
    protected SupplierKey supplier;
    // The address is qualified with the type namespace rather than the wrapper's, so a changed
    // namespace here changes the element name on the wire and breaks matching with the schema.
    @XmlElement(namespace = "http://type.v10_1_0_0.service.ssm.melnenix.ibm.com",
                required = true)
    protected Address address;

    /**
     * Gets the value of the supplier property.
     *
     * @return possible object is {@link SupplierKey }
     *
     */
    public SupplierKey getSupplier() {
        return supplier;
    }

    /**
     * Sets the value of the supplier property.
     *
     * @param value allowed object is {@link SupplierKey }
     *
     */
    public void setSupplier(SupplierKey value) {
        this.supplier = value;
    }

    /**
     * Gets the value of the address property.
     *
     * @return possible object is {@link Address }
     *
     */
    public Address getAddress() {
        // May be null after unmarshalling if the address element was absent or carried a different
        // namespace than the one declared on the field.
        return address;
    }

    /**
     * Sets the value of the address property.
     *
     * @param value allowed object is {@link Address }
     *
     */
    public void setAddress(Address value) {
        this.address = value;
    }

}
