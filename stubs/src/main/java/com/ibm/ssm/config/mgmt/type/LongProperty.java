// Stand-in for LongProperty of the SSM configuration management framework
// (com.ibm.ssm.config.mgmt.type), which no registry serves: a configuration value of type Long.
package com.ibm.ssm.config.mgmt.type;

import java.util.Date;

public class LongProperty extends BaseProperty<Long> {

    public LongProperty(String key, Long value, String modifiedBy, Date modifiedOn) {
        super(key, value, modifiedBy, modifiedOn);
    }
}
