/*
 * Shows a question's possible answers as a label followed by one checkbox per answer, and maps
 * each answer to its checkbox so the chosen answers can be stored in the selected-answer object.
 * In the validation phase a listener reads each checkbox's submitted input. It reports a required
 * error when a mandatory reference has nothing ticked, and a maximum error when more boxes are
 * ticked than the question allows. In the model-update phase it copies the ticked answers, read
 * from the checkbox models, into the answer's existing included answers slot by slot.
 * addAnswerControl must fill the map before either phase can see any selection.
 */
package com.dradenor.suite.modules.qlf.frontend.controls.question.set;

import com.dradenor.suite.common.substitutor.MapBasedSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.holder.CustomTranslationHolder;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFSelectedAnswer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleAnswer;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.frontend.model.components.common.reference.QuestionControlReference;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.CEditable;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.components.feedback.reporter.IFeedbackReporter;
import com.dradenor.suite.view.wicket.components.common.editable.processing.FormProcessingLifecycleListener;
import com.dradenor.suite.view.wicket.utils.WicketUtility;
import com.dradenor.suite.view.wicket.utils.validators.base.IValidatableObjectResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.wicket.model.Model;

public class CIndependentCheckboxSetImpl extends CSetOfPossibleAnswersImpl
{
	/**
	 * Filled by addAnswerControl and read by both selection helpers. A ConcurrentHashMap keeps no
	 * fixed iteration order, so selections come back in no guaranteed order.
	 */
	private Map<IPossibleAnswer, CCheckBox> checkBoxes;

	public CIndependentCheckboxSetImpl( IQuestionReference reference, QLFSelectedAnswer answer )
	{
		super( reference, answer );

		checkBoxes = new ConcurrentHashMap<IPossibleAnswer, CCheckBox>();

		addFormProcessingLifecycleListener( new FormProcessingLifecycleListener()
		{
			@Override
			public void onValidate( IFeedbackReporter feedbackReporter, IValidatableObjectResolver validatableObjectResolver )
			{
				QLFSelectedAnswer answer = getAnswer();
				if ( answer != null )
				{
					List<IPossibleAnswer> selectedAnswers = getSelectedAnswersForValidating();
					// The required message is built by replacing the ${label} placeholder of the
					// translated text with the question name directly, rather than through a
					// substitutor.
					if ( selectedAnswers.isEmpty() && getReference().isMandatory() )
					{
						String errorMessage = WicketUtility.getInstance().getTranslation( "Required" );
						errorMessage = errorMessage.replace( "${label}", getQuestion().getName().getTranslation() );
						feedbackReporter.error( new TranslatableLabel( errorMessage, false ), CIndependentCheckboxSetImpl.this );
					}
					// Example: with a maximum of 2 and three ticked boxes, one range error is
					// reported that names 2 as the maximum.
					if ( selectedAnswers.size() > (getQuestion()).getMaxNumberOfRepetitions() )
					{
						feedbackReporter.error( new TranslatableLabel( "AnswersValidator.range.max" )
								.setSubstitutor(
										new MapBasedSubstitutor( MapBasedSubstitutor.QUOTE_KEY_STYLE.ANT_STYLE,
												"questionTitle", getQuestion().getName().getTranslation(),
												"maximum", String.valueOf( getQuestion().getMaxNumberOfRepetitions() ) ) ), CIndependentCheckboxSetImpl.this );
					}
				}
			}

			@Override
			public void onUpdateModel( IFeedbackReporter feedbackReporter )
			{
				QLFSelectedAnswer answer = getAnswer();
				if ( answer != null )
				{
					List<IPossibleAnswer> selectedPossibleAnswers = getSelectedAnswersForSaving();

					// The number of slots is set by the answer's included answers; checkboxes only
					// fill them. Example: three slots and two ticked boxes set slots 0 and 1 to
					// those answers and slot 2 to null, and ticks beyond the slot count are not
					// stored.
					List<IAbstractAnswer> includedAnswers = new ArrayList<IAbstractAnswer>( answer.getIncludedAnswers() );
					for ( int index = 0; index < includedAnswers.size(); index++ )
					{
						IAbstractAnswer includedAnswer = includedAnswers.get( index );
						if ( index < selectedPossibleAnswers.size() )
						{
							includedAnswer.setAnswer( selectedPossibleAnswers.get( index ) );
						}
						else
						{
							includedAnswer.setAnswer( null );
						}
					}
				}
			}
		} );
	}

