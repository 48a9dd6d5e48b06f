/*
 * Identifies a category by code, data source key and internal id, bound from the fields and
 * written in that XML order; null values write no element.
 */
package com.ibm.melnenix.ssm.service.v10_1_0_0.type.key;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.Category;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "categoryKey", propOrder = {"code", "dataSource", "internalId"})
@XmlSeeAlso({
    // Category is registered so that a full category can be sent in place of the key.
    Category.class
})
public class CategoryKey extends BusinessObjectKey {

    protected String code;
    // A nested key, marshalled as a child element that holds its own fields.
    protected DataSourceKey dataSource;
    protected Long internalId;

    public String getCode() {
        return code;
    }

    public void setCode(String value) {
        this.code = value;
    }

    public DataSourceKey getDataSource() {
        return dataSource;
    }

    public void setDataSource(DataSourceKey value) {
        this.dataSource = value;
    }

    public Long getInternalId() {
        return internalId;
    }

    public void setInternalId(Long value) {
        this.internalId = value;
    }

}
