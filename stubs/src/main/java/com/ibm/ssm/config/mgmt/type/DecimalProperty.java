// Stand-in for DecimalProperty of the SSM configuration management framework
// (com.ibm.ssm.config.mgmt.type), which no registry serves: a configuration value of type Double.
package com.ibm.ssm.config.mgmt.type;

import java.util.Date;

public class DecimalProperty extends BaseProperty<Double> {

    public DecimalProperty(String key, Double value, String modifiedBy, Date modifiedOn) {
        super(key, value, modifiedBy, modifiedOn);
    }
}
