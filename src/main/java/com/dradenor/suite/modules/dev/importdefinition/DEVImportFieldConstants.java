/*
 * Names the columns an import record is read by, split into measure-level ids in camelCase and
 * task-level ids in PascalCase, together with a few shared values. Of these, MeasureImportService
 * uses RESULT as the result it stores on every activity it creates.
 */
package com.dradenor.suite.modules.dev.importdefinition;

/**
 * Constants class for import business.
 *
 *
 */
public class DEVImportFieldConstants
{
    public static final String FIELD_FINISHED_VALUE = "Finished";

    // measure column ids
    public static final String FIELD_CONFIDENTIAL = "confidential";
    public static final String FIELD_SCOPE = "scope";
    public static final String FIELD_STATUS = "status";
    public static final String FIELD_ACTIONS = "actions";

    public static final String FIELD_MAIN_FOCUS = "mainFocus";
    public static final String FIELD_MATURITY_LEVEL = "maturityLevel";
    public static final String FIELD_PROBLEM_DESCRIPTION = "problemDescription";
    public static final String FIELD_PLANNED_START = "plannedStart";
    public static final String FIELD_PLANNED_END = "plannedEnd";
    public static final String FIELD_ACTUAL_START = "actualStart";
    public static final String FIELD_ACTUAL_END = "actualEnd";
    public static final String FIELD_RESPONDENT = "respondent";
    public static final String FIELD_COMMENTS = "comments";
    /**
     * The tasks column id is "answers", which does not follow from the constant's name, so lookups
     * must use this value as it stands.
     */
    public static final String FIELD_TASKS = "answers";
    public static final String FIELD_SUPPLIERS = "supplierCodes";

    // task column ids
    public static final String FIELD_TASK_TITLE = "TaskTitle";
    /**
     * Task ids start with a capital letter, unlike the measure ids above, so lookups must use
     * these exact spellings.
     */
    public static final String FIELD_TASK_OBJECTIVE = "Objective";
    public static final String FIELD_TASK_STATUS = "Status";
    public static final String FIELD_TASK_PLANNED_START = "PlannedStart";
    public static final String FIELD_TASK_PLANNED_END = "PlannedEnd";
    public static final String FIELD_TASK_ACTUAL_START = "ActualStart";
    public static final String FIELD_TASK_ACTUAL_END = "ActualEnd";
    public static final String FIELD_TASK_RESPONDENT = "Respondent";

    public static final char DELIMITER = '-';

    /**
     * MeasureImportService.createActivity writes this value as the result of every imported
     * activity.
     */
    public static final String RESULT = "0";

}
