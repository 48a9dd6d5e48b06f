// Stand-in for BinaryProperty of the SSM configuration management framework
// (com.ibm.ssm.config.mgmt.type), which no registry serves: a configuration value of type byte[].
package com.ibm.ssm.config.mgmt.type;

import java.util.Date;

public class BinaryProperty extends BaseProperty<byte[]> {

    public BinaryProperty(String key, byte[] value, String modifiedBy, Date modifiedOn) {
        super(key, value, modifiedBy, modifiedOn);
    }
}
