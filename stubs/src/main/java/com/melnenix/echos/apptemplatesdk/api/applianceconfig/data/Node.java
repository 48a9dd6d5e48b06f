// Stand-in for Node of the Melnenix Echos app template SDK
// (com.melnenix.echos.apptemplatesdk.api.applianceconfig.data), which no registry serves: a node of
// the appliance configuration tree that has a parent and children.
package com.melnenix.echos.apptemplatesdk.api.applianceconfig.data;

import java.util.ArrayList;
import java.util.List;

public class Node extends BaseNode {

    private Node parent;
    private final List<BaseNode> children = new ArrayList<BaseNode>();

    public Node getParent() {
        return parent;
    }

    public List<BaseNode> getChildren() {
        return children;
    }

    public void addChild(BaseNode child) {
        if (child instanceof Node) {
            ((Node) child).parent = this;
        }
        children.add(child);
    }
}
