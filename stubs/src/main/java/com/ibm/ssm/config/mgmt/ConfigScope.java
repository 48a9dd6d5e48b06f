// Stand-in for ConfigScope of the SSM configuration management framework (com.ibm.ssm.config.mgmt),
// which no registry serves: the scopes this code uses.
package com.ibm.ssm.config.mgmt;

public enum ConfigScope {
    APPLICATION, NODE
}
