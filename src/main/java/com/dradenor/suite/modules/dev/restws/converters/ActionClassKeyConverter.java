/*
 * Maps an MctMeasure to REST DTOs. convert builds a lightweight ActionKey from the id and the
 * optional name, while convertToBase builds an ActionBase that also carries the workflow status,
 * translated through the injected WorkflowStatusConverter.
 */
package com.dradenor.suite.modules.dev.restws.converters;

import com.dradenor.suite.modules.dev.restws.dto.ActionBase;
import com.dradenor.suite.modules.dev.restws.dto.ActionKey;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.restws.core.converters.AbstractConverter;
import com.dradenor.suite.modules.restws.core.converters.WorkflowStatusConverter;

import org.springframework.beans.factory.annotation.Autowired;

public class ActionClassKeyConverter extends AbstractConverter<MctMeasure, ActionKey> {

	/**
	 * This field must be injected by Spring before convertToBase is called, because the status
	 * mapping uses it.
	 */
	@Autowired
	private WorkflowStatusConverter workflowStatusConverter;
	/**
	 * Simple converter for the classkey attributes.
	 */
	@Override
	public ActionKey convert(MctMeasure domainObject) {
		ActionKey classKey = new ActionKey();
		// getId() is dereferenced directly, so the measure must have a non-null id.
		classKey.setResourceId((domainObject.getId().toString()));
		if (domainObject.getName() != null) {
			classKey.setTitle(domainObject.getName());
		}

		return classKey;
	}
	

	public ActionBase convertToBase(MctMeasure domainObject) {
		
		ActionBase action = new ActionBase();
		action.setResourceId(domainObject.getId().toString());
		// Unlike convert, the name is copied even when it is null.
		action.setTitle(domainObject.getName());
		action.setStatus(workflowStatusConverter.convert(domainObject.getStatus()));
		return action;
	}

}
