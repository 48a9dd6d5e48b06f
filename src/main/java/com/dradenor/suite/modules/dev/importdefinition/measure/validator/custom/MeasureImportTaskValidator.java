/*
 * Validates each task of an imported measure before it is stored. It fails on the first broken
 * rule with an ImportBusinessException whose label is filled with the task's map key and the
 * measure title. Tasks are visited in map iteration order and each task runs through the checks
 * from top to bottom, so only the first error found is reported. An empty task map passes.
 */
package com.dradenor.suite.modules.dev.importdefinition.measure.validator.custom;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.dev.importdefinition.measure.structure.MeasureInfo;
import com.dradenor.suite.modules.dev.importdefinition.measure.structure.TaskInfo;
import com.dradenor.suite.modules.dev.importdefinition.measure.validator.IBasedOnMeaTemplateImportValidator;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;
import com.dradenor.suite.modules.meacontrolling.domain.MctActionTemplate;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class MeasureImportTaskValidator implements IBasedOnMeaTemplateImportValidator {
    @Override
    public void validate(MeasureInfo measureInfo, MctActionTemplate measureTemplate) {
        Map<String,TaskInfo> tasks = measureInfo.getTasks();

        for(Map.Entry<String,TaskInfo> taskInfoEntry : tasks.entrySet()) {
            if (taskInfoEntry.getValue().getRespondent() == null) {
                throw new ImportBusinessException(new TranslatableLabel("dev.import.validation.task.respondent.empty").setSubstitutor(new SimpleSubstitutor(
                        new String[]{taskInfoEntry.getKey(), measureInfo.getTitle()})));
            }

            // This empty check must come before the size check below, which would otherwise call
            // getBytes on a null title.
            if (StringUtils.isEmpty(taskInfoEntry.getValue().getTitle())) {
                throw new ImportBusinessException(new TranslatableLabel("dev.import.validation.task.name.empty").setSubstitutor(new SimpleSubstitutor(
                        new String[]{taskInfoEntry.getKey(), measureInfo.getTitle()})));
            }

            // The limit counts bytes, not characters, and getBytes uses the platform default
            // charset. Under UTF-8 a title of 1,000 two-byte letters is exactly 2000 bytes and
            // passes, while 1,001 such letters fail.
            if (taskInfoEntry.getValue().getTitle().getBytes().length > 2000) {
                throw new ImportBusinessException(new TranslatableLabel("dev.import.validation.task.name.size").setSubstitutor(new SimpleSubstitutor(
                        new String[]{taskInfoEntry.getKey(), measureInfo.getTitle()})));
            }

            // A missing objective is allowed, and only a present one is held to the same 2000-byte
            // limit.
            if (taskInfoEntry.getValue().getObjective() != null && taskInfoEntry.getValue().getObjective().getBytes().length > 2000) {
                throw new ImportBusinessException(new TranslatableLabel("dev.import.validation.task.objective.size").setSubstitutor(new SimpleSubstitutor(
                        new String[]{taskInfoEntry.getKey(), measureInfo.getTitle()})));
            }

            // Only the exact, case-sensitive status Finished is accepted, so a lower-case finished
            // fails just as a null status does.
            if (taskInfoEntry.getValue().getStatus() == null || !taskInfoEntry.getValue().getStatus().equals("Finished")) {
                throw new ImportBusinessException(new TranslatableLabel("dev.import.validation.task.status").setSubstitutor(new SimpleSubstitutor(
                        new String[]{taskInfoEntry.getKey(), measureInfo.getTitle()})));
            }

            // All four planned and actual dates must be present, but their order relative to each
            // other is not checked.
            if (taskInfoEntry.getValue().getPlannedStart() == null || taskInfoEntry.getValue().getPlannedEnd() == null ||
                    taskInfoEntry.getValue().getActualStart() == null || taskInfoEntry.getValue().getActualEnd() == null) {
                throw new ImportBusinessException(new TranslatableLabel("dev.import.validation.task.date").setSubstitutor(new SimpleSubstitutor(
                        new String[]{taskInfoEntry.getKey(), measureInfo.getTitle()})));
            }
        }
    }
}
