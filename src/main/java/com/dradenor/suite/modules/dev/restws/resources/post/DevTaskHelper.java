/*
 * Contract for turning development task data into an action initiation link, returned as a string.
 */
package com.dradenor.suite.modules.dev.restws.resources.post;

import com.dradenor.suite.modules.dev.restws.dto.tasks.DevTaskData;

public interface DevTaskHelper {

    String generateActionInitiationLink(DevTaskData devTaskData);
}
