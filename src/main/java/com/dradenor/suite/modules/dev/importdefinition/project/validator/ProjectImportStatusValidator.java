/*
 * Accepts only imported projects whose status is exactly "Finished" and throws a translated error
 * carrying the actual status otherwise.
 */
package com.dradenor.suite.modules.dev.importdefinition.project.validator;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.dev.importdefinition.project.structure.ProjectInfo;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;
import com.dradenor.suite.modules.impexp.importdefinition.business.validator.IImportValidator;

public class ProjectImportStatusValidator implements IImportValidator<ProjectInfo> {

	@Override
	public void validate(ProjectInfo projectInfo) {
		String status = projectInfo.getStatus();
		// A null status throws NullPointerException here instead of the translated import error.
		Preconditions.checkNotNull(status);
		// The comparison is case-sensitive, so "finished" or "FINISHED" is rejected.
		if (!status.equals("Finished")) {
			throw new ImportBusinessException(new TranslatableLabel("dev.import.validation.status.incorrect.value")
					.setSubstitutor(new SimpleSubstitutor(status)));
		}
	}
}
