package com.dradenor.suite.modules.qlf.services.interfaces;

import com.dradenor.suite.modules.qlf.domain.process.approval.Requirement;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;

import java.util.Collection;
import java.util.List;

/**
 * Requirement lookups by questionnaire and by usage.
 */
public interface RequirementService {

    /**
     * Find list of requirements by inserted questionnaire.
     *
     * @param questionnaire questionnaire to base on.
     * @return list of all {@link Requirement}'s
     */
    List<Requirement> findRequirementsByQuestionnaire(QLFQuestionnaire questionnaire);

    /**
     * Find all active and not deleted requirements.
     *
     * @return collection of {@link Requirement}.
     */
    Collection<Requirement> findAllActiveRequirements();

    /**
     * Return requirement which is most used in questionnaires.
     *
     * @return requirement object.
     */
    Requirement findMostUsedRequirement();
}
