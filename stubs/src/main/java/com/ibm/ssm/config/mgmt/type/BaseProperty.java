// Stand-in for BaseProperty of the SSM configuration management framework
// (com.ibm.ssm.config.mgmt.type), which no registry serves: a typed configuration value with who
// set it and when.
package com.ibm.ssm.config.mgmt.type;

import java.util.Date;

public abstract class BaseProperty<T> {

    private final String key;
    private final T value;
    private final String modifiedBy;
    private final Date modifiedOn;

    protected BaseProperty(String key, T value, String modifiedBy, Date modifiedOn) {
        this.key = key;
        this.value = value;
        this.modifiedBy = modifiedBy;
        this.modifiedOn = modifiedOn;
    }

    public String getKey() {
        return key;
    }

    public T getValue() {
        return value;
    }

    public String getModifiedBy() {
        return modifiedBy;
    }

    public Date getModifiedOn() {
        return modifiedOn;
    }
}
