/*
 * Holds the state of a bulk evaluation that answers one question set for several ratings side by
 * side. prefillRatings gathers the ratings from workflow task entities, and addItem stores one
 * item per rating with its answers and contribution. The lookups match a rating to its item by id
 * and match a question reference to an answer by question. Attachment save commands, and
 * attachment builders keyed by answer id, are kept alongside.
 */
package com.dradenor.suite.modules.rating.domain.bulk;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.ccc.domain.IBulkDTO;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriteriaSet;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.workflow.EVAWorkflowTaskEntity;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.DocumentAttachmentBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BulkEVAParallelEvaluationActionDTO extends DomainObjectVersionable implements IBulkDTO<IDomainObject> {

    /**
     * Either DRAFT_SAVE or FINISH; saveMode is null until setSaveMode is called.
     */
    public enum SaveMode {
        DRAFT_SAVE,
        FINISH
    }

    private SaveMode saveMode;

    private Collection<Rating> ratings;
    private CriteriaSet criteriaSet;
    private ScorecardTemplate scorecardTemplate;
    /**
     * Read by isVisibleReference, so it must be set before that method is called.
     */
    private Set<IQuestionReference> activeQuestionReferences;
    private Collection<BulkEVAParallelEvaluationActionItemDTO> items;
    private List<ICommand> saveAttachmentCommands;
    /**
     * Created lazily by both the getter and the adder below, so it stays null until one of them
     * runs.
     */
    private Map<Long, DocumentAttachmentBuilder> answerDocumentAttachmentBuilders;



    public BulkEVAParallelEvaluationActionDTO() {
    }

    public Collection<Rating> getRatings() {
        return ratings;
    }

    public void setRatings(Collection<Rating> ratings) {
        this.ratings = ratings;
    }

    public CriteriaSet getCriteriaSet() {
        return criteriaSet;
    }

    public void setCriteriaSet(CriteriaSet criteriaSet) {
        this.criteriaSet = criteriaSet;
    }

    public ScorecardTemplate getScorecardTemplate() {
        return scorecardTemplate;
    }

    public void setScorecardTemplate(ScorecardTemplate scorecardTemplate) {
        this.scorecardTemplate = scorecardTemplate;
    }

    public Set<IQuestionReference> getActiveQuestionReferences() {
        return activeQuestionReferences;
    }

    public void setActiveQuestionReferences(Set<IQuestionReference> activeQuestionReferences) {
        this.activeQuestionReferences = activeQuestionReferences;
    }

    public Collection<BulkEVAParallelEvaluationActionItemDTO> getItems() {
        return items;
    }

    public void setItems(Collection<BulkEVAParallelEvaluationActionItemDTO> items) {
        this.items = items;
    }

    /**
     * Creates an ArrayList on first use, so items added this way keep insertion order; a
     * collection passed to setItems is used as given.
     */
    public void addItem(BulkEVAParallelEvaluationActionItemDTO item) {
        if (this.items == null) {
            this.items = new ArrayList<BulkEVAParallelEvaluationActionItemDTO>();
        }
        this.items.add(item);
    }

    /**
     * Never returns null, and the returned list is the stored one, so it holds the same commands
     * that addAttachmentCommand appends.
     */
    public List<ICommand> getSaveAttachmentCommands() {
        if (this.saveAttachmentCommands == null) {
            this.saveAttachmentCommands = new ArrayList<ICommand>();
        }
        return saveAttachmentCommands;
    }

    public void addAttachmentCommand(ICommand saveAttachmentCommand) {
        if (this.saveAttachmentCommands == null) {
            this.saveAttachmentCommands = new ArrayList<ICommand>();
        }
        this.saveAttachmentCommands.add(saveAttachmentCommand);
    }

    /**
     * Returns null for an answer id with no registered builder; the map itself is created on the
     * first call.
     */
    public DocumentAttachmentBuilder getAnswerDocumentAttachmentBuilder(Long answerId) {

        if (this.answerDocumentAttachmentBuilders == null) {
            this.answerDocumentAttachmentBuilders = new HashMap<Long, DocumentAttachmentBuilder>();
        }
        return this.answerDocumentAttachmentBuilders.get(answerId);
    }

    /**
     * A second builder for the same answer id replaces the first, as HashMap.put does.
     */
    public void addAnswerDocumentAttachmentBuilder(Long answerId, DocumentAttachmentBuilder documentAttachmentBuilder) {
        if (this.answerDocumentAttachmentBuilders == null) {
            this.answerDocumentAttachmentBuilders = new HashMap<Long, DocumentAttachmentBuilder>();
        }
        this.answerDocumentAttachmentBuilders.put(answerId, documentAttachmentBuilder);
    }

    public SaveMode getSaveMode() {
        return saveMode;
    }

    public void setSaveMode(SaveMode saveMode) {
        this.saveMode = saveMode;
    }

    /**
     * Matches by rating id rather than by object, so a different Rating instance with the same id
     * still finds the item; returns the first match, or null if there is none. Items must have
     * been set or added first, since getItems is iterated directly.
     */
    public BulkEVAParallelEvaluationActionItemDTO getByRating(Rating rating) {
        for (BulkEVAParallelEvaluationActionItemDTO item : getItems()) {
            if (item.getRating().getId().equals(rating.getId())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Relies on the set's contains, so the result depends on how the reference type defines
     * equality.
     */
    public boolean isVisibleReference(IAbstractReference reference) {
        if (getActiveQuestionReferences().contains(reference)) {
            return true;
        }
        return false;
    }


    /**
     * Collects the ratings of the given bulk task entities, keeping their order.
     */
    public void prefillRatings(Set<EVAWorkflowTaskEntity> bulkTaskEntitiObjects) {
        // A LinkedHashSet keeps the order in which the task entities are iterated and stores a
        // duplicate rating only once; any ratings set before are discarded.
        this.ratings = new LinkedHashSet<Rating>();
        for (EVAWorkflowTaskEntity workflowTaskEntity : bulkTaskEntitiObjects) {
            this.ratings.add(workflowTaskEntity.getWorkflowObject());
        }
    }


    /**
     * Produces one wrapper per rating, in the order of the ratings, pairing the given question
     * reference with that rating's answer. For example, with three ratings where only the second
     * has an answer to the question, the three wrappers hold null, that answer and null.
     */
    public Collection<BulkEVAParallelEvalutionRatingAnswer> getRatingsAnswer(IQuestionReference questionReference){
        Collection<BulkEVAParallelEvalutionRatingAnswer> answerCollection= new ArrayList<BulkEVAParallelEvalutionRatingAnswer>();
        for(Rating r:ratings){
            IAbstractAnswer a = getAnswer(questionReference,r);
            BulkEVAParallelEvalutionRatingAnswer ratingAnswer = new BulkEVAParallelEvalutionRatingAnswer(
                    a,questionReference,r);
            answerCollection.add(ratingAnswer);
        }

        return answerCollection;
    }


    /**
     * Scans every item whose rating id matches and returns the first answer whose question equals
     * the reference's question; returns null when no item or answer matches.
     */
    public IAbstractAnswer getAnswer(IQuestionReference questionReference,Rating rating){
        IAbstractAnswer answer=null;
        for(BulkEVAParallelEvaluationActionItemDTO item:items){
            if(item.getRating().getId().equals(rating.getId())){
                for(IAbstractAnswer abstractAnswer:item.getAnswers()){
                    if(abstractAnswer.getQuestion().equals(questionReference.getQuestion())){
                        return abstractAnswer;
                    }
                }
            }
        }

        return answer;
    }

    /**
     * Expects an item for the rating, because getByRating returns null otherwise and reading from
     * that null throws a NullPointerException.
     */
    public RatingContribution getRatingContributionByRating(Rating rating){
        BulkEVAParallelEvaluationActionItemDTO item = getByRating(rating);
        return item.getContribution();
    }

    /**
     * Has the same precondition, and the returned collection is the item's own, not a copy.
     */
    public Collection<IAbstractAnswer> getAnswersByRating(Rating rating){
        BulkEVAParallelEvaluationActionItemDTO item = getByRating(rating);
        return item.getAnswers();
    }



}
