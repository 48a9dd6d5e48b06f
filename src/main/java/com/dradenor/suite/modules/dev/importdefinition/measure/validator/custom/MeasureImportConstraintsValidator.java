/*
 * Applies fixed size limits to an imported measure: at most 100 tasks, and at most 2000 bytes each
 * for the title and the problem description. The checks run in that order, and the first one that
 * fails throws an ImportBusinessException. Its message gets the limit and the measure's title, or
 * the first 20 characters of the title in the title check.
 */
package com.dradenor.suite.modules.dev.importdefinition.measure.validator.custom;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.dev.importdefinition.measure.structure.MeasureInfo;
import com.dradenor.suite.modules.dev.importdefinition.measure.validator.IBasedOnMeaTemplateImportValidator;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;
import com.dradenor.suite.modules.meacontrolling.domain.MctActionTemplate;

public class MeasureImportConstraintsValidator implements IBasedOnMeaTemplateImportValidator {

    /**
     * Counted on the grouped task map, which never holds tasks whose cells were all blank. So 101
     * task numbers pass if only 100 of them have values.
     */
    public static final int MAX_TASK_COUNT_LIMIT = 100;

    @Override
    public void validate(MeasureInfo measureInfo, MctActionTemplate template) {
        if (measureInfo.getTasks().size() > MAX_TASK_COUNT_LIMIT) {
            throw new ImportBusinessException(
                    new TranslatableLabel("dev.import.validation.action.task.count")
                                                .setSubstitutor(new SimpleSubstitutor(new String[]{
                                                        String.valueOf(MAX_TASK_COUNT_LIMIT),
                                                        measureInfo.getTitle()})));
        }

        // getBytes uses the platform default charset, so the limit counts encoded bytes, not
        // characters. For example, 1000 characters that take two bytes each in UTF-8 already reach
        // 2000.
        if (measureInfo.getTitle() != null && measureInfo.getTitle().getBytes().length > 2000) {
            throw new ImportBusinessException(
                    new TranslatableLabel("dev.import.validation.action.title.size")
                            .setSubstitutor(new SimpleSubstitutor(new String[]{
                                    String.valueOf(2000), measureInfo.getTitle().substring(0, 20)})));
        }

        if (measureInfo.getProblemDescription() != null && measureInfo.getProblemDescription().getBytes().length > 2000) {
            throw new ImportBusinessException(
                    new TranslatableLabel("dev.import.validation.action.description.size")
                            .setSubstitutor(new SimpleSubstitutor(new String[]{
                                    String.valueOf(2000), measureInfo.getTitle()})));
        }
    }
}
