// Stand-in for Application of the SSM configuration management framework (com.ibm.ssm.config.mgmt),
// which no registry serves: the configuration metadata of one application, made of configuration
// groups.
package com.ibm.ssm.config.mgmt;

import java.util.ArrayList;
import java.util.List;

public class Application {

    private String name;
    private final List<ConfigGroup> configGroups = new ArrayList<ConfigGroup>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ConfigGroup> getConfigGroups() {
        return configGroups;
    }

    public void addConfigGroup(ConfigGroup group) {
        configGroups.add(group);
    }
}
