/*
 * Identifies an industry code by a single string, bound from the field and left out of the XML
 * when null.
 */
package com.ibm.melnenix.ssm.service.v10_1_0_0.type.key;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "industryCodeKey", propOrder = {"code"})
public class IndustryCodeKey extends BusinessObjectKey {

    protected String code;

    public String getCode() {
        return code;
    }

    public void setCode(String value) {
        this.code = value;
    }

}
