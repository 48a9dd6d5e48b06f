/*
 * Shows a question's possible answers in one multi-select list box whose model holds the currently
 * included answers, and writes changes back through setIncludedAnswers. Two validation listeners
 * read the list box's converted input. The first reports too few selections, but only when at
 * least one is selected; the second reports too many. Both take their limits from the question
 * itself or, for a complex question, from the constituent at the answer's position. createListBox,
 * called from addAnswerControl, must run before the listeners, setImmediatelyProcessingMoment or
 * setMarkedAsRequired touch listBoxAnswers.
 */
package com.dradenor.suite.modules.qlf.frontend.controls.question.set;

import com.dradenor.suite.common.substitutor.MapBasedSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFSelectedAnswer;
import com.dradenor.suite.modules.qlf.domain.question.Constituent;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleAnswer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.ISetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.frontend.controls.question.CAbstractQuestionImpl;
import com.dradenor.suite.modules.qlf.frontend.model.components.common.reference.QuestionControlReference;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.listbox.multi.CMultipleSelectableListBox;
import com.dradenor.suite.view.controls.listbox.multi.CMultipleSelectableListBoxImpl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.components.feedback.reporter.IFeedbackReporter;
import com.dradenor.suite.view.wicket.components.common.editable.processing.FormProcessingLifecycleListener;
import com.dradenor.suite.view.wicket.models.ListModel;
import com.dradenor.suite.view.wicket.utils.validators.base.IValidatableObjectResolver;

import java.util.ArrayList;
import java.util.Collection;

public class CListboxSetImpl extends CSetOfPossibleAnswersImpl
{

	/**
	 * Assigned in createListBox and null until addAnswerControl has run.
	 */
	CMultipleSelectableListBox<IPossibleAnswer> listBoxAnswers;

	public CListboxSetImpl( IQuestionReference reference, QLFSelectedAnswer answer )
	{
		super( reference, answer );

		addFormProcessingLifecycleListener( new FormProcessingLifecycleListener()
		{
			@Override
			public void onValidate( IFeedbackReporter feedbackReporter, IValidatableObjectResolver validatableObjectResolver )
			{
				IAbstractAnswer answer = getAnswer();
				if ( answer != null )
				{
					// Stays 0 when the question is neither a QLFQuestion nor a QLFComplexQuestion,
					// so the minimum check can then never fire.
					Integer minNumberOfRepetitions = 0;

					if ( getAnswer().getQuestion() instanceof QLFQuestion )
					{
						minNumberOfRepetitions = (getAnswer().getQuestion()).getMinNumberOfRepetitions();
					}
					else

						if ( getAnswer().getQuestion() instanceof QLFComplexQuestion )
						{
							// For a complex question the limit belongs to the constituent chosen
							// by the answer's position, not to the question as a whole.
							Constituent constituent = ((QLFComplexQuestion)getAnswer().getQuestion()).getComplexType().getConstituent( answer.getPosition() );
							minNumberOfRepetitions = constituent.getMinNumberOfRepetitions();
						}

					@SuppressWarnings( "unchecked" )
					Collection<IPossibleAnswer> answers = (Collection<IPossibleAnswer>)ControlUtility.getConvertedInput( listBoxAnswers );

					// An empty selection is skipped here because emptiness is checked by
					// isRequiredValidationPassed. Example: with a minimum of 3, two selections
					// give an error and zero selections give none.
					if ( answers != null && answers.size() > 0 && answers.size() < minNumberOfRepetitions )
					{
						feedbackReporter.error( new TranslatableLabel( "AnswersValidator.range.min" )
								.setSubstitutor(
										new MapBasedSubstitutor( MapBasedSubstitutor.QUOTE_KEY_STYLE.ANT_STYLE,
												"questionTitle", getQuestion().getName().getTranslation(),
												"minimum", String.valueOf( getQuestion().getMinNumberOfRepetitions() ) ) ), new CControl[] { listBoxAnswers } );
					}
				}
			}

		} );

		addFormProcessingLifecycleListener( new FormProcessingLifecycleListener( true )
		{
			@Override
			public void onValidate( IFeedbackReporter feedbackReporter, IValidatableObjectResolver validatableObjectResolver )
			{
				IAbstractAnswer answer = getAnswer();
				if ( answer != null )
				{
					// Stays 0 when the question is neither type, so any non-empty selection then
					// fails the maximum check.
					Integer maxNumberOfRepetitions = 0;

					if ( getAnswer().getQuestion() instanceof QLFQuestion )
					{
						maxNumberOfRepetitions = (getAnswer().getQuestion()).getMaxNumberOfRepetitions();
					}
					else

						if ( getAnswer().getQuestion() instanceof QLFComplexQuestion )
						{
							Constituent constituent = ((QLFComplexQuestion)getAnswer().getQuestion()).getComplexType().getConstituent( answer.getPosition() );
							maxNumberOfRepetitions = constituent.getMaxNumberOfRepetitions();
						}

					@SuppressWarnings( "unchecked" )
					Collection<IPossibleAnswer> answers = (Collection<IPossibleAnswer>)ControlUtility.getConvertedInput( listBoxAnswers );

					// Example: with a maximum of 2 and three selected answers, one range error is
					// reported against the list box.
					if ( answers != null && answers.size() > maxNumberOfRepetitions )
					{
						feedbackReporter.error( new TranslatableLabel( "AnswersValidator.range.max" )
								.setSubstitutor(
										new MapBasedSubstitutor( MapBasedSubstitutor.QUOTE_KEY_STYLE.ANT_STYLE,
												"questionTitle", getQuestion().getName().getTranslation(),
												"maximum", String.valueOf( getQuestion().getMaxNumberOfRepetitions() ) ) ), new CControl[] { listBoxAnswers } );

					}
				}
			}

		} );

	}

