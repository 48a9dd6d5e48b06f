/*
 * Holds the string constants for one workflow variable and the task ids of measures and
 * activities; the private constructor keeps the class from being instantiated.
 */
package com.dradenor.suite.modules.meacontrolling.workflow;

/**
 * Variables, task ids, etc. are stored as constants.
 */
public final class MctTasks {

    /**
     * Private and empty so the constants can only be used statically.
     */
    private MctTasks() {
    }

    /**
     * Variables, manage the process flow etc.
     */
    public static final String VARIABLE_MEASURE_FINISH = "finish";

    /**
     * Task IDs provided as constants.
     */
    public static final String TASK_MEASURE_INITIATE = "Initiate";
    public static final String TASK_MEASURE_MANAGE = "Manage";

    /**
     * The only task id here tied to an activity instead of a measure.
     */
    public static final String TASK_ACTIVITY_EXECUTE = "Execute_Activity";
    public static final String TASK_MEASURE_PARTICIPANTS = "Edit_participants";

    /**
     * Editing tasks for a measure's activities and key data.
     */
    public static final String TASK_MEASURE_ACTIVITIES = "Manage_activities";
    public static final String TASK_MEASURE_KEY_DATA = "Edit_key_data";

    /**
     * The four action task ids here cover finishing, pausing, resuming and cancelling a measure.
     */
    public static final String TASK_MEASURE_FINISH_ACTION = "Finish_action";
    public static final String TASK_MEASURE_PAUSE_ACTION = "Pause_action";
    public static final String TASK_MEASURE_RESUME_ACTION = "Resume_action";
    public static final String TASK_MEASURE_CANCEL = "Cancel_Action";


}
