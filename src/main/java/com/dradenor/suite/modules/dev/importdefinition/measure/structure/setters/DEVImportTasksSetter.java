/*
 * Turns a flat map of task cells from one import record into TaskInfo objects on a MeasureInfo.
 * setProperty splits each key at its first hyphen into a task number and a field suffix, and
 * groups the values by task number. It hands each value to setTaskDataValue, which picks the
 * TaskInfo field from the suffix, parses dates with the pattern MM.dd.yyyy and looks up the
 * Respondent login through the account service. The grouped map then replaces the measure's tasks,
 * and any other object or value type is returned unchanged.
 */
package com.dradenor.suite.modules.dev.importdefinition.measure.structure.setters;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.services.impl.AccountServiceImpl;
import com.dradenor.suite.modules.dev.importdefinition.measure.structure.MeasureInfo;
import com.dradenor.suite.modules.dev.importdefinition.measure.structure.TaskInfo;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;
import com.dradenor.suite.modules.impexp.imp.command.process.IPropertySetter;
import com.dradenor.suite.modules.impexp.imp.datasource.IRecord;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class DEVImportTasksSetter implements IPropertySetter {

    /**
     * Injected by the bean name "accountService" and used only for Respondent lookups.
     */
    @Qualifier("accountService")
    @Autowired
    private AccountServiceImpl accountService;

    @Override
    public Object setProperty(Object object, String propertyName, Object value, IRecord<?> recordToProcess) {
        if (object instanceof MeasureInfo && value instanceof LinkedHashMap) {
            LinkedHashMap<String, String> tasksValuesMap = (LinkedHashMap) value;

            // An empty map keeps the measure's current tasks. A map whose values are all blank
            // still reaches setTasks and replaces them with an empty map.
            if (tasksValuesMap.isEmpty()) {
                return object;
            }

            MeasureInfo measureInfo = (MeasureInfo) object;

            Map<String, TaskInfo> tasksMap = new HashMap<>();

            for (Map.Entry<String, String> entry : tasksValuesMap.entrySet()) {
                String entryHeader = entry.getKey();
                String entryValue = entry.getValue();
                // Example: "3-PlannedStart" splits at index 1 into task "3" and suffix
                // "PlannedStart". Only the first hyphen counts, so "3-Planned-Start" gives suffix
                // "Planned-Start", which setTaskDataValue rejects.
                int delimiterIndex = entryHeader.indexOf('-');
                if (delimiterIndex == -1) {
                    throw new ImportBusinessException(new TranslatableLabel("dev.import.parsing.exception.incorrect.task"));
                }
                String taskNumber = entryHeader.substring(0, delimiterIndex);
                String taskSuffix = entryHeader.substring(delimiterIndex + 1);

                // Headers are checked before blank cells are skipped, so a malformed header fails
                // the import even when its cell is empty.
                if (StringUtils.isEmpty(taskNumber) || StringUtils.isEmpty(taskSuffix)) {
                    throw new ImportBusinessException(new TranslatableLabel("dev.import.parsing.exception.incorrect.task"));
                }

                // Blank cells are skipped, so a task gets a TaskInfo only if at least one of its
                // cells has a value.
                if (StringUtils.isEmpty(entryValue)) {
                    continue;
                }

                // Cells that share a task number fill one TaskInfo, for example "3-TaskTitle" and
                // "3-Status". Keys are compared as strings, so "3" and "03" become separate tasks.
                if (tasksMap.containsKey(taskNumber)) {
                    TaskInfo taskInfo = tasksMap.get(taskNumber);
                    setTaskDataValue(taskInfo, taskSuffix, entryValue);
                } else {
                    TaskInfo taskInfo = new TaskInfo();
                    setTaskDataValue(taskInfo, taskSuffix, entryValue);
                    tasksMap.put(taskNumber, taskInfo);
                }
            }

            // The map is a HashMap, so the column order of the tasks is not kept.
            measureInfo.setTasks(tasksMap);

            return measureInfo;
        } else {
            return object;
        }
    }

    /**
     * Suffixes must match exactly, including case. An unknown suffix fails the whole import with
     * the same label used for a malformed header.
     */
    private void setTaskDataValue(TaskInfo taskData, String taskSuffix, String taskValue) {
        if (taskSuffix.equals("TaskTitle")) {
            taskData.setTitle(taskValue);
        } else if (taskSuffix.equals("Objective")) {
            taskData.setObjective(taskValue);
        } else if (taskSuffix.equals("Status")) {
            taskData.setStatus(taskValue);
        } else if (taskSuffix.equals("PlannedStart")) {
            // All four date fields are read month first: month, day and four-digit year, separated
            // by dots.
            taskData.setPlannedStart(DateUtil.toDate("MM.dd.yyyy", taskValue));
        } else if (taskSuffix.equals("PlannedEnd")) {
            taskData.setPlannedEnd(DateUtil.toDate("MM.dd.yyyy", taskValue));
        } else if (taskSuffix.equals("ActualStart")) {
            taskData.setActualStart(DateUtil.toDate("MM.dd.yyyy", taskValue));
        } else if (taskSuffix.equals("ActualEnd")) {
            taskData.setActualEnd(DateUtil.toDate("MM.dd.yyyy", taskValue));
        } else if (taskSuffix.equals("Respondent")) {
            // The result of findByLogin is stored as it is, with no check at this point.
            Account respondent = accountService.findByLogin(taskValue);
            taskData.setRespondent(respondent);
        } else {
            throw new ImportBusinessException(new TranslatableLabel("dev.import.parsing.exception.incorrect.task"));
        }
    }
}
