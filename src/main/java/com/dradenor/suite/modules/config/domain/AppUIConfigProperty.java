/*
 * Maps one row per property key, with the value split over two columns by property type;
 * AppUIConfigService decides which column it reads and writes.
 */
package com.dradenor.suite.modules.config.domain;

import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Lob;

/**
 * The locally stored value of one UI-configured application property; a BLOB property keeps its
 * value in valueBlob, every other type its text form in value.
 */
@Entity(name = "AppUIConfigProperty")
@XGOEntity(name = "appUIConfigProperty", keyAttributeString = "[key]")
public class AppUIConfigProperty extends DomainObject {

    /**
     * Not null and unique, so each property has at most one stored row and a lookup by key yields
     * a single entity.
     */
    @Attribute
    @Column(name = "AUCP_Key", nullable = false, unique = true)
    private String key;

    /**
     * The text form is limited to 4000 characters by the column length.
     */
    @Attribute
    @Column(name = "AUCP_Value", length = 4000)
    private String value;

    /**
     * Still mapped to column AUCP_ValueBlob as a large object; only BLOB properties fill it.
     */
    @TransientField
    @Lob
    @Column(name = "AUCP_ValueBlob")
    private byte[] valueBlob;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public byte[] getValueBlob() {
        return valueBlob;
    }

    public void setValueBlob(byte[] valueBlob) {
        this.valueBlob = valueBlob;
    }
}
