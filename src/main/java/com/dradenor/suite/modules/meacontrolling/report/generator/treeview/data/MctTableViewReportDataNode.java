/*
 * A tree node for the table-view report: each node has a level (1 project, 2 measure, 3 activity,
 * per the constants), the cell values of its own row, and a list of child nodes. The constructor
 * sets only the level; the row and the children start as empty lists and are filled through the
 * setters or addChild.
 */
package com.dradenor.suite.modules.meacontrolling.report.generator.treeview.data;

import java.util.ArrayList;
import java.util.List;

public class MctTableViewReportDataNode {

    /*
        PROJECT -> 1
        MEASURE -> 2
        ACTIVITY -> 3
     */
    public static final int LEVEL_PROJECT=1;
    public static final int LEVEL_MEASURE=2;
    public static final int LEVEL_ACTIVITY=3;

    /**
     * Any int is accepted, but MctTableViewReportData.getHeaders returns null for values other
     * than 1 to 3.
     */
    private int level;
    private List<String> nodeRow = new ArrayList<>();

    private List<MctTableViewReportDataNode> children = new ArrayList<>();

    public MctTableViewReportDataNode(int level){
        this.level=level;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public List<String> getNodeRow() {
        return nodeRow;
    }

    public void setNodeRow(List<String> nodeRow) {
        this.nodeRow = nodeRow;
    }


    public List<MctTableViewReportDataNode> getChildren() {
        return children;
    }

    public void setChildren(List<MctTableViewReportDataNode> children) {
        this.children = children;
    }
    public void addChild(MctTableViewReportDataNode child){
        this.children.add(child);
    }
}
