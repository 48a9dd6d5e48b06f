package com.dradenor.suite.modules.rating.domain.criteriaSet;

import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.modules.rating.domain.EVAMultilanguageString;
import com.dradenor.suite.modules.rating.domain.criteria.IEvaConfigScope;

import java.util.Collection;
import java.util.Set;

/**
 * Common contract for scorecards and templates; the chapter and question reference tree is built
 * and reordered through it.
 */
public abstract interface IAbstractQuestionnaire extends IHistorizable<QuestionnairePointer>, IEvaConfigScope, IBasicEntity {

    EVAMultilanguageString getDescription();

    void setDescription(EVAMultilanguageString description);

    EVAMultilanguageString getTitle();

    void setTitle(EVAMultilanguageString title);

    Set<IChapterReference> getChapters();

    Set<IChapterReference> getTopLevelChapterReferences();


    /**
     * Add a new reference to the set of chapterReferences.
     * @param reference new reference
     */
    public void addReference(IAbstractReference reference);

    /**
     * same as above but with anchor - will add the new reference behind anchor
     * @param reference new reference
     * @param anchorReference the new reference will be appended after anchor
     */
    public void addReference(IAbstractReference reference, IAbstractReference anchorReference);

    /**
     * Removes a reference from the questionnaire; the overload with a flag chooses whether nested
     * references are removed as well.
     */
    public void removeReference(IAbstractReference reference);
    public void removeReference(IAbstractReference reference, boolean recursive);

    /**
     * Returns the references placed directly on the questionnaire.
     */
    Collection<IAbstractReference> getReferences();

    void moveUp(IAbstractReference reference);

    void moveDown(IAbstractReference reference);

    Set<IQuestionReference> getQuestionReferences();

    Set<IQuestionReference> getTopLevelQuestionReferences();


    void setQuestionReferences(Set<IQuestionReference> questionReferences);


    /**
     * @return true if the questionnaire is a simple scorecard
     */
    boolean isSimpleScorecard();


    boolean isScorecardTemplate();
}
