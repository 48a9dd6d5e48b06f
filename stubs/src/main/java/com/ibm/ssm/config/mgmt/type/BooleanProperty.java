// Stand-in for BooleanProperty of the SSM configuration management framework
// (com.ibm.ssm.config.mgmt.type), which no registry serves: a configuration value of type Boolean.
package com.ibm.ssm.config.mgmt.type;

import java.util.Date;

public class BooleanProperty extends BaseProperty<Boolean> {

    public BooleanProperty(String key, Boolean value, String modifiedBy, Date modifiedOn) {
        super(key, value, modifiedBy, modifiedOn);
    }
}
