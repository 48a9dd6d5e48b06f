/*
 * Fixed lookup from each local QLF task to the inquiry statuses offered for it in assessment
 * filters, built once in the static block. Later tasks get narrower lists: internal answer keeps
 * the last four of the six external-answer statuses, while release and abort each get just one.
 * The getter returns the live HashMap, so a change made by one caller is seen by all, and a task
 * with no entry yields null.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.builder.storage;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.builder.QLFExecutedTaskInfoProjectionAndCriterionBuilder.LocalQLFTasks;

import java.util.List;
import java.util.Map;

/**
 * This class is a permanent storage of the task and available inquiry status for it (for filtering/searching).
 */
public class AvailableAssessmentStatusesStorage {

    private static Map<LocalQLFTasks, List<InquiryStatus>> taskToAvailableStatusesMap = Maps.newHashMap();

    static {
        taskToAvailableStatusesMap.put(
                LocalQLFTasks.EXTERNAL_ANSWER,
                Lists.newArrayList(InquiryStatus.WAITING_FOR_3PA, InquiryStatus.IN_PROGRESS_INTERNAL, InquiryStatus.FINISHED, InquiryStatus.IN_APPROVAL, InquiryStatus.RELEASED, InquiryStatus.ABORTED));

        taskToAvailableStatusesMap.put(
                LocalQLFTasks.INTERNAL_ANSWER,
                Lists.newArrayList(InquiryStatus.FINISHED, InquiryStatus.IN_APPROVAL, InquiryStatus.RELEASED, InquiryStatus.ABORTED));

        taskToAvailableStatusesMap.put(
                LocalQLFTasks.RELEASE,
                Lists.newArrayList(InquiryStatus.RELEASED));

        taskToAvailableStatusesMap.put(
                LocalQLFTasks.ABORT,
                Lists.newArrayList(InquiryStatus.ABORTED));

    }

    public static Map<LocalQLFTasks, List<InquiryStatus>> getTaskToAvailableStatusesMap() {
        return taskToAvailableStatusesMap;
    }

}
