/*
 * JAXB response wrapper for the validateOrganizationName_Response type, with no logic of its own:
 * its single SSOReturnObject element is set before marshalling or read after unmarshalling.
 */
package com.melnenix.framework.remote.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "validateOrganizationName_Response", propOrder = { "validateOrganizationNameReturn" })
public class ValidateOrganizationNameResponse {

    // Required keeps the element mandatory in the schema, and nillable lets a null result be
    // written as an explicit nil element.
    @XmlElement(required = true , nillable = true)
    protected SSOReturnObject validateOrganizationNameReturn;

    /**
     * @return the validateOrganizationNameReturn
     */
    public SSOReturnObject getValidateOrganizationNameReturn() {
        return validateOrganizationNameReturn;
    }

    /**
     * @param value set the validateOrganizationNameReturn
     */
    public void setValidateOrganizationNameReturn(SSOReturnObject value) {
        this.validateOrganizationNameReturn = value;
    }

}
