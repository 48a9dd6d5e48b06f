// Stand-in for DataType of the SSM configuration management framework (com.ibm.ssm.config.mgmt),
// which no registry serves: the data types this code uses.
package com.ibm.ssm.config.mgmt;

public enum DataType {
    BOOLEAN, INTEGER, DECIMAL, STRING, BINARY
}
