/*
 * Builds a free-text answer area for a question in a bulk parallel evaluation. The area is backed
 * by the answer's "answer" property, always gets the required validator, and disables itself while
 * the answer is marked not applicable. Text questions get no hard-fact control and no comment
 * control, and a comment is never required.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.contribution.parallelevaluation;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVAParallelEvaluationActionDTO;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVAParallelEvalutionRatingAnswer;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingStringAnswer;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.AttachmentBuilderFactory;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.CEditable;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;

import java.util.Collection;

import org.apache.wicket.model.PropertyModel;

/**
 * Contribution Question Text Box Builder
 */
public class BulkParallelEvaluationQuestionTextBuilderImpl extends BulkParallelEvaluationQuestionBuilderImpl {

    /**
     * The only constructor passes null in the base-class slot for the hard-fact rule, so no
     * hard-fact variant exists for text questions.
     */
    public BulkParallelEvaluationQuestionTextBuilderImpl(IQuestionReference questionReference, Collection<BulkEVAParallelEvalutionRatingAnswer> answerCollection, BulkEvaluationValidatorUtil validatorUtil, IDomainObjectFormPanel formPanel, AttachmentBuilderFactory attachmentBuilderFactory, BulkEVAParallelEvaluationActionDTO bulkEVAParallelEvaluationActionDTO) {
        super(null, questionReference, answerCollection, validatorUtil, formPanel, attachmentBuilderFactory, bulkEVAParallelEvaluationActionDTO);
    }

    @Override
    protected CEditable buildAnswerControl(final BulkEVAParallelEvalutionRatingAnswer ratingAnswer) {
        // Assumes the rating answer holds a RatingStringAnswer; any other type throws
        // ClassCastException.
        final RatingStringAnswer ratingStringAnswer = (RatingStringAnswer) ratingAnswer.getAnswer();
        CTextArea<String> answerTextArea = new CTextAreaImpl<String>() {
            @Override
            public CControl<String> setState(ControlState state) {
                // Checked on every setState call, so any requested state is replaced by DISABLED
                // while the answer is marked not applicable.
                if (ratingStringAnswer.isAnsweredNotApplicable()) {
                    return super.setState(ControlState.DISABLED);
                } else {
                    return super.setState(state);
                }
            }
        };
        answerTextArea.setModel(new PropertyModel(ratingStringAnswer, "answer"));
        answerTextArea.setLabel(new TranslatableLabel("formPanel.evaluation.answer"));
        answerTextArea.setLabelPlacement(CControl.LabelPlacement.NONE);
        // Unlike the number and possible-answer builders, there is no hard-fact branch; the plain
        // required check is always added.
        addRequaredValidator(ratingAnswer, answerTextArea);
        return answerTextArea;
    }

    @Override
    protected CTextArea<String> buildCommentControl(BulkEVAParallelEvalutionRatingAnswer ratingAnswer) {
        // Text answers have no separate comment field; null is returned in place of a control.
        return null;
    }

    @Override
    protected CMControl buildHardfactAnswerControl(BulkEVAParallelEvalutionRatingAnswer ratingAnswer) {
        // No hard-fact display control exists for text questions.
        return null;
    }

    @Override
    protected boolean isRequaredCommentControl(Rating rating, Criterion criterion, IAbstractAnswer answer) {
        // No comment control is built for text questions, so a comment can never be mandatory.
        return false;
    }

}