	/**
	 * Recreates the map if it has been set to null, so callers always get a map to read from or
	 * put into.
	 */
	public Map<IPossibleAnswer, CCheckBox> getCheckBoxes()
	{
		if ( checkBoxes == null )
		{
			checkBoxes = new ConcurrentHashMap<IPossibleAnswer, CCheckBox>();
		}
		return checkBoxes;
	}

	@Override
	protected void addAnswerControl()
	{
		final CText qstNameLabel = new CTextImpl();
		qstNameLabel.setLabel( getQuestionLabel() );
		addControl( (CMControl)qstNameLabel );

		// Adds one checkbox per possible answer in sorted order. The caption's holder reads the
		// answer's title translation each time it is asked for, not once here.
		for ( final IPossibleAnswer possibleAnswer : getAnswerConstraint().getSortedPossibleAnswers() )
		{
			CCheckBox checkbox = new CCheckBoxImpl();
			checkbox.setCaption( new TranslatableLabel( new CustomTranslationHolder()
			{
				@Override
				public String getTranslation()
				{
					return possibleAnswer.getTitle().getTranslation();
				}
			} ) );
			// A box starts ticked only when some included answer already refers to this possible
			// answer.
			checkbox.setModel( new Model<Boolean>( getIncludedAnswer( possibleAnswer ) != null ) );

			addControl( (CMControl)checkbox );
			getCheckBoxes().put( possibleAnswer, checkbox );
		}
	}

	/**
	 * Linear search that compares the given possible answer with each included answer's current
	 * answer. It returns null when there is no answer object or no match.
	 */
	protected IAbstractAnswer getIncludedAnswer( IPossibleAnswer answerConstraint )
	{
		QLFSelectedAnswer answer = getAnswer();
		if ( answer != null )
		{
			for ( IAbstractAnswer currentAnswer : answer.getIncludedAnswers() )
			{
				if ( answerConstraint.equals( currentAnswer.getAnswer() ) )
				{
					return currentAnswer;
				}
			}
		}
		return null;
	}

	/**
	 * Reads the converted submitted input, so validation sees the user's ticks before the models
	 * are updated. Input that is not TRUE, including null, counts as unticked.
	 */
	protected List<IPossibleAnswer> getSelectedAnswersForValidating()
	{
		List<IPossibleAnswer> result = new ArrayList<IPossibleAnswer>();
		for ( Map.Entry<IPossibleAnswer, CCheckBox> currentEntry : getCheckBoxes().entrySet() )
		{
			Boolean enteredState = (Boolean)ControlUtility.getConvertedInput( (CEditable)currentEntry.getValue() );
			if ( Boolean.TRUE.equals( enteredState ) )
			{
				result.add( currentEntry.getKey() );
			}
		}
		return result;
	}

	/**
	 * Reads the checkbox models rather than the submitted input, so the result reflects the user's
	 * ticks only after the models have been updated.
	 */
	protected List<IPossibleAnswer> getSelectedAnswersForSaving()
	{
		List<IPossibleAnswer> result = new ArrayList<IPossibleAnswer>();
		for ( Map.Entry<IPossibleAnswer, CCheckBox> currentEntry : getCheckBoxes().entrySet() )
		{
			Boolean isSelected = currentEntry.getValue().getObjectFromModel();
			if ( isSelected )
			{
				result.add( currentEntry.getKey() );
			}
		}
		return result;
	}

	@Override
	public boolean isRequiredValidationPassed( boolean validateInput )
	{
		return true; // validation of required fields is performed at the same listener as validation of min/max answers count
	}

	@Override
	public void setImmediatelyProcessingMoment( QuestionControlReference... relatedComponentsOnSuccess )
	{
		// do nothing
	}

	@Override
	protected CMControl getControlForRequiredErrorHighlighting()
	{
		// Highlights the first checkbox in the map's iteration order, and falls back to the
		// parent's control when no checkboxes have been added.
		return getCheckBoxes().isEmpty() ? super.getControlForRequiredErrorHighlighting() : ( CMControl )getCheckBoxes().values().iterator().next();
	}

	@Override
	public void setMarkedAsRequired( boolean mandatory )
	{
		// do nothing
	}
}
