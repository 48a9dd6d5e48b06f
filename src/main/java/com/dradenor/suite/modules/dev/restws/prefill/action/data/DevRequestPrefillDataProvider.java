/*
 * Read-only contract for the data gathered from a request when prefilling an action: task data,
 * participants, action template, project and request scope, added to the PrefillDataProvider
 * methods.
 */
package com.dradenor.suite.modules.dev.restws.prefill.action.data;

import com.dradenor.suite.modules.dev.restws.dto.tasks.DevTaskData;
import com.dradenor.suite.modules.dev.restws.prefill.action.target.impl.DevRequestScopeData;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.meacontrolling.domain.MctActionTemplate;
import com.dradenor.suite.modules.meacontrolling.domain.MctProject;
import com.dradenor.suite.modules.meacontrolling.services.prefill.measure.data.PrefillDataProvider;

import java.util.Set;

public interface DevRequestPrefillDataProvider extends PrefillDataProvider {

  DevTaskData getTaskData();

  /**
   * The implementation in this document returns its stored set itself, not a copy.
   */
  Set<ParticipantDTO> getRequestParticipants();

  MctActionTemplate getAcionTemplate();

  MctProject getProject();

  DevRequestScopeData getRequestScope();

}
