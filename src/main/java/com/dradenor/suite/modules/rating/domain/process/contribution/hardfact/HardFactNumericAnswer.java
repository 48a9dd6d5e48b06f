/*
 * Persisted numeric answer whose value comes from a hard-fact Aggregation rather than typed input.
 * The displayed number is derived from the aggregation's number value through
 * PresentationScoreUtil, while getScore works on the answer inherited from RatingNumericAnswer and
 * on the question's number constraint. The manual-overwrite flag gates both the input presentation
 * score and part of the comment requirement. copy resets overwrite, comment and not-applicable
 * state, so a duplicate starts from its aggregation alone.
 */
package com.dradenor.suite.modules.rating.domain.process.contribution.hardfact;

import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.IDomainObjectVersionable;
import com.dradenor.suite.kernel.util.NumberUtil;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.hardfact.domain.Aggregation;
import com.dradenor.suite.modules.rating.domain.criteria.CriterionCommentForScore;
import com.dradenor.suite.modules.rating.domain.criteria.IAbstractQuestion;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.INumber;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingNumericAnswer;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.services.PresentationScoreUtil;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.NotAudited;

@Entity
@DiscriminatorValue( "HN" )
@RelatedEntity( name = "hardFactNumericAnswer", XGOClass = AbstractRating.class )
public class HardFactNumericAnswer extends RatingNumericAnswer implements HardFactAnswer {

    /**
     * Fetched by join together with the answer; Envers does not audit it, so the answer's
     * revisions do not record which aggregation it pointed to.
     */
    @ManyToOne
    @Fetch( FetchMode.JOIN )
    @JoinColumn( name = "HF_AGGREGATION_ID" )
    @NotAudited
    private Aggregation aggregation;

    @Column( name = "OVERWRITE_REASON", length = 2000 )
    private String      overwriteReason;

    @Column( name = "MANUAL_OVERWRITE" )
    private boolean     manualOverwrite      = false;

    @Override
    public Aggregation getAggregation() {
        return aggregation;
    }

    @Override
    public void setAggregation( Aggregation aggregation ) {
        this.aggregation = aggregation;
    }

    public BigDecimal getNumberAnswer() {
        // Null when no aggregation is linked; otherwise the aggregation's raw number is converted
        // for display according to the question.
        return aggregation != null ? PresentationScoreUtil.getPresentationResultForHardFact( aggregation.getNumberValue(), getQuestion() ) : null;
    }

    @Override
    public boolean isManualOverwrite() {
        return manualOverwrite;
    }

    @Override
    public void setManualOverwrite( boolean manualOverwrite ) {
        this.manualOverwrite = manualOverwrite;
    }

    @Override
    public String getOverwriteReason() {
        return overwriteReason;
    }

    @Override
    public void setOverwriteReason( String overwriteReason ) {
        this.overwriteReason = overwriteReason;
    }

    @Override
    public HardFactNumericAnswer copy() {
        HardFactNumericAnswer copy = (HardFactNumericAnswer) super.copy();
        // The aggregation is copied rather than shared, so the duplicate owns its own instance; a
        // missing aggregation makes this line throw a NullPointerException.
        copy.setAggregation( getAggregation().copy() );
        // Clearing overwrite reason and flag, comment and not-applicable state makes the copy fall
        // back to the aggregated value.
        copy.setOverwriteReason( null );
        copy.setManualOverwrite( false );
        copy.setComment( null );
        copy.setAnsweredNotApplicable( false );
        return copy;
    }

    @Override
    public BigDecimal getScore() {
        // Both the question and its expected answer format are unwrapped first; the cast requires
        // the format to be a number constraint.
        INumber numConstraint = (INumber) DomainObjectUtil.unwrap( ( (IAbstractQuestion) DomainObjectUtil.unwrap( getQuestion() ) ).getExpectedFormatForAnswer() );

        if ( numConstraint.getScores() != null ) {
            // In points-equal-value mode the score is the answer itself rescaled to the question's
            // decimals, e.g. an answer of 4 with 2 decimals scores 4.00; an empty answer scores
            // points-if-empty.
            if ( numConstraint.getScores().isPointsEqualValue() ) {
                if ( getAnswer() != null ) {
                    return getAnswer().setScale( getQuestion().getNumberDecimals(), NumberUtil.DEFAULT_ROUNDING_MODE );
                }
                else {
                    return numConstraint.getScores().getPointsIfEmpty();
                }
            }
            else if ( isAnswered( false ) ) {
                return numConstraint.getScores().getPointsIfFilled();
            }
            else {
                return numConstraint.getScores().getPointsIfEmpty();
            }
        }
        else {
            // Without a scores definition the answer is rescaled directly; unlike the branch above
            // there is no null check, so a null answer throws here.
            return getAnswer().setScale( getQuestion().getNumberDecimals(), NumberUtil.DEFAULT_ROUNDING_MODE );
        }
    }

    @Override
    public BigDecimal getInputPresentationScore() {
        BigDecimal result = null;
        // Only a manually overwritten answer exposes an input presentation score; a purely
        // aggregated one returns null.
        if ( isManualOverwrite() ) {
            result = super.getInputPresentationScore();
        }
        return result;
    }

    @Override
    protected boolean isCommentMandatory() {
        // A comment is required for a not-applicable answer when the question asks for N/A
        // comments, or when score comments are mandatory and a filled answer was manually
        // overwritten.
        if ( getQuestion().isCommentForNA() && isAnsweredNotApplicable() ) {
            return true;
        }
        else if ( getQuestion().getCommentForScore() == CriterionCommentForScore.MANDATORY && getAnswer() != null && isManualOverwrite() ) {
            return true;

        }
        return false;
    }

}
