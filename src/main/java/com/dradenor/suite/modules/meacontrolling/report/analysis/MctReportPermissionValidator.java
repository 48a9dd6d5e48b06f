/*
 * Checks that the current user may view everything a measure-control report covers. For each
 * project of the report it first requires VIEWALL on the project, then VIEWALL on each measure the
 * subclass's getMeasures returns for it. The first failed check stops the loop and returns a
 * single insufficient-permissions label; null is returned when every check passes.
 */
package com.dradenor.suite.modules.meacontrolling.report.analysis;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctProject;
import com.dradenor.suite.modules.meacontrolling.report.domain.MctReport;
import com.dradenor.suite.modules.report.definition.AbstractReportValidator;

import java.util.Arrays;
import java.util.List;

public abstract class MctReportPermissionValidator<R extends MctReport> extends AbstractReportValidator<R> {

	/**
	 * Subclasses decide which measures of a project the report shows; validateForPermissions
	 * checks each of them.
	 */
	abstract List<MctMeasure> getMeasures(MctProject project);

	/**
	 * Returns null without looking at the objects, so this validator reports no errors at this
	 * stage.
	 */
	@Override
	public List<TranslatableLabel> validateDOWithErrors(IDomainObject... objects) {
		return null;
	}

	@Override
	protected List<TranslatableLabel> validateForPermissions(R report) {

		for (MctProject project : report.getProjects()) {
			// The project is checked before its measures are loaded, so measures of a project the
			// user cannot view are never fetched.
			if (!permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, project.toIdClassPair())) {
				return Arrays.asList(new TranslatableLabel("report.tab.result.insufficient.permissions"));
			}
			List<MctMeasure> actions = getMeasures(project);
			for (MctMeasure action : actions) {

				if (!permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, action.toIdClassPair())) {
					return Arrays.asList(new TranslatableLabel("report.tab.result.insufficient.permissions"));
				}
			}
		}

		// Null here means no permission errors; it is also the result for a report with no
		// projects.
		return null;
	}
}