	@Override
	protected void addAnswerControl()
	{
		addControl( createListBox() );
	}

	@SuppressWarnings( { "rawtypes" } )
	private CMultipleSelectableListBox createListBox()
	{
		// The anonymous subclass uses the presentment type's length as the width when one is set,
		// and otherwise the default width.
		listBoxAnswers = new CMultipleSelectableListBoxImpl<IPossibleAnswer>()
		{
			@Override
			public Integer getWidth()
			{
				if ( getReference().getPresentmentType().getLength() != null )
				{
					return getReference().getPresentmentType().getLength();
				}
				return super.getWidth();
			}
		};

		ISetOfPossibleAnswers setOfPossibleAnswers = getAnswerConstraint();

		listBoxAnswers.setLabel( getQuestionLabel() );
		listBoxAnswers.setOnLabelClickedAction( new CAbstractQuestionImpl.OpenPreviousAnswerAssessmentAction() );

		listBoxAnswers.setAvailableValues( new ArrayList<IPossibleAnswer>( setOfPossibleAnswers.getSortedPossibleAnswers() ) );
		// Starts by processing changes later; setImmediatelyProcessingMoment switches this to
		// immediate processing.
		listBoxAnswers.setOnValueChangedProcessingMoment( OnValueChangedProcessingMoment.LATER );

		// Each option is shown as the answer's translated title, and localization of the displayed
		// text is switched off because the title is already translated.
		listBoxAnswers.setValueRenderer( new DefaultOptionRenderer<IPossibleAnswer>()
		{
			@Override
			protected String representForDisplaying( IPossibleAnswer possibleAnswers )
			{
				return possibleAnswers.getTitle().getTranslation();
			}
		}.setLocalizeDisplayingRepresentation( false ) );

		// The model starts with the currently included answers. On each value change the command
		// writes the model's list back as the included answers.
		listBoxAnswers.setModel( new ListModel<IPossibleAnswer>( getIncludedAnswers() ) );
		listBoxAnswers.setOnValueChangedCommand( new ICommand()
		{
			@SuppressWarnings( "unchecked" )
			@Override
			public void execute()
			{
				setIncludedAnswers( listBoxAnswers.getObjectFromModel() );
			}
		} );

		// The list box is marked as required when the reference is mandatory or when the minimum
		// number of answers makes an answer necessary.
		listBoxAnswers.setMarkedAsRequired( getReference().isMandatory() || isMandatoryByMinNumberOfAnswers() );

		return listBoxAnswers;
	}

	@Override
	public boolean isRequiredValidationPassed( boolean validateInput )
	{
		// Passes only when the submitted selection is non-null and non-empty.
		Collection<IPossibleAnswer> value = (Collection<IPossibleAnswer>)ControlUtility
				.getConvertedInput( listBoxAnswers );
		return value != null && !value.isEmpty();
	}

	@Override
	public void setImmediatelyProcessingMoment( QuestionControlReference... relatedComponentsOnSuccess )
	{
		// Switches to immediate processing and sets an action that writes the selection back and
		// refreshes the given related components on success.
		listBoxAnswers.setOnValueChangedProcessingMoment( OnValueChangedProcessingMoment.IMMEDIATELY );
		listBoxAnswers.setOnValueChangedAction( new Action(
				new ICommand()
		{
			@SuppressWarnings( "unchecked" )
			@Override
			public void execute()
			{
				setIncludedAnswers( listBoxAnswers.getObjectFromModel() );
			}
		} )
		{
		}.setRelatedComponentsOnSuccess( relatedComponentsOnSuccess ) );
	}

	@Override
	protected CMControl getControlForRequiredErrorHighlighting()
	{
		// The list box is the only answer control, so it is the one highlighted for required
		// errors.
		return listBoxAnswers;
	}

	@Override
	public void setMarkedAsRequired( boolean mandatory )
	{
		// Forwards the required marker to the list box, so this works only after createListBox has
		// run.
		listBoxAnswers.setMarkedAsRequired( mandatory );
	}
}
