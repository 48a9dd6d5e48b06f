/*
 * Wraps a single supplier as the root supplier-resource element and exposes it through the
 * response-wrapper interface as the wrapped object.
 */
package com.dradenor.suite.modules.restws.md.supplier.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.dto.IResourceResponseWrapper;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement( name = "supplier-resource")
@XmlType( name = "supplier-resource", namespace = "http://dradenor.com/suite/restws")
public class SupplierWrapper extends AbstractRestObject implements IResourceResponseWrapper<KeyAttrSupplier> {
    /**
     * The element name follows the runtime class: a Supplier instance is written as supplier and a
     * plain KeyAttrSupplier as key-attr-supplier. On reading, the element name decides which class
     * is built.
     */
    @XmlElements(
            {
                    @XmlElement( name = "supplier", type = Supplier.class),
                    @XmlElement( name = "key-attr-supplier", type = KeyAttrSupplier.class )
            }
    )
    KeyAttrSupplier supplier;

    public KeyAttrSupplier getSupplier() {
        return supplier;
    }

    public void setSupplier(KeyAttrSupplier supplier) {
        this.supplier = supplier;
    }

    @Override
    public KeyAttrSupplier getWrappedObject() {
        return supplier;
    }
    
    
    
}
