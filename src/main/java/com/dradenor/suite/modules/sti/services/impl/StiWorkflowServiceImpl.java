/*
 * Lists the identities of the workflow process definitions that the "STI" workflow facade offers
 * for StrategicImportance, with an optional prefix before each one. The list keeps the order in
 * which the facade's collection iterates.
 */
package com.dradenor.suite.modules.sti.services.impl;

import com.dradenor.suite.kernel.workflow.IBusinessProcessDefinition;
import com.dradenor.suite.kernel.workflow.WorkflowFacadeServiceFactory;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;
import com.dradenor.suite.modules.sti.services.StiWorkflowService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class StiWorkflowServiceImpl implements StiWorkflowService {

    @Autowired
    private WorkflowFacadeServiceFactory workflowFacadeServiceFactory;

    /**
     * Delegates with an empty prefix, so each identity is returned unchanged.
     */
    public List<String> getWorkflowIdentityList() {
        return getWorkflowIdentityList("");
    }

    public List<String> getWorkflowIdentityList( String prefix ) {
        // Null becomes empty because new StringBuilder(null) would throw a NullPointerException.
        if ( prefix == null ) prefix = "";

        List<String> values = new ArrayList<String>();

        Collection<IBusinessProcessDefinition> bpds
                = workflowFacadeServiceFactory.getWorkflowFacadeService( "STI" ).getAvailableProcessDefinitions( StrategicImportance.class );

        for ( IBusinessProcessDefinition businessProcessDefinition : bpds ) {
            // With prefix "wf:" and identity "x", the entry is "wf:x".
            values.add( new StringBuilder( prefix ).append( businessProcessDefinition.getIdentity() ).toString() );
        }

        return values;
    }
}
