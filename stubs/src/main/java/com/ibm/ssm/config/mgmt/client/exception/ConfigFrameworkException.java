// Stand-in for ConfigFrameworkException of the SSM configuration management framework
// (com.ibm.ssm.config.mgmt.client.exception), which no registry serves: the checked exception of
// the metadata provider contract.
package com.ibm.ssm.config.mgmt.client.exception;

public class ConfigFrameworkException extends Exception {
}
