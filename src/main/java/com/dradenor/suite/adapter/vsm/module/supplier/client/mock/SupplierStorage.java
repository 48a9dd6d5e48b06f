/*
 * JAXB-bound holder for a list of supplier records, read from a root element whose wrapper element
 * holds one element per record, with a linear lookup by id.
 */
package com.dradenor.suite.adapter.vsm.module.supplier.client.mock;

import com.melnenix.vsm.sync.dto.SupplierOrganizationDTO;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="SupplierOrganizationDTOStorage")
public class SupplierStorage {
    private List<SupplierOrganizationDTO> dtoList = new ArrayList<SupplierOrganizationDTO>();

    @XmlElementWrapper(name="SupplierOrganizationDTOList")
    @XmlElement(name="SupplierOrganizationDTO")
    public List<SupplierOrganizationDTO> getDtoList() {
        return dtoList;
    }

    public void setDtoList(List<SupplierOrganizationDTO> dtoList) {
        this.dtoList = dtoList;
    }

    /**
     * Returns the first record whose id, converted to a string, equals vsmCallbackId, or null if
     * none match. For example, an id of 42 matches "42". vsmCallbackId must be non-null, since
     * equals is called on it.
     */
    public SupplierOrganizationDTO getSupplier(String vsmCallbackId) {
        SupplierOrganizationDTO supplierToFind = null;
        for (SupplierOrganizationDTO item : getDtoList()) {
            if (vsmCallbackId.equals(item.getId() + "")) {
                supplierToFind = item;
                break;
            }
        }
        return supplierToFind;
    }
}
