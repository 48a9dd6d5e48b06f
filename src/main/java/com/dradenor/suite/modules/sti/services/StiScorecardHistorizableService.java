package com.dradenor.suite.modules.sti.services;

import com.dradenor.suite.kernel.services.IHistorizableService;
import com.dradenor.suite.modules.sti.domain.scorecard.StiScorecard;

/**
 * Historizable service for {@link StiScorecard}.
 */
public interface StiScorecardHistorizableService extends IHistorizableService<StiScorecard> {

}
