/*
 * Identifies a contract by a number, a string id and an internal id, bound straight from the
 * fields and written in that order.
 */
package com.ibm.melnenix.ssm.service.v10_1_0_0.type.key;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "contractKey", propOrder = {"contractNumber", "ecmId", "internalId"})
public class ContractKey extends BusinessObjectKey {

    // The boxed Integer and Long let any of the three be left null, and then no element is written
    // for it.
    protected Integer contractNumber;
    protected String ecmId;
    protected Long internalId;

    public Integer getContractNumber() {
        return contractNumber;
    }

    public void setContractNumber(Integer value) {
        this.contractNumber = value;
    }

    public String getEcmId() {
        return ecmId;
    }

    public void setEcmId(String value) {
        this.ecmId = value;
    }

    public Long getInternalId() {
        return internalId;
    }

    public void setInternalId(Long value) {
        this.internalId = value;
    }

}
