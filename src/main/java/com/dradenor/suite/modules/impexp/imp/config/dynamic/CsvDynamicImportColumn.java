/*
 * The JAXB-bound description of one column in the CSV configuration XML, read from its name, label
 * and optional attributes.
 */
package com.dradenor.suite.modules.impexp.imp.config.dynamic;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * Column of a CSV import file: the definition column it fills, its header label and whether it may
 * be left out.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class CsvDynamicImportColumn {

    /**
     * Compared case-sensitively with definition column names by
     * CsvDynamicConfigurationData.findColumn.
     */
    @XmlAttribute(name = "name")
    private String columnName;

    @XmlAttribute(name = "label")
    private String columnLabel;

    /**
     * A primitive, so a missing optional attribute reads as false, and the column counts as
     * required whenever a column list is present.
     */
    @XmlAttribute
    private boolean optional;

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnLabel() {
        return columnLabel;
    }

    public void setColumnLabel(String columnLabel) {
        this.columnLabel = columnLabel;
    }

    public boolean isOptional() {
        return optional;
    }

    public void setOptional(boolean optional) {
        this.optional = optional;
    }
}
