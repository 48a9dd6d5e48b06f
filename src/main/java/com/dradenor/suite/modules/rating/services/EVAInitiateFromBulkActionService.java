/*
 * Declares saving a rating and starting its process, and saving its task deadlines as a timeline.
 */
package com.dradenor.suite.modules.rating.services;

import com.dradenor.suite.kernel.workflow.ITaskDeadLine;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;

import java.util.List;

public interface EVAInitiateFromBulkActionService {

    void saveAndStartProcess(Rating rating);

    void saveTimeline(Rating rating, List<ITaskDeadLine> deadLines);
}
