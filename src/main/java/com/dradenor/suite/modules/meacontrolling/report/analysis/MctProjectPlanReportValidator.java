/*
 * Permission validator for project-plan reports that checks the same measures the plan report
 * analysis lists, by asking the project service for them.
 */
package com.dradenor.suite.modules.meacontrolling.report.analysis;

import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctProject;
import com.dradenor.suite.modules.meacontrolling.report.domain.MctProjectPlanReport;
import com.dradenor.suite.modules.meacontrolling.services.impl.MctProjectServiceImpl;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class MctProjectPlanReportValidator extends MctReportPermissionValidator<MctProjectPlanReport> {

	@Autowired
	MctProjectServiceImpl projectService;

	/**
	 * Uses the same service call as the plan analysis, so permission is required on exactly the
	 * measures the report will show.
	 */
	@Override
	protected List<MctMeasure> getMeasures(MctProject project) {
		return projectService.getMeasuresForProjectPlanReport(project);
	}

}
