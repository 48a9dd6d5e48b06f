/*
 * Pairs one rating with its answers and contribution as a single entry of a parallel bulk
 * evaluation; it is a plain holder with getters and setters.
 */
package com.dradenor.suite.modules.rating.domain.bulk;

import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;

import java.util.Collection;

public class BulkEVAParallelEvaluationActionItemDTO{

    private Rating rating;
    private Collection<IAbstractAnswer> answers;
    private RatingContribution contribution;


    /**
     * Leaves all three fields null until they are set.
     */
    public BulkEVAParallelEvaluationActionItemDTO() {
    }

    /**
     * Stores the given answers collection itself, so later changes made to it by the caller are
     * seen through getAnswers, and the other way round.
     */
    public BulkEVAParallelEvaluationActionItemDTO(Rating rating, Collection<IAbstractAnswer> answers, RatingContribution contribution) {
        this.rating = rating;
        this.answers = answers;
        this.contribution = contribution;
    }

    public RatingContribution getContribution() {
        return contribution;
    }

    public void setContribution(RatingContribution contribution) {
        this.contribution = contribution;
    }

    public Collection<IAbstractAnswer> getAnswers() {
        return answers;
    }

    public void setAnswers(Collection<IAbstractAnswer> answers) {
        this.answers = answers;
    }

    public Rating getRating() {
        return rating;
    }

    public void setRating(Rating rating) {
        this.rating = rating;
    }
}
