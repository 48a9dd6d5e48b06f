// Stand-in for StringProperty of the SSM configuration management framework
// (com.ibm.ssm.config.mgmt.type), which no registry serves: a configuration value of type String.
package com.ibm.ssm.config.mgmt.type;

import java.util.Date;

public class StringProperty extends BaseProperty<String> {

    public StringProperty(String key, String value, String modifiedBy, Date modifiedOn) {
        super(key, value, modifiedBy, modifiedOn);
    }
}
