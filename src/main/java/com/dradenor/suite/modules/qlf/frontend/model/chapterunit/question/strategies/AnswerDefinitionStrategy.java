/*
 * Builds a question's answer-definition controls into the chapter container: a checkbox bound to
 * the question DTO's allowMultipleAnswers flag, a separator, and min and max repetition text
 * fields. Each control reads and writes the shared question DTO through PropertyModels. The
 * checkbox command clears the repetition bounds and adjusts the choice presentment, then notifies
 * the other units with a StructureChangeAction. The repetition fields' evaluators re-read the same
 * flag to switch between active and inactive. A question whose history status is
 * LAST_NOT_RELEASED_SLICE gets all three controls read-only.
 */
package com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.strategies;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.domain.historizable.HistorizableObjectStatus;
import com.dradenor.suite.modules.qlf.domain.question.presentmenttype.ChoiseType;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.IChangeAction;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.ITriggerUnit;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.QuestionChapterUnit;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.actions.StructureChangeAction;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.DefaultStateEvaluator;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.validator.NumberValidator;

/**
 * Abstract although it overrides init; subclasses such as the attachment and complex definition
 * strategies reuse its controls unchanged.
 */
public abstract class AnswerDefinitionStrategy extends BaseUnitStrategy {

    public AnswerDefinitionStrategy( QuestionChapterUnit chapterUnit ) {
        super( chapterUnit );
    }

    /**
     * Adds the allow-multiple-answers checkbox, whose state and change handling both depend on the
     * question's status and attachment flag.
     */
    @SuppressWarnings( "serial" )
    protected void addAllowMultipleAnswersControl() {
        final CCheckBoxImpl allowMultipleAnswers = new CCheckBoxImpl();
        allowMultipleAnswers.setStateEvaluator( new MappingStateEvaluator() {

            @Override
            public CControl.ControlState evaluate( BoxMode mode ) {
                // Status checks run before the default mapping, so an unreleased slice stays
                // read-only in every box mode.
                if( getQuestionDTO().getHistoryDescription().getStatus().equals( HistorizableObjectStatus.LAST_NOT_RELEASED_SLICE ) ) {
                    return CControl.ControlState.READONLY;
                }
                // Re-checking the attachment flag keeps the box locked on later re-evaluations,
                // not just after the one-time setState below.
                if( getQuestionDTO().isAttachment() ) {
                    return CControl.ControlState.READONLY;
                }
                return super.evaluate( mode );
            }
        } );
        allowMultipleAnswers.setModel( new PropertyModel( getQuestionDTO(), "allowMultipleAnswers" ) );
        allowMultipleAnswers.setLabelKey( chapterUnit.getEntityFormattedLabel( "formPanel.%s.allowMultipleAnswers" ) );
        allowMultipleAnswers.setOnValueChangedProcessingMoment( OnValueChangedProcessingMoment.IMMEDIATELY );
        allowMultipleAnswers.setOnValueChangedCommand( new ICommand() {

            @Override
            public void execute() {
                // When the box is unchecked, both repetition bounds are nulled so no stale min or
                // max survives for a single-answer question.
                if( !allowMultipleAnswers.getObjectFromModel() ) {
                    getQuestionDTO().setMaxNumberOfRepetitions( null );
                    getQuestionDTO().setMinNumberOfRepetitions( null );
                }
                // Only for set-of-possible-answers questions, the presentment follows the flag:
                // checked gives LIST_BOX, unchecked gives RADIO_BUTTONS.
                if( getQuestionDTO().isSetOfPossibleAnswers() ) {
                    if( getQuestionDTO().isAllowMultipleAnswers() ) {
                        getQuestionDTO().getPresentmentType().setChoiseType( ChoiseType.LIST_BOX );
                    } else {
                        getQuestionDTO().getPresentmentType().setChoiseType( ChoiseType.RADIO_BUTTONS );
                    }

                }
                // The question type is unchanged while the multiple flag changed, so dependent
                // units such as the repetition fields can refresh.
                notifyStructureChange( new StructureChangeAction( false, true ) );
            }
        } );

        // Attachments are forced to allow multiple answers before the control is added, so the
        // model already holds true when first rendered.
        if( getQuestionDTO().isAttachment() ) {
            getQuestionDTO().setAllowMultipleAnswers( true );
            allowMultipleAnswers.setState( CControl.ControlState.READONLY );
        }

        if( getQuestionDTO().getHistoryDescription().getStatus().equals( HistorizableObjectStatus.LAST_NOT_RELEASED_SLICE ) ) {
            allowMultipleAnswers.setState( CControl.ControlState.READONLY );
        }
        getChapterControl().addControl( ( CMControl ) allowMultipleAnswers );
    }

    /**
     * Requires chapterUnit to also implement ITriggerUnit; otherwise the cast throws
     * ClassCastException.
     */
    protected void notifyStructureChange( IChangeAction action ) {
        ( ( ITriggerUnit ) chapterUnit ).notifyUnits( action );
    }

