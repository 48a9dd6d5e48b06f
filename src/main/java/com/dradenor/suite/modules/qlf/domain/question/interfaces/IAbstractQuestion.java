/*
 * Defines the contract for a question that is a basic entity and is historizable through the
 * pointer type HOP. It exposes multilanguage name, description and after-answer text, the
 * dependencies on other questions, repetition bounds, a presentment type, an expected answer
 * format, and prefilling and update rules.
 */
package com.dradenor.suite.modules.qlf.domain.question.interfaces;

import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.modules.qlf.domain.QLFMultilanguageString;
import com.dradenor.suite.modules.qlf.domain.process.enums.PrefillingRule;
import com.dradenor.suite.modules.qlf.domain.process.enums.UpdateRule;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAnswerConstraint;

import java.util.Set;

public interface IAbstractQuestion<HOP extends IHistorizableObjectPointer>
    extends IBasicEntity, IHistorizable<HOP> {

    QLFMultilanguageString getQuestionAfterAnswer();

    void setQuestionAfterAnswer(QLFMultilanguageString questionAfterAnswer);

    /**
     * The copy is typed as the raw interface, so the HOP parameter does not carry over to its
     * static type.
     */
    IAbstractQuestion copy();

    QLFMultilanguageString getDescription();

    void setDescription(QLFMultilanguageString description);

    QLFMultilanguageString getName();

    void setName(QLFMultilanguageString name);

    Set<IDependency> getDependsOnQuestions();

    void setDependsOnQuestions(Set<IDependency> dependsOnQuestions);

    /**
     * Returns a boxed Boolean, so callers that unbox it must handle null.
     */
    Boolean isAllConditionsMustBeMet();

    void setAllConditionsMustBeMet(Boolean allConditionsMustBeMet);

    boolean isAllowMultipleAnswers();

    /**
     * Both repetition bounds are boxed Integers and may be null; the interface does not tie the
     * minimum to the maximum.
     */
    Integer getMinNumberOfRepetitions();

    Integer getMaxNumberOfRepetitions();

    IQuestionPresentmentType getPresentmentType();

    IAnswerConstraint getExpectedFormatForAnswer();

    PrefillingRule getPrefillingRule();

    UpdateRule getUpdateRule();

    boolean isUseRollOverOptions();

    boolean addDependency(IDependency dependency);
}
