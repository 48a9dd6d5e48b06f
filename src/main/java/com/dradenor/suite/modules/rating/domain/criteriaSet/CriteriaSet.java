/*
 * The concrete scorecard stored with discriminator value CS in the shared questionnaire table,
 * adding a presentment type and presentation-score settings for minimum, maximum, decimals,
 * rounding and percentage display. It reports itself as a simple scorecard, so the base class's
 * isScorecardTemplate is false for it. When a new history slice is made, the base copy runs first,
 * and then every question reference in it, whether top level or inside chapters, is checked so
 * that none allows N/A when its question does not.
 */
package com.dradenor.suite.modules.rating.domain.criteriaSet;

import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.rating.definition.RatingModule;
import com.dradenor.suite.modules.rating.domain.criteria.IAbstractQuestion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

import org.hibernate.envers.Audited;

@Audited
@Entity
@DiscriminatorValue("CS")
@XGOEntity(name = "criteriaSet", keyAttributeString = "[title]")
public class CriteriaSet extends AbstractScorecard implements IQuestionnaire {

    @Override
    public CriteriaSet copy() {
        // The cast relies on the base copy returning an instance of this class.
        return (CriteriaSet) super.copy();
    }

    public PresentmentType getPresentmentType() {
        return presentmentType;
    }

    public void setPresentmentType(PresentmentType presentmentType) {
        this.presentmentType = presentmentType;
    }

    @Override
    public IHistorizable<QuestionnairePointer> createHistorizableObjectCopy() {
        CriteriaSet scorecard=(CriteriaSet)super.createHistorizableObjectCopy();
        // Top-level questions are collected directly; for each top-level chapter,
        // getAllQuestionReferences supplies its questions, so nested ones are covered too.
        final Collection<IAbstractReference> topReferences = scorecard.getReferences();
        final List<IQuestionReference> questionReferenceList = new ArrayList<>();
        for (IAbstractReference abstractReference : topReferences) {
            if (abstractReference.isChapter()) {
                final IChapterReference chapterReference = (IChapterReference) abstractReference;
                final Set<IQuestionReference> questionRefs = chapterReference.getAllQuestionReferences();
                questionReferenceList.addAll(questionRefs);
            } else {
                final IQuestionReference questionReference = (IQuestionReference) abstractReference;
                questionReferenceList.add(questionReference);
            }
        }
        for (IQuestionReference questionReference : questionReferenceList) {
            final IAbstractQuestion question = questionReference.getQuestion();
            // A reference may never be more permissive than its question: a reference allowing N/A
            // on a question that forbids it is switched off. References without a question are
            // skipped, and a reference that already forbids N/A is left alone even if its question
            // allows it.
            if ((question != null) && (!question.isAllowNA()) && (questionReference.isAllowNA())){
                questionReference.setAllowNA(false);
            }

        }
        return scorecard;
    }

    @Override
    public Integer getMinPresentationScore() {
        return minPresentationScore;
    }

    @Override
    public void setMinPresentationScore(Integer minPresentationScore) {
        this.minPresentationScore = minPresentationScore;
    }

    @Override
    public Integer getMaxPresentationScore() {
        return maxPresentationScore;
    }

    @Override
    public void setMaxPresentationScore(Integer maxPresentationScore) {
        this.maxPresentationScore = maxPresentationScore;
    }

    @Override
    public Integer getNumberDecimals() {
        return numberDecimals;
    }

    @Override
    public void setNumberDecimals(Integer numberDecimals) {
        this.numberDecimals = numberDecimals;
    }

    @Override
    public boolean isUseRounding() {
        return useRounding;
    }

    @Override
    public void setUseRounding(boolean useRounding) {
        this.useRounding = useRounding;
    }

    @Override
    public boolean isShowPercentage() {
        return showPercentage;
    }

    @Override
    public void setShowPercentage(boolean showPercentage) {
        this.showPercentage = showPercentage;
    }

    @Override
    public boolean isSimpleScorecard() {
        return true;
    }

    /**
     * Stored as the constant's name in up to 50 characters, so renaming a constant leaves existing
     * rows unreadable.
     */
    @Attribute
    @Column(name = "PRESENTMENT_TYPE", length = 50)
    @Enumerated(EnumType.STRING)
    private PresentmentType presentmentType;

    @Column(name = "MIN_PRESENTATION_SCORE")
    private Integer minPresentationScore = RatingModule.DEFAULT_MIN_PRESENTATION_SCORE;

    @Column(name = "MAX_PRESENTATION_SCORE")
    private Integer maxPresentationScore = RatingModule.DEFAULT_MAX_PRESENTATION_SCORE;

    @Column(name = "NUMBER_DECIMALS")
    private Integer numberDecimals = RatingModule.DEFAULT_NUMBER_DECIMALS;

    /**
     * Rounding and percentage display both default to on.
     */
    @Column(name = "USE_ROUNDING")
    private boolean useRounding = true;

    @Column(name = "SHOW_PERCENTAGE")
    private boolean showPercentage = true;

}
