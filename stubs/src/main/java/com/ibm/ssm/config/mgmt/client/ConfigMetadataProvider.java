// Stand-in for ConfigMetadataProvider of the SSM configuration management framework
// (com.ibm.ssm.config.mgmt.client), which no registry serves: the contract by which an application
// hands its configuration metadata to the framework.
package com.ibm.ssm.config.mgmt.client;

import com.ibm.ssm.config.mgmt.Application;
import com.ibm.ssm.config.mgmt.client.exception.ConfigFrameworkException;

public interface ConfigMetadataProvider {

    Application getConfigMetadata(String appName, String nodeName) throws ConfigFrameworkException;
}
