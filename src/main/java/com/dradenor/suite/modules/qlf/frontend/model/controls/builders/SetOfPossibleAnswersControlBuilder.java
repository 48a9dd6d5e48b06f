/*
 * Picks the choice control for a question with a selected answer: dropdown, radio buttons, list
 * box or checkboxes. The choice type on the questionnaire reference is used when it fits the
 * question's multiple-answer setting. Otherwise the question's own presentment type decides. Every
 * control built receives the same reference and answer.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controls.builders;

import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFSelectedAnswer;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.presentmenttype.ChoiseType;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionReference;
import com.dradenor.suite.modules.qlf.frontend.controls.question.CAbstractQuestionImpl;
import com.dradenor.suite.modules.qlf.frontend.controls.question.set.CCheckboxSetImpl;
import com.dradenor.suite.modules.qlf.frontend.controls.question.set.CDropdownSetImpl;
import com.dradenor.suite.modules.qlf.frontend.controls.question.set.CListboxSetImpl;
import com.dradenor.suite.modules.qlf.frontend.controls.question.set.CRadioSetImpl;
import com.dradenor.suite.modules.qlf.frontend.controls.question.set.CSetOfPossibleAnswersImpl;

public class SetOfPossibleAnswersControlBuilder extends BaseQuestionControlBuilder<QLFSelectedAnswer> {
	
	public SetOfPossibleAnswersControlBuilder(QLFQuestionReference reference, QLFSelectedAnswer answer) {
		super(reference, answer);
	}

	@Override
	public CAbstractQuestionImpl buildControl() {
		 return createSetOfPossibleAnswersControl(getQuestion());
	}
	
	private CAbstractQuestionImpl createSetOfPossibleAnswersControl(IAbstractQuestion question) {
		 // Stays null if no choice type below matches, and buildControl then returns null.
		 CSetOfPossibleAnswersImpl setOfPossibleAnswers = null;
		 
		 // The reference's choice type is accepted for a multiple-answer list box or checkbox, for
		 // a single-answer dropdown, or for radio buttons in any case. Example: a single-answer
		 // question referenced as CHECK_BOX fails all three tests, so the else branch uses the
		 // question's own type.
		 if((question.isAllowMultipleAnswers() && (reference.getPresentmentType().getChoiseType().equals(ChoiseType.LIST_BOX) || reference.getPresentmentType().getChoiseType().equals(ChoiseType.CHECK_BOX))
				 || (!question.isAllowMultipleAnswers() && (reference.getPresentmentType().getChoiseType().equals(ChoiseType.DROP_DOWN)))
				 || (reference.getPresentmentType().getChoiseType().equals(ChoiseType.RADIO_BUTTONS)))){
			 
			 // Because a choice type holds a single value, at most one of these four checks
			 // matches.
			 if(reference.getPresentmentType().getChoiseType().equals(ChoiseType.DROP_DOWN))
				 setOfPossibleAnswers = new CDropdownSetImpl(reference, answer);
			 
			 if(reference.getPresentmentType().getChoiseType().equals(ChoiseType.RADIO_BUTTONS))
				 setOfPossibleAnswers = new CRadioSetImpl(reference, answer);
			 
			 if(reference.getPresentmentType().getChoiseType().equals(ChoiseType.LIST_BOX))
				 setOfPossibleAnswers = new CListboxSetImpl(reference, answer);
			 
			 if(reference.getPresentmentType().getChoiseType().equals(ChoiseType.CHECK_BOX))
				 setOfPossibleAnswers = new CCheckboxSetImpl(reference, answer);			 
		 } else {
			 // This fallback takes the question's type without checking it against the
			 // multiple-answer setting. For example, a multiple-answer question whose own type is
			 // DROP_DOWN still gets a dropdown control.
			 if(question.getPresentmentType().getChoiseType().equals(ChoiseType.DROP_DOWN))
				 setOfPossibleAnswers = new CDropdownSetImpl(reference, answer);
			 
			 if(question.getPresentmentType().getChoiseType().equals(ChoiseType.RADIO_BUTTONS))
				 setOfPossibleAnswers = new CRadioSetImpl(reference, answer);
			 
			 if(question.getPresentmentType().getChoiseType().equals(ChoiseType.LIST_BOX))
				 setOfPossibleAnswers = new CListboxSetImpl(reference, answer);
			 
			 if(question.getPresentmentType().getChoiseType().equals(ChoiseType.CHECK_BOX))
				 setOfPossibleAnswers = new CCheckboxSetImpl(reference, answer);	
		 }

		 return setOfPossibleAnswers;
	}
}
