/*
 * Lists the identities of the workflow process definitions that the "EVA" workflow facade offers
 * for Rating, each optionally prefixed. The no-argument variant delegates with an empty prefix.
 */
package com.dradenor.suite.modules.rating.services.impl;

import com.dradenor.suite.kernel.workflow.IBusinessProcessDefinition;
import com.dradenor.suite.kernel.workflow.WorkflowFacadeServiceFactory;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.services.EvaWorkflowService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class EvaWorkflowServiceImpl implements EvaWorkflowService {

	@Autowired
	private WorkflowFacadeServiceFactory workflowFacadeServiceFactory;

	@Override
	public List<String> getWorkflowIdentityList() {
		// An empty prefix leaves each identity unchanged.
		return getWorkflowIdentityList("");
	}

	@Override
	public List<String> getWorkflowIdentityList(String prefix) {
		// A null prefix would otherwise be concatenated as the text "null".
		if(prefix == null) {
			prefix = "";
		}
		List<String> values = new ArrayList<String>();
		Collection<IBusinessProcessDefinition> bpds = workflowFacadeServiceFactory.getWorkflowFacadeService("EVA").getAvailableProcessDefinitions(Rating.class);
		for (IBusinessProcessDefinition businessProcessDefinition : bpds) {
			// The prefix is prepended as is, so prefix "p-" and identity "a" give "p-a". The order
			// follows the facade's collection.
			values.add(prefix + businessProcessDefinition.getIdentity());
		}
		return values;
	}
}
