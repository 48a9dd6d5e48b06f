/*
 * Abstract base holding the internalId and name shared by RoleKey and GroupKey; in XML these two
 * elements come before any subclass elements.
 */
package com.ibm.melnenix.ssm.service.v10_1_0_0.type.key;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "adfGroupKey", propOrder = {"internalId", "name"})
@XmlSeeAlso({
    RoleKey.class,
    GroupKey.class
})
public abstract class AdfGroupKey extends BusinessObjectKey {

    protected Long internalId;
    protected String name;

    public Long getInternalId() {
        return internalId;
    }

    public void setInternalId(Long value) {
        this.internalId = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

}
