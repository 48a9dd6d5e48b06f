// Stand-in for ConfigManagementService of the SSM configuration management framework
// (com.ibm.ssm.config.mgmt.service), which no registry serves: keeps the values set through it in a
// property source of its context's Spring environment, which ConfigPropertyReader reads; with one
// node here, application and node values share one key space.
package com.ibm.ssm.config.mgmt.service;

import com.ibm.ssm.config.mgmt.type.BaseProperty;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.Environment;
import org.springframework.core.env.MapPropertySource;

public class ConfigManagementService implements EnvironmentAware {

    private final Map<String, Object> values = new ConcurrentHashMap<String, Object>();

    @Override
    public void setEnvironment(Environment environment) {
        ((ConfigurableEnvironment) environment).getPropertySources().addFirst(new MapPropertySource("ssm-config-values", values));
    }

    public void setPropertyValue(String appName, BaseProperty<?> property) {
        values.put(property.getKey(), property.getValue());
    }

    public void setPropertyValue(String appName, String nodeName, BaseProperty<?> property) {
        values.put(property.getKey(), property.getValue());
    }
}
