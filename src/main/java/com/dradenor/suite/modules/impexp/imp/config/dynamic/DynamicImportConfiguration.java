/*
 * The JAXB root object of an import-configuration document, read through field access: identifying
 * fields plus one configuration data element. Only csv-configuration is mapped, so after
 * unmarshalling that is the only data kind this object can hold.
 */
package com.dradenor.suite.modules.impexp.imp.config.dynamic;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * XML form of a dynamic import configuration.
 */
@XmlRootElement(name = "import-configuration")
@XmlAccessorType(XmlAccessType.FIELD)
public class DynamicImportConfiguration implements IDynamicImportConfiguration {

    private String type;

    private String version;

    private String fileType;

    /**
     * Has a getter but no setter, so only JAXB field access fills it.
     */
    private String encoding;

    /**
     * Has a setter but no getter, and the interface does not expose it, so Java code can write it
     * but never read it back.
     */
    private String description;

    /**
     * The element name chooses the class: csv-configuration unmarshals to
     * CsvDynamicConfigurationData, and no other child element maps to this field.
     */
    @XmlElements(@XmlElement(name = "csv-configuration", type = CsvDynamicConfigurationData.class))
    private IDynamicConfigurationData configurationData;

    @Override
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    @Override
    public String getEncoding() {
        return encoding;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public IDynamicConfigurationData getConfigurationData() {
        return configurationData;
    }

    public void setConfigurationData(IDynamicConfigurationData configurationData) {
        this.configurationData = configurationData;
    }
}
