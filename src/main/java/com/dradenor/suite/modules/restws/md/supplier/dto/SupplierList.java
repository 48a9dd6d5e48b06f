/*
 * Serves as the XML root for supplier search results, placing each KeyAttrSupplier under a
 * suppliers wrapper as a supplier element.
 */
package com.dradenor.suite.modules.restws.md.supplier.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement( name = "suppliers-search-resource")
@XmlType( name = "supplier-list", namespace = "http://dradenor.com/suite/restws")
public class SupplierList extends EntityList<KeyAttrSupplier> {
    @XmlElementWrapper( name = "suppliers", nillable = true)
    @XmlElement( name = "supplier")
    private List<KeyAttrSupplier> entities;

    /**
     * The overrides read and write this class's own annotated field, which carries the wrapper and
     * item names; a null list gives a nil suppliers wrapper and an empty list gives an empty one.
     */
    @Override
    public List<KeyAttrSupplier> getEntities() {
        return entities;
    }

    @Override
    public void setEntities(List<KeyAttrSupplier> entities) {
        this.entities = entities;
    }
    
    
}
