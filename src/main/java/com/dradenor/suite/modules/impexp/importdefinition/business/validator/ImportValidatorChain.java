/*
 * Validates each imported object with one ordered list of base validators followed by custom
 * validators. Any validator that asks for the import context receives it just before it runs.
 * Validation stops at the first exception, so objects later in the set are not checked.
 */
package com.dradenor.suite.modules.impexp.importdefinition.business.validator;

import com.google.common.collect.Sets;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;
import com.dradenor.suite.modules.impexp.imp.command.process.IObjectsValidator;
import com.dradenor.suite.modules.impexp.imp.context.IImportContext;
import com.dradenor.suite.modules.impexp.importdefinition.business.structure.BasicImportInfo;

import java.util.LinkedHashSet;
import java.util.Set;

public class ImportValidatorChain implements IObjectsValidator {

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
            // Rejects a non-BasicImportInfo object before any validator runs on it.
            if (!((objectToStore instanceof BasicImportInfo))) {
                throw new ImportBusinessException(new TranslatableLabel("base.import.validation.not.supported.object.type"));
            }

            // Rebuilt for every object. Merging into one LinkedHashSet runs a validator that sits
            // in both sets only once, at its base position: base {A, B} and custom {B, C} run A,
            // B, C.
            LinkedHashSet<IImportValidator> validators = Sets.newLinkedHashSet();
            validators.addAll(baseValidators);
            validators.addAll(customValidators);

            for (IImportValidator validator : validators) {
                // The context is written into the validator instance itself, so it has to be set
                // before each validate call that reads it.
                if (validator instanceof IImportContextNeeded) {
                    ((IImportContextNeeded) validator).setImportContext(importContext);
                }
                validator.validate((BasicImportInfo)objectToStore);
            }
        }
    }

}