    /**
     * Adds the two repetition-count fields, each validated to lie in 0 to 100 inclusive and marked
     * required.
     */
    @SuppressWarnings( "serial" )
    protected void addMinMaxRepetiotionsControls() {
        final CTextFieldImpl minRepetitionsField = new CTextFieldImpl();

        minRepetitionsField.setModel( new PropertyModel( getQuestionDTO(), "minNumberOfRepetitions" ) );
        minRepetitionsField.setLabelKey( chapterUnit.getEntityFormattedLabel( "formPanel.%s.minNumberOfRepetitions" ) );
        minRepetitionsField.addValidators( new IValidator[] { NumberValidator.minimum( 0L ) } );
        minRepetitionsField.addValidators( new IValidator[] { NumberValidator.maximum( 100L ) } );
        minRepetitionsField.setRequired( true ); // TODO: need to add here number format pattern?

        minRepetitionsField.setStateEvaluator( new DefaultStateEvaluator() {

            @Override
            public CControl.ControlState evaluate( IValueHolder<BoxMode> boxModeHolder ) {

                // Only EDIT mode is decided here; any other box mode falls through to the default
                // evaluator's result.
                if( boxModeHolder.getValue().equals( BoxMode.EDIT ) ) {
                    if( getQuestionDTO().getHistoryDescription().getStatus().equals( HistorizableObjectStatus.LAST_NOT_RELEASED_SLICE ) ) {
                        return CControl.ControlState.READONLY;
                    }
                    // Active when multiple answers are allowed, inactive otherwise; the evaluator
                    // runs on each state evaluation, so toggling the checkbox moves these fields
                    // between the two states.
                    if( getQuestionDTO().isAllowMultipleAnswers() ) {
                        minRepetitionsField.setRequired( true );
                        return CControl.ControlState.ACTIVE;
                    } else {
                        if( !getQuestionDTO().isAllowMultipleAnswers() ) {
                            return CControl.ControlState.INACTIVE;
                        }
                    }
                }
                return super.evaluate( boxModeHolder );
            }
        } );
        getChapterControl().addControl( minRepetitionsField );

        final CTextFieldImpl maxRepetitionsField = new CTextFieldImpl();

        maxRepetitionsField.setModel( new PropertyModel( getQuestionDTO(), "maxNumberOfRepetitions" ) );
        maxRepetitionsField.setLabelKey( chapterUnit.getEntityFormattedLabel( "formPanel.%s.maxNumberOfRepetitions" ) );
        maxRepetitionsField.addValidators( new IValidator[] { NumberValidator.minimum( 0L ) } );
        maxRepetitionsField.addValidators( new IValidator[] { NumberValidator.maximum( 100L ) } );
        maxRepetitionsField.setRequired( true ); // TODO: need to add here number format pattern?

        maxRepetitionsField.setStateEvaluator( new DefaultStateEvaluator() {

            @Override
            public CControl.ControlState evaluate( IValueHolder<BoxMode> boxModeHolder ) {

                if( boxModeHolder.getValue().equals( BoxMode.EDIT ) ) {
                    if( getQuestionDTO().getHistoryDescription().getStatus().equals( HistorizableObjectStatus.LAST_NOT_RELEASED_SLICE ) ) {
                        return CControl.ControlState.READONLY;
                    }
                    if( getQuestionDTO().isAllowMultipleAnswers() ) {
                        maxRepetitionsField.setRequired( true );
                        return CControl.ControlState.ACTIVE;
                    } else {
                        return CControl.ControlState.INACTIVE;
                    }
                }
                return super.evaluate( boxModeHolder );
            }
        } );
        getChapterControl().addControl( maxRepetitionsField );

        // Sets the starting state once at build time, using the same rules the evaluators apply in
        // EDIT mode, so the first render matches the model.
        if( getQuestionDTO().getHistoryDescription().getStatus().equals( HistorizableObjectStatus.LAST_NOT_RELEASED_SLICE ) ) {
            minRepetitionsField.setState( CControl.ControlState.READONLY );
            maxRepetitionsField.setState( CControl.ControlState.READONLY );

        } else {
            if( !getQuestionDTO().isAllowMultipleAnswers() ) {
                minRepetitionsField.setState( CControl.ControlState.INACTIVE );
                maxRepetitionsField.setState( CControl.ControlState.INACTIVE );
            } else {
                maxRepetitionsField.setState( CControl.ControlState.ACTIVE );
                minRepetitionsField.setState( CControl.ControlState.ACTIVE );
            }
        }

    }

    /**
     * Builds the controls in their fixed on-screen order: checkbox, separator, then the minimum
     * and maximum fields.
     */
    @Override
    public void init() {
        addAllowMultipleAnswersControl();
        getChapterControl().addControl( ( CMControl ) new CSeparatorImpl() );
        addMinMaxRepetiotionsControls();
    }

} // EOC
