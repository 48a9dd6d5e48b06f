/*
 * Declares finishing the release step of a rating.
 */
package com.dradenor.suite.modules.rating.services;

import com.dradenor.suite.modules.rating.domain.process.rating.Rating;

public interface BulkActionReleaseTaskService {

    void processFinish(Rating rating);
}
