/*
 * Converts an MctMilestone into a WorkpackageBase, using the milestone's id as the resource id and
 * the translation of its multilanguage name as the title.
 */
package com.dradenor.suite.modules.dev.restws.converters;

import com.dradenor.suite.modules.dev.restws.dto.WorkpackageBase;
import com.dradenor.suite.modules.meacontrolling.domain.MctMilestone;
import com.dradenor.suite.modules.restws.core.converters.AbstractConverter;

public class WorkpackageClassKeyConverter extends AbstractConverter<MctMilestone, WorkpackageBase>{
	
	
	@Override
	public WorkpackageBase convert(MctMilestone domainObject) {
		
		WorkpackageBase wp = new WorkpackageBase();
		wp.setResourceId(String.valueOf(domainObject.getId()));
		// A missing name leaves the title unset rather than calling getTranslation on null.
		if(domainObject.getName() != null){
			wp.setTitle(domainObject.getName().getTranslation());
		}
		
		return wp;
	}

}
