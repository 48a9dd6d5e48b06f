/*
 * Contract for turning a StrategicImportance's answers into one result row per criterion, as
 * CriterionAnswerDto, and for recalculating weights across such a list.
 */
package com.dradenor.suite.modules.sti.services;

import com.dradenor.suite.modules.sti.domain.process.contribution.StiAbstractAnswer;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;
import com.dradenor.suite.modules.sti.domain.scorecard.IAbstractReference;
import com.dradenor.suite.modules.sti.frontend.model.components.builder.dto.CriterionAnswerDto;

import java.util.Collection;
import java.util.List;

/**
 * Service for STI results and statistics.
 *
 */
public interface StiResultAnalazyService {

    List<CriterionAnswerDto> getCriterionAnswerResult(StrategicImportance sti);

    /**
     * Overload that also receives the answers and references to evaluate, instead of taking only
     * the STI.
     */
    List<CriterionAnswerDto> getCriterionAnswerResult(StrategicImportance sti, Collection<StiAbstractAnswer> allAnswers, Collection<IAbstractReference> allReferences);

    void recalculateWeight(List<CriterionAnswerDto> dataList);
}
