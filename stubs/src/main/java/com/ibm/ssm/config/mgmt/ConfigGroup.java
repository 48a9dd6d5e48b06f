// Stand-in for ConfigGroup of the SSM configuration management framework (com.ibm.ssm.config.mgmt),
// which no registry serves: a named group of configuration metadata of an application.
package com.ibm.ssm.config.mgmt;

import java.util.ArrayList;
import java.util.List;

public class ConfigGroup {

    private Application application;
    private String name;
    private final List<ConfigMeta> configMetas = new ArrayList<ConfigMeta>();

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ConfigMeta> getConfigMetas() {
        return configMetas;
    }
}
