package com.dradenor.suite.modules.rating.domain.bulk;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.ccc.domain.IBulkDTO;
import com.dradenor.suite.modules.rating.domain.criteria.IAbstractQuestion;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContribution;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.DocumentAttachmentInfo;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Bulk evaluation dialog data (Snapshot)
 */
public class BulkEVAEvaluateActionDTO extends DomainObjectVersionable implements IBulkDTO<IDomainObject> {

    /**
     * UI
     */
    public static final Integer APPLY = 1;
    /**
     * Values for mode; mode itself starts null, so a caller comparing it must allow for no mode
     * being chosen.
     */
    public static final Integer FINISH = 2;

    private RatingContribution contribution;
    private Integer mode;
    private List<DocumentAttachmentInfo> documentContainers;
    /**
     * Subset of available full question list
     * (All minus if plugin provided with exclusiveQuestionList selected)
     * <p/>
     * Attention: could depends on activity/state
     */
    private Set<IQuestionReference> questions;

    /**
     * Plug-In provided with a question list selected?
     * Question tree view will be placed or into exclusive or into include frame
     */
    private Boolean excludeQuestion = Boolean.FALSE;

    public RatingContribution getContribution() {
        return contribution;
    }

    public void setContribution(RatingContribution contribution) {
        this.contribution = contribution;
    }

    public Integer getMode() {
        return mode;
    }

    public void setMode(Integer mode) {
        this.mode = mode;
    }

    /**
     * Bulk evaluation dialog data
     */
    public BulkEVAEvaluateActionDTO() {
        super();
    }

    public List<DocumentAttachmentInfo> getDocumentContainers() {
        return documentContainers;
    }

    public void setDocumentContainers(List<DocumentAttachmentInfo> documentContainers) {
        this.documentContainers = documentContainers;
    }

    public Set<IQuestionReference> getQuestions() {
        return questions;
    }

    public void setQuestions(Set<IQuestionReference> questions) {
        this.questions = questions;
    }

    public Boolean getExcludeQuestion() {
        return excludeQuestion;
    }

    public void setExcludeQuestion(Boolean excludeQuestion) {
        this.excludeQuestion = excludeQuestion;
    }

    /**
     * Is question available depending on the state/activity?
     * Depending on the opened tab display the question tree
     */
    public boolean isVisibleQuestion(IAbstractQuestion question) {
        // Needs questions to be set first; with a null set this loop throws a
        // NullPointerException, and an empty set makes every question invisible.
        for (IQuestionReference questionReference : questions) {
            // Matches on the referenced question, not the reference, so two references to the same
            // question both count.
            if (questionReference.getQuestion().equals(question)) return true;
        }
        return false;
    }

}
