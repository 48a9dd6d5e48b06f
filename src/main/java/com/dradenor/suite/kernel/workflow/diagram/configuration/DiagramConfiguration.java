package com.dradenor.suite.kernel.workflow.diagram.configuration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Diagram configuration from xml file
 *
 */
@XmlRootElement(name = "workflow_diagram")
public class DiagramConfiguration {

    /**
     * Filled lazily from the list on the first lookup; the list is the one bound from XML.
     */
    private Map<String, DiagramWorkflowState> diagramWorkflowStateMap = new HashMap<String, DiagramWorkflowState>();
    /**
     * Once true, later changes to the state list are not reflected in lookups.
     */
    private boolean isInited = false;
    private List<DiagramWorkflowState> diagramWorkflowStateList = new ArrayList<DiagramWorkflowState>();

    /**
     * Get diagram workflow state configuration by diagram workflow key. If map is not initialized then create it.
     *
     * @param diagramStateKey Diagram workflow state key.
     * @return Converted diagram workflow state configuration instance
     */
    public DiagramWorkflowState getDiagramWorkflowState(String diagramStateKey) {
        // Locks on this configuration, which stays the same while initializeMap replaces the map.
        synchronized (this) {
            if (!isInited) {
                initializeMap();
            }
            // Returns null for an unknown key.
            return diagramWorkflowStateMap.get(diagramStateKey);
        }
    }

    /**
     * Get list of diagram workflow states
     *
     * @return list of diagram workflow states
     */
    @XmlElementWrapper(name = "workflowStates")
    @XmlElement(name = "workflowState")
    public List<DiagramWorkflowState> getDiagramWorkflowStateList() {
        return diagramWorkflowStateList;
    }

    /**
     * Create map which contains diagram workflow states that could be searched by key.
     */
    private void initializeMap() {
        // Duplicate state keys keep the last entry in list order, e.g. two states keyed "A" leave
        // the second one.
        diagramWorkflowStateMap = new HashMap<String, DiagramWorkflowState>();
        for (int i = 0; i < diagramWorkflowStateList.size(); i++) {
            DiagramWorkflowState o = diagramWorkflowStateList.get(i);
            diagramWorkflowStateMap.put(o.getStateKey(), o);
        }
        // Set only after the map is filled so a failure during the loop leaves initialization to
        // be retried.
        isInited = true;
    }
}
