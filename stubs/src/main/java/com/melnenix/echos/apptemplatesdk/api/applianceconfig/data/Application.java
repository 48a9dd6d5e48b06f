// Stand-in for Application of the Melnenix Echos app template SDK
// (com.melnenix.echos.apptemplatesdk.api.applianceconfig.data), which no registry serves: the root
// of the appliance configuration tree; finds a property anywhere below it by name.
package com.melnenix.echos.apptemplatesdk.api.applianceconfig.data;

public class Application extends Node {

    public Property findPropertyByName(String name) {
        return find(this, name);
    }

    private static Property find(Node node, String name) {
        for (BaseNode child : node.getChildren()) {
            if (child instanceof Property && name.equals(((Property) child).getName())) {
                return (Property) child;
            }
            if (child instanceof Node) {
                Property found = find((Node) child, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
