/*
 * Maps an MctProject to a ProjectBase, using its id as the resource id and its name as the title.
 */
package com.dradenor.suite.modules.dev.restws.converters;

import com.dradenor.suite.modules.dev.restws.dto.ProjectBase;
import com.dradenor.suite.modules.meacontrolling.domain.MctProject;
import com.dradenor.suite.modules.restws.core.converters.AbstractConverter;

/**
 * Converts {@link MctProject} to {@link ProjectBase}.
 */
public class ProjectBaseConverter extends AbstractConverter<MctProject, ProjectBase> {

	@Override
	public ProjectBase convert(final MctProject project) {
		final ProjectBase converted = new ProjectBase();
		converted.setResourceId(String.valueOf(project.getId()));
		// The name is a plain String here and is copied directly without translation. A null name
		// leaves the title unset.
		if(project.getName() != null){
			converted.setTitle(project.getName());
		}

		return converted;
	}
}
