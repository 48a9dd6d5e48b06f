/*
 * Rejects an imported project whose action codes do not all match an existing MctMeasure. The
 * codes on the ProjectInfo are looked up in one batch through the injected ImportHelper. The
 * number of matches is then compared with the number of codes, and on a mismatch the unmatched
 * codes are put into a translated ImportBusinessException.
 */
package com.dradenor.suite.modules.dev.importdefinition.project.validator;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.dev.importdefinition.project.structure.ProjectInfo;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;
import com.dradenor.suite.modules.impexp.importdefinition.business.validator.IImportValidator;
import com.dradenor.suite.modules.impexp.util.ImportHelper;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;

import java.util.Collection;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class ProjectImportActionsValidator implements IImportValidator<ProjectInfo> {

	@Qualifier("importHelper")
	@Autowired
	ImportHelper importHelper;

	@Override
	public void validate(ProjectInfo object) {
		Set<String> actionCodes = object.getActions();
		// Null or empty action sets pass without any lookup.
		if (CollectionUtils.isNotEmpty(actionCodes)) {
			Collection<MctMeasure> foundMeasures = importHelper.findEntitiesByCodes(MctMeasure.class, actionCodes);
			// Example: codes {A, B, C} with only A and C found gives 3 != 2, so the record fails.
			if (actionCodes.size() != foundMeasures.size()) {
				String missingEntities = importHelper.getMissingEntities(actionCodes, foundMeasures);
				throw new ImportBusinessException(new TranslatableLabel("dev.import.validation.action.incorrect.code")
						.setSubstitutor(new SimpleSubstitutor(missingEntities)));
			}
		}
	}
}
