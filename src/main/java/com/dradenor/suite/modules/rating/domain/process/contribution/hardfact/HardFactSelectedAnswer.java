/*
 * Persisted single-choice answer tied to a hard-fact Aggregation, whose value is used to pick one
 * of the question's possible answers by matching it against step distributions. The caller passes
 * the possible answers and the distributions as parallel lists: a match on distribution i selects
 * possible answer i. Number hard facts are matched against inclusive numeric ranges and text hard
 * facts against regular expressions; any other data type yields no selection. isChanged compares
 * that derived selection with the stored answer, and the manual-overwrite flag decides whether the
 * caller's comment requirement applies. copy clears overwrite, comment and not-applicable state.
 */
package com.dradenor.suite.modules.rating.domain.process.contribution.hardfact;

import com.dradenor.suite.kernel.domain.IDomainObjectVersionable;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.hardfact.domain.Aggregation;
import com.dradenor.suite.modules.hardfact.domain.DataTypeNameEnum;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.IPossibleAnswer;
import com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact.EVAHardFactSelectedStepsDistribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingSelectedAnswer;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.NotAudited;

@Entity
@DiscriminatorValue( "HS" )
@RelatedEntity( name = "hardFactSelectedAnswer", XGOClass = AbstractRating.class )
public class HardFactSelectedAnswer extends RatingSelectedAnswer implements HardFactAnswer {

    /**
     * Fetched by join with the answer; Envers does not audit it, so revisions do not record the
     * linked aggregation.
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

    /**
     * True only when a selection can be derived and differs from the stored answer; when nothing
     * matches, false is returned even if an answer is stored.
     */
    public boolean isChanged( Float value, List<IPossibleAnswer> iPossibleAnswerList, List<EVAHardFactSelectedStepsDistribution> stepsDistributions ) {
        IPossibleAnswer properAnswer = getPossibleAnswer( iPossibleAnswerList, stepsDistributions );
        if ( properAnswer != null && !properAnswer.equals( getAnswer() ) ) {
            return true;
        }
        return false;
    }

    public IPossibleAnswer getPossibleAnswer( List<IPossibleAnswer> iPossibleAnswerList, List<EVAHardFactSelectedStepsDistribution> stepsDistributions ) {
        IPossibleAnswer properAnswer = null;
        // A null or empty distribution list returns null without touching the aggregation;
        // otherwise the aggregation and its hard-fact type must be set.
        if ( stepsDistributions != null && !stepsDistributions.isEmpty() ) {
            switch ( aggregation.getHardFactType().getDataType().getName() ) {
            case SINGLE_NUMBER:
                properAnswer = getProperAnswerNumberHardFact( iPossibleAnswerList, stepsDistributions );
                break;
            case SINGLE_TEXT:
                properAnswer = getProperAnswerTextHardFact( iPossibleAnswerList, stepsDistributions );
                break;
            default:
                break;
            }
        }
        return properAnswer;
    }

    private IPossibleAnswer getProperAnswerTextHardFact( List<IPossibleAnswer> iPossibleAnswerList, List<EVAHardFactSelectedStepsDistribution> stepsDistributions ) {
        List<IPossibleAnswer> properAnswer = new ArrayList<IPossibleAnswer>();
        for ( int i = 0; i < stepsDistributions.size(); i++ ) {
            EVAHardFactSelectedStepsDistribution stepsDistribution = stepsDistributions.get( i );
            // Each distribution whose non-null expression matches the whole text value
            // (String.matches needs a full match) adds the possible answer at the same index.
            if ( aggregation.getTextValue()!=null && stepsDistribution.getExpression()!= null && aggregation.getTextValue().matches( stepsDistribution.getExpression() ) ) {
                properAnswer.add( iPossibleAnswerList.get( i ) );
            }
        }
        // A unique match is required: zero matches, or two or more, yield null, e.g. a text
        // matching distributions 0 and 2 selects nothing.
        return !properAnswer.isEmpty() && properAnswer.size() <= 1 ? properAnswer.get( 0 ) : null;
    }

    private IPossibleAnswer getProperAnswerNumberHardFact( List<IPossibleAnswer> iPossibleAnswerList, List<EVAHardFactSelectedStepsDistribution> stepsDistributions ) {
        IPossibleAnswer properAnswer = null;
        // The first distribution whose inclusive range contains the number wins, so overlapping
        // ranges resolve to the lower index; e.g. with ranges [0,10] and [10,20], the value 10
        // selects index 0.
        for ( int i = 0; i < stepsDistributions.size(); i++ ) {
            EVAHardFactSelectedStepsDistribution stepsDistribution = stepsDistributions.get( i );
            // A distribution without a left bound or without a right bound is skipped.
            if ( aggregation.getNumberValue() != null && stepsDistribution.getLeftBound() != null && stepsDistribution.getRightBound() != null
                    && stepsDistribution.getLeftBound().compareTo( aggregation.getNumberValue() ) <= 0
                    && stepsDistribution.getRightBound().compareTo( aggregation.getNumberValue() ) >= 0 ) {
                properAnswer = iPossibleAnswerList.get( i );
                break;
            }
        }
        return properAnswer;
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
    protected boolean isCommentMandatory( boolean commentMandatory ) {
        // The caller's commentMandatory flag only counts for an applicable answer that was
        // manually overwritten; separately, a not-applicable answer needs a comment when the
        // question requires one for N/A.
        if ( ( commentMandatory && !isAnsweredNotApplicable() && isManualOverwrite() ) || ( getQuestion().isCommentForNA() && isAnsweredNotApplicable() ) ) {
            return true;
        }
        return false;
    }

    @Override
    public HardFactSelectedAnswer copy() {
        HardFactSelectedAnswer copy = (HardFactSelectedAnswer) super.copy();
        // Needs a non-null aggregation and gives the copy its own aggregation instance; the resets
        // that follow let the copy follow the aggregated value again.
        copy.setAggregation( getAggregation().copy() );
        copy.setOverwriteReason( null );
        copy.setManualOverwrite( false );
        copy.setComment( null );
        copy.setAnsweredNotApplicable( false );
        return copy;
    }
}
