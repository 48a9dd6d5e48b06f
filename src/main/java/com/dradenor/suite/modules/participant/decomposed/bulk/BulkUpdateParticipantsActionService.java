/*
 * Runs a bulk workflow action that takes the objects carried by a BulkParticipantsDto and stores
 * the participants of each one through the injected store service. Input validation always passes
 * and the initial object is ignored, so the DTO alone drives the run; setService must be called
 * before any object is processed.
 */
package com.dradenor.suite.modules.participant.decomposed.bulk;

import com.dradenor.suite.modules.ccc.services.BaseBulkWorkflowActionServiceImpl;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.dto.BulkParticipantsDto;
import com.dradenor.suite.modules.participant.decomposed.service.IBulkParticipantStoreStatefulService;

import java.util.Set;

import org.springframework.transaction.annotation.Transactional;

public class BulkUpdateParticipantsActionService<T extends IParticipantsSupport> extends BaseBulkWorkflowActionServiceImpl<T, BulkParticipantsDto> {

  private IBulkParticipantStoreStatefulService service;

  @Override
  public boolean validateInputObjects(final Set<T> relevantObjects) {
    return true;
  }

  @Override
  public Set<T> prepareBulkObjects(final BulkParticipantsDto bulkDTO) {
    // Hands back the DTO's own bulk object set, cast to the element type without checking each
    // element.
    return (Set<T>) (Set) bulkDTO.getBulkObjects();
  }

  @Override
  @Transactional
  public void processBulkObject(final T rating, final BulkParticipantsDto bulkDTO) {
    service.saveParticipants(rating, true);
  }

  @Override
  public void setInitialObject(final Object obj, final BulkParticipantsDto bulkDTO) {
    // Nothing to do, initial object is not relevant here
  }

  public void setService(final IBulkParticipantStoreStatefulService service) {
    this.service = service;
  }

  public IBulkParticipantStoreStatefulService getService() {
    return service;
  }

}
