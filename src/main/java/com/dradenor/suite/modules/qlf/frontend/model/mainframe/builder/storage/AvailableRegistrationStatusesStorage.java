/*
 * Same lookup as the assessment storage but for registration filters, with IN_CLEARING, PENDING
 * and DISCARDED where assessment has FINISHED and IN_APPROVAL. External answer lists seven
 * statuses and internal answer the last five of them. Release allows RELEASED or DISCARDED, and
 * abort allows only ABORTED. The map is built once in the static block and the getter returns it
 * directly, so changes through it are shared and a task with no entry yields null.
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
public class AvailableRegistrationStatusesStorage {

    private static Map<LocalQLFTasks, List<InquiryStatus>> taskToAvailableStatusesMap = Maps.newHashMap();
    static {
        taskToAvailableStatusesMap.put(
                LocalQLFTasks.EXTERNAL_ANSWER,
                Lists.newArrayList(InquiryStatus.WAITING_FOR_3PA, InquiryStatus.IN_PROGRESS_INTERNAL, InquiryStatus.IN_CLEARING, InquiryStatus.PENDING, InquiryStatus.RELEASED, InquiryStatus.ABORTED, InquiryStatus.DISCARDED));
        taskToAvailableStatusesMap.put(
                LocalQLFTasks.INTERNAL_ANSWER,
                Lists.newArrayList(InquiryStatus.IN_CLEARING, InquiryStatus.PENDING, InquiryStatus.RELEASED, InquiryStatus.ABORTED, InquiryStatus.DISCARDED));
        taskToAvailableStatusesMap.put(
                LocalQLFTasks.RELEASE,
                Lists.newArrayList(InquiryStatus.RELEASED, InquiryStatus.DISCARDED));
        taskToAvailableStatusesMap.put(
                LocalQLFTasks.ABORT,
                Lists.newArrayList(InquiryStatus.ABORTED));
    }

    public static Map<LocalQLFTasks, List<InquiryStatus>> getTaskToAvailableStatusesMap() {
        return taskToAvailableStatusesMap;
    }
}
