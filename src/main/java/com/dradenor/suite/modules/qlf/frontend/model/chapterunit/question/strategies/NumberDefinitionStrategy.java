/*
 * Adds the answer-definition fields for a numeric question: optional minimum and maximum values,
 * each limited to the int range, and a required, non-negative number of decimals. All three are
 * bound to properties of the DTO's expected answer format. init also turns off multiple answers on
 * the DTO if they were on.
 */
package com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.strategies;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.QuestionChapterUnit;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;

import java.math.BigDecimal;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.validator.RangeValidator;

public class NumberDefinitionStrategy extends AnswerDefinitionStrategy {

    public NumberDefinitionStrategy( final QuestionChapterUnit chapterUnit ) {
        super( chapterUnit );
    }

    @Override
    public void init() {

        final CTextFieldImpl minChatactersNumField = new CTextFieldImpl();
        minChatactersNumField.setLabel( new TranslatableLabel( "qlfQuestion.subtab.answerDefinition.minValNum" ) );
        // The model binds to the answer format object held by the DTO when init runs, and the
        // related-object holder names the same property by a path from the DTO.
        minChatactersNumField.setModel( new PropertyModel(this.getQuestionDTO().getExpectedFormatForAnswer(),
                                                          "minValue" ) );
        minChatactersNumField.setRelatedObjectHolder( new SimpleRelatedObjectHolder(this.getQuestionDTO(),
                                                                                    "expectedFormatForAnswer.minValue" ) );
        // The bounds are the int range expressed as BigDecimal, so an entered minimum such as
        // 3000000000 fails validation.
        minChatactersNumField.addValidators( new IValidator[] { new RangeValidator( new BigDecimal( Integer.MIN_VALUE ),
                new BigDecimal( Integer.MAX_VALUE ) ) } );
        this.getChapterControl().addControl( minChatactersNumField );

        final CTextFieldImpl maxChatactersNumField = new CTextFieldImpl();
        maxChatactersNumField.setLabel( new TranslatableLabel( "qlfQuestion.subtab.answerDefinition.maxValNum" ) );
        maxChatactersNumField.setModel( new PropertyModel(this.getQuestionDTO().getExpectedFormatForAnswer(),
                                                          "maxValue" ) );
        maxChatactersNumField.setRelatedObjectHolder( new SimpleRelatedObjectHolder(this.getQuestionDTO(),
                                                                                    "expectedFormatForAnswer.maxValue" ) );
        // The maximum gets the same int-range limit as the minimum.
        maxChatactersNumField.addValidators( new IValidator[] { new RangeValidator( new BigDecimal( Integer.MIN_VALUE ),
                new BigDecimal( Integer.MAX_VALUE ) ) } );
        this.getChapterControl().addControl( maxChatactersNumField );

        this.getChapterControl().addControl( (CMControl)new CSeparatorImpl() );

        final CTextFieldImpl numOfDigitsField = new CTextFieldImpl();
        numOfDigitsField.setLabel( new TranslatableLabel( "qlfQuestion.subtab.answerDefinition.decimalsNum" ) );
        numOfDigitsField.setModel( new PropertyModel(this.getQuestionDTO().getExpectedFormatForAnswer(), "decimals" ) );
        numOfDigitsField.setRelatedObjectHolder( new SimpleRelatedObjectHolder(this.getQuestionDTO(),
                                                                               "expectedFormatForAnswer.decimals" ) );
        // The decimals count must be given and be zero or more. This count is what
        // NumberConnectionsStrategy uses to round the default value.
        numOfDigitsField.setRequired( true );
        numOfDigitsField.addValidators( new IValidator[] { new RangeValidator( 0, Integer.MAX_VALUE ) } );
        this.getChapterControl().addControl( numOfDigitsField );

        // The empty label follows the decimals field as the last control this strategy adds.
        this.getChapterControl().addControl( (CMControl)new CLabelImpl() );
        // A number question defined here is always left with multiple answers switched off,
        // whatever the DTO held before.
        if( this.getQuestionDTO().isAllowMultipleAnswers() ) {
            this.getQuestionDTO().setAllowMultipleAnswers( false );
        }
    }

}
