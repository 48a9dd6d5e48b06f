/*
 * JAXB type that serializes a contract's number and name as two elements. The class offers only
 * setters; the values leave it through the annotated fields when it is marshalled.
 */
package com.dradenor.suite.modules.restws.core.dto;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Contract key attributes: number and name.
 */
@XmlType(name = "key-attr-contract", namespace = "http://dradenor.com/suite/restws")
public class KeyAttrContract extends AbstractRestObject {
    /**
     * The number is stored as given and its format is not checked.
     */
    @XmlElement
    private String contractNumber;

    @XmlElement
    private String contractName;

    public void setContractNumber(String contractNumber) {
        this.contractNumber = contractNumber;
    }

    public void setContractName(String contractName) {
        this.contractName = contractName;
    }
}
