// Stand-in for ConfigPropertyReader of the SSM configuration management framework
// (com.ibm.ssm.config.mgmt.client), which no registry serves: reads configuration values from the
// Spring environment of its context (where ConfigManagementService writes them); an unknown key is
// an IllegalArgumentException.
package com.ibm.ssm.config.mgmt.client;

import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.Environment;

public class ConfigPropertyReader implements EnvironmentAware {

    private Environment environment;

    @Override
    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    public <T> T getProperty(String key, Class<T> type) {
        T value = environment.getProperty(key, type);
        if (value == null) {
            throw new IllegalArgumentException("Unknown configuration property: " + key);
        }
        return value;
    }
}
