// Stand-in for ConfigFrameworkBootstrap of the SSM configuration management framework
// (com.ibm.ssm.config.mgmt.client.bootstrap), which no registry serves: the real one registers the
// application's metadata with the SSM configuration server; no such server runs here, so the bean
// only stands in the context.
package com.ibm.ssm.config.mgmt.client.bootstrap;

public class ConfigFrameworkBootstrap {
}
