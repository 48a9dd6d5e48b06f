/*
 * Lists every StiScorecard and, for one given scorecard, returns its deleted entities as
 * IBasicEntity.
 */
package com.dradenor.suite.modules.sti.services;

import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.modules.sti.domain.scorecard.StiScorecard;

import java.util.List;

public interface StiScorecardService {

    List<StiScorecard> findAllScorecards();

    List<IBasicEntity> findDeletedEntities(final StiScorecard scorecard);
}
