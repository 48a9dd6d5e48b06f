/*
 * Validates each imported object by running every base validator and then every custom validator
 * on it, stopping at the first exception any of them throws.
 */
package com.dradenor.suite.modules.impexp.importdefinition.business.validator;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;
import com.dradenor.suite.modules.impexp.imp.command.process.IObjectsValidator;
import com.dradenor.suite.modules.impexp.imp.context.IImportContext;
import com.dradenor.suite.modules.impexp.importdefinition.business.structure.BasicImportInfo;

import java.util.LinkedHashSet;
import java.util.Set;

public class BaseImportValidatorImpl implements IObjectsValidator {

    /**
     * LinkedHashSet keeps the configured order, which is the order the validators run in. Both
     * sets must be set before validateObjects, or iterating them throws NullPointerException.
     */
    LinkedHashSet<IImportValidator> baseValidators;
    LinkedHashSet<IImportValidator> customValidators;

    public void setBaseValidators(LinkedHashSet<IImportValidator> baseValidators) {
        this.baseValidators = baseValidators;
    }

    public void setCustomValidators(LinkedHashSet<IImportValidator> customValidators) {
        this.customValidators = customValidators;
    }


    @Override
    public void validateObjects(final IImportContext importContext, final Set<Object> objectsToStore) {
        for (Object objectToStore : objectsToStore) {
            // An object that is not a BasicImportInfo aborts the whole batch, including objects
            // not yet validated.
            if (!((objectToStore instanceof BasicImportInfo))) {
                throw new ImportBusinessException(new TranslatableLabel("base.import.validation.not.supported.object.type"));
            }
            for (IImportValidator validator : baseValidators) {
                validator.validate((BasicImportInfo)objectToStore);
            }
            for (IImportValidator validator : customValidators) {
                validator.validate((BasicImportInfo)objectToStore);
            }
        }
    }

}
