package com.ibm.melnenix.ssm.service.v10_1_0_0.type.result;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.Supplier;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Contains a set of suppliers.
 * 
 */
@XmlType(name = "supplierResults", propOrder = {"suppliers"})
@XmlAccessorType(XmlAccessType.FIELD)
public class SupplierResults extends Results {

    // Null omits the suppliers element; totalCount from Results is still written.
    protected Suppliers suppliers;

    /**
     * Gets the value of the suppliers property.
     * 
     * @return
     *     possible object is
     *     {@link SupplierResults.Suppliers }
     *     
     */
    public Suppliers getSuppliers() {
        return suppliers;
    }

    /**
     * Sets the value of the suppliers property.
     * 
     * @param value
     *     allowed object is
     *     {@link SupplierResults.Suppliers }
     *     
     */
    public void setSuppliers(Suppliers value) {
        this.suppliers = value;
    }

    /**
     * Collection of suppliers retrieved.
     * 
     *  
     */
    @XmlType(name = "", propOrder = "supplier")
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Suppliers {

        /**
         * Each entry becomes a repeated supplier element, in list order.
         */
        protected List<Supplier> supplier;

        /**
         * Gets the value of the supplier property.
         * 
         */
        public List<Supplier> getSupplier() {
            // Lazily created, so callers never see null; the stored list is returned and changed
            // in place.
            if (supplier == null) {
                supplier = new ArrayList<Supplier>();
            }
            return this.supplier;
        }

    }

}
