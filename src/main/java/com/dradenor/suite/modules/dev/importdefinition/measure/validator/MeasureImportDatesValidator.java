/*
 * Checks the end dates of an imported measure: the measure must have an actual end, and so must
 * every one of its tasks. A missing measure date fails through Guava's checkNotNull with a
 * NullPointerException. A missing task date fails with an ImportBusinessException that names the
 * task.
 */
package com.dradenor.suite.modules.dev.importdefinition.measure.validator;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.dev.importdefinition.measure.structure.MeasureInfo;
import com.dradenor.suite.modules.dev.importdefinition.measure.structure.TaskInfo;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;
import com.dradenor.suite.modules.impexp.importdefinition.business.validator.IImportValidator;

import java.util.Date;
import java.util.Map;

public class MeasureImportDatesValidator implements IImportValidator<MeasureInfo> {
    @Override
    public void validate(MeasureInfo measureInfo) {
        Date actualEnd = measureInfo.getActualEnd();

        Preconditions.checkNotNull(actualEnd);

        validateTaskEndDate(measureInfo.getTasks());
    }


    /**
     * The keys are task numbers such as "3". The first task without an actual end stops the loop,
     * and its key is put into the message. An empty task map passes.
     */
    private void validateTaskEndDate(Map<String, TaskInfo> tasks) {
        for (Map.Entry<String, TaskInfo> entry : tasks.entrySet()) {
            TaskInfo task = entry.getValue();
            Date actualEndDate = task.getActualEnd();

            if (actualEndDate == null) {
                throw new ImportBusinessException(
                        new TranslatableLabel("dev.import.validation.task.actual.end.value.incorrect")
                                                            .setSubstitutor(new SimpleSubstitutor(entry.getKey()))
                );
            }
        }
    }
}
