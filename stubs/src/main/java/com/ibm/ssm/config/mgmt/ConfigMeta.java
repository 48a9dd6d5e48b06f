// Stand-in for ConfigMeta of the SSM configuration management framework (com.ibm.ssm.config.mgmt),
// which no registry serves: the metadata of one configuration property; setting its group adds it
// to that group.
package com.ibm.ssm.config.mgmt;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ConfigMeta {

    private ConfigGroup group;
    private String key;
    private final Map<Locale, String> shortDescriptions = new HashMap<Locale, String>();
    private final Map<Locale, String> descriptions = new HashMap<Locale, String>();
    private DataType dataType;
    private String defaultValue;
    private ConfigScope scope;

    public ConfigGroup getGroup() {
        return group;
    }

    public void setGroup(ConfigGroup group) {
        if (this.group != null) {
            this.group.getConfigMetas().remove(this);
        }
        this.group = group;
        if (group != null) {
            group.getConfigMetas().add(this);
        }
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Map<Locale, String> getShortDescriptions() {
        return shortDescriptions;
    }

    public void setShortDescription(Locale locale, String shortDescription) {
        shortDescriptions.put(locale, shortDescription);
    }

    public Map<Locale, String> getDescriptions() {
        return descriptions;
    }

    public void setDescription(Locale locale, String description) {
        descriptions.put(locale, description);
    }

    public DataType getDataType() {
        return dataType;
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public ConfigScope getScope() {
        return scope;
    }

    public void setScope(ConfigScope scope) {
        this.scope = scope;
    }
}
