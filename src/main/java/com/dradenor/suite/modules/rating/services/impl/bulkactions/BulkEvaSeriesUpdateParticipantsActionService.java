/*
 * Runs the inherited bulk participant processing on a periodic rating template and then updates
 * the template through the injected updator.
 */
package com.dradenor.suite.modules.rating.services.impl.bulkactions;

import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.modules.participant.decomposed.bulk.BulkUpdateParticipantsActionService;
import com.dradenor.suite.modules.participant.decomposed.dto.BulkParticipantsDto;
import com.dradenor.suite.modules.rating.domain.process.rating.template.PeriodicRatingTemplate;

import org.springframework.transaction.annotation.Transactional;

public class BulkEvaSeriesUpdateParticipantsActionService
      extends BulkUpdateParticipantsActionService<PeriodicRatingTemplate> {

  @Operator(PeriodicRatingTemplate.class)
  private Updator<PeriodicRatingTemplate> seriesUpdator;

  @Override
  @Transactional
  public void processBulkObject(PeriodicRatingTemplate series, BulkParticipantsDto bulkDTO) {
    // The parent applies the bulk participant data first. The update runs afterwards, so it sees
    // the series with those changes.
    super.processBulkObject(series, bulkDTO);
    seriesUpdator.update(series);
  }
}
