/*
 * Holds the data for a three-level table-view report: a caption, separate header lists for
 * project, measure and activity rows, a list of nodes that each carry their own children, and a
 * column count. getHeaders maps a numeric level to the matching header list, using the same 1, 2,
 * 3 numbering as the level constants of MctTableViewReportDataNode. The column count is stored as
 * given, and nothing here derives it from the headers or rows.
 */
package com.dradenor.suite.modules.meacontrolling.report.generator.treeview.data;

import com.dradenor.suite.modules.report.generate.data.AbstractGeneratorReportData;

import java.util.ArrayList;
import java.util.List;

public class MctTableViewReportData extends AbstractGeneratorReportData<MctTableViewDetail>{

    private String caption;

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    //Header names
    private List<String> headersProject = new ArrayList<>();
    private List<String> headersMeasure = new ArrayList<>();
    private List<String> headersActivity = new ArrayList<>();

    /**
     * Levels outside 1 to 3 fall through the switch and get null, so callers must stay in that
     * range; for example, level 2 returns the measure headers.
     */
    public List<String> getHeaders(int level) {
        switch (level){
            case 1:
                return getHeadersProject();
            case 2:
                return getHeadersMeasure();
            case 3:
                return getHeadersActivity();
        }
        return null;
    }
    public List<String> getHeadersProject() {
        return headersProject;
    }

    /**
     * The list is stored by reference, so addHeaderProject afterwards appends to the caller's
     * list; passing null makes later adds throw NullPointerException.
     */
    public void setHeadersProject(List<String> headersProject) {
        this.headersProject = headersProject;
    }
    public void addHeaderProject(String header){
        this.headersProject.add(header);
    }

    public List<String> getHeadersMeasure() {
        return headersMeasure;
    }

    public void setHeadersMeasure(List<String> headersMeasure) {
        this.headersMeasure = headersMeasure;
    }
    public void addHeaderMeasure(String header){
        this.headersMeasure.add(header);
    }

    public List<String> getHeadersActivity() {
        return headersActivity;
    }

    public void setHeadersActivity(List<String> headersActivity) {
        this.headersActivity = headersActivity;
    }
    public void addHeaderActivity(String header){
        this.headersActivity.add(header);
    }

    //Nodes
    private List<MctTableViewReportDataNode> nodes = new ArrayList<>();

    public List<MctTableViewReportDataNode> getNodes() {
        return nodes;
    }

    public void setNodes(List<MctTableViewReportDataNode> nodes) {
        this.nodes = nodes;
    }
    /**
     * Nodes added here form the outer list; nested rows are reached through each node's children.
     */
    public void addNode(MctTableViewReportDataNode node) {
        this.nodes.add(node);
    }


    //Column number
    private int numOfColumns = 0;

    public int getNumOfColumns() {
        return numOfColumns;
    }

    public void setNumOfColumns(int numOfColumns) {
        this.numOfColumns = numOfColumns;
    }
}
