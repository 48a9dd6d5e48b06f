/*
 * Import validator that rejects a new hard fact missing required fields, throwing
 * ImportBusinessException at the first problem, so later objects go unchecked. Objects that are
 * not hard facts, and hard facts that are not new, pass without checks.
 */
package com.dradenor.suite.modules.hardfact.importdefinition;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.hardfact.domain.HardFact;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;
import com.dradenor.suite.modules.impexp.imp.command.process.IObjectsValidator;
import com.dradenor.suite.modules.impexp.imp.context.IImportContext;

import java.util.Set;

public class HardFactObjectsValidator implements IObjectsValidator {

    public void validateObjects(IImportContext importContext, Set<Object> objectsToStore) {
        for (Object object : objectsToStore) {
            if (object instanceof HardFact) {
                HardFact hft= (HardFact) object;
                if (hft.isNew()) {
                    // Only types with getValidDates set need both scope dates. validFrom is
                    // checked first, so a fact missing both dates reports validFrom. createOn is
                    // required for every new fact whatever its type.
                    if (hft.getHardFactType().getValidDates() && (hft.getScope().getValidFrom() == null || hft.getScope().getValidTo() == null)) {
                        if (hft.getScope().getValidFrom() == null) {
                            throw new ImportBusinessException(new TranslatableLabel("validation.exception.hardFact.scope.validFrom.required"));
                        }
                        if (hft.getScope().getValidTo() == null) {
                            throw new ImportBusinessException(new TranslatableLabel("validation.exception.hardFact.scope.validTo.required"));
                        }
                    }
                    if (hft.getCreateOn() == null) {
                        throw new ImportBusinessException(new TranslatableLabel("validation.exception.hardFact.createOn.required"));
                    }
                }
            }
        }

    }
}
