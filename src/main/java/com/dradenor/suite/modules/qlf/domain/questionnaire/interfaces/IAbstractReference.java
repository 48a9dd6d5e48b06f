package com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces;

import com.dradenor.suite.kernel.domain.IDomainObjectVersionable;
import com.dradenor.suite.kernel.util.IPositionable;
import com.dradenor.suite.modules.qlf.domain.questionnaire.enums.EvaluatorsMode;

/**
 *
 * @param <AR> - hierarchical element type(extends IAbstractReference parametrized with itself)
 */
public interface IAbstractReference<AR extends IAbstractReference> extends IPositionable, IDomainObjectVersionable {

    /**
     * AR fixes the parent type, so questions and chapters can only hang under chapter references.
     */
    AR getParent();


    void setParent(AR parent);


    @Override
    Long getPosition();


    /**
     * The position orders siblings under the same parent and is compared by the sorted getters.
     */
    void setPosition(Long position);


    boolean isFirstColumn();


    /**
     * Gets questionnaire where this reference currently applied
     * @return current questionnaire where reference applied
     */
    IAbstractQuestionnaire getQuestionnaire();


    void setQuestionnaire(IAbstractQuestionnaire questionnaire);


    /**
     * Decides which evaluators see the reference; a child may be further limited by its parent.
     */
    EvaluatorsMode getVisibilityMode();

}
