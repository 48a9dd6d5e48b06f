// Stand-in for BaseNode of the Melnenix Echos app template SDK
// (com.melnenix.echos.apptemplatesdk.api.applianceconfig.data), which no registry serves: a node of
// the appliance configuration tree, with its id.
package com.melnenix.echos.apptemplatesdk.api.applianceconfig.data;

public class BaseNode {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
