/*
 * Accepts an imported measure only when its status is exactly "Finished". A null status fails in
 * Guava's checkNotNull with a NullPointerException before any comparison. Any other value fails
 * with an ImportBusinessException that carries the rejected status, and this includes other casing
 * such as "finished".
 */
package com.dradenor.suite.modules.dev.importdefinition.measure.validator;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.dev.importdefinition.measure.structure.MeasureInfo;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;
import com.dradenor.suite.modules.impexp.importdefinition.business.validator.IImportValidator;

public class MeasureImportStatusValidator implements IImportValidator<MeasureInfo> {

    @Override
    public void validate(MeasureInfo measureInfo) {
        String status = measureInfo.getStatus();

        Preconditions.checkNotNull(status);

        if (!status.equals("Finished")) {
            throw new ImportBusinessException(
                    new TranslatableLabel("dev.import.validation.status.incorrect.value")
                                .setSubstitutor(new SimpleSubstitutor(status))
            );
        }
    }
}
