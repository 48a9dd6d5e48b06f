/*
 * Enforces two size limits on an imported project. It throws a translated ImportBusinessException
 * that names the project title for the first limit exceeded.
 */
package com.dradenor.suite.modules.dev.importdefinition.project.validator;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.dev.importdefinition.project.structure.ProjectInfo;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;
import com.dradenor.suite.modules.impexp.importdefinition.business.validator.IImportValidator;

public class ProjectImportConstraintsValidator implements IImportValidator<ProjectInfo> {

	@Override
	public void validate(ProjectInfo object) {

		// Length is counted in bytes of the platform default charset, not in characters, so a
		// 1500-character scope with multi-byte characters can still exceed 2000. A null scope
		// passes.
		if (object.getScope() != null && object.getScope().getBytes().length > 2000) {
			throw new ImportBusinessException(new TranslatableLabel("dev.import.validation.project.scope.length")
					.setSubstitutor(new SimpleSubstitutor(object.getTitle())));
		}

		int actionsPerProjectLimit = 200;
		// A project with 201 actions fails and one with exactly 200 passes. The message receives
		// the limit and the title.
		if (object.getActions().size() > actionsPerProjectLimit) {
			throw new ImportBusinessException(new TranslatableLabel("dev.import.validation.project.actions.count")
					.setSubstitutor(new SimpleSubstitutor(new String[]{String.valueOf(actionsPerProjectLimit),
							object.getTitle()})));
		}
	}

}
