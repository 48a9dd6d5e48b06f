/*
 * Historizable service for StiCriterion entities, adding nothing beyond the inherited operations.
 */
package com.dradenor.suite.modules.sti.services;

import com.dradenor.suite.kernel.services.IHistorizableService;
import com.dradenor.suite.modules.sti.domain.criteria.StiCriterion;

public interface StiCriterionService extends IHistorizableService<StiCriterion> {}
