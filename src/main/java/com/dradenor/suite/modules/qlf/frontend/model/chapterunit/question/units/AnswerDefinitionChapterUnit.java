/*
 * Builds the answer-definition chapter of a question editor and fills it through a strategy chosen
 * from the question's type. init creates the two-column chapter control and then applies a
 * strategy. A strategy is a new instance for the type reported by questionDTO, and it is given
 * this unit. Incoming change actions either rebuild the strategy, when the question type changed,
 * or are passed on to the current strategy. As a trigger unit, it passes its own actions up to the
 * shared controller.
 */
package com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.units;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.dto.QLFAbstractQuestionDTO;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.IChangeAction;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.IChapterUnitStrategy;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.IStrategicalUnit;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.ITriggerUnit;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.QuestionChapterUnit;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.QuestionChapterUnitController;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.actions.StructureChangeAction;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.strategies.AttachmentDefinitionStrategy;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.strategies.ComplexDefinitionStrategy;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.strategies.DateDefinitionStrategy;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.strategies.EntityDefinitionStrategy;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.strategies.NumberDefinitionStrategy;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.strategies.SetOfPossibleAnswersDefinitionStrategy;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.strategies.TextDefinitionStrategy;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;

public class AnswerDefinitionChapterUnit extends QuestionChapterUnit implements ITriggerUnit, IStrategicalUnit {

	/**
	 * Set by applyStrategy and replaced on every type change; onChange forwards to it, so init
	 * must have run before any non-type action arrives.
	 */
	IChapterUnitStrategy strategy;

	public AnswerDefinitionChapterUnit(QLFAbstractQuestionDTO questionDTO, QuestionChapterUnitController controller,
			QLFAbstractQuestion question) {
		super(questionDTO, controller, question);
	}

	/**
	 * Lets this unit raise an action: the controller receives it and distributes it, so the unit
	 * does not call other units directly.
	 */
	@Override
	public void notifyUnits(IChangeAction changeAction) {
		controller.onChange(changeAction);
	}

	@Override
	public void init(CMAutoControlsContainer controlsContainer) {
		// The chapter control must exist before the strategy is applied, because changeStrategy
		// later clears this same control when the type changes.
		createChapterControl(controlsContainer);
		applyStrategy();
	}

	private void createChapterControl(CMAutoControlsContainer controlsContainer) {
		chapterControl = new CDoubleColumnsChapterImpl();
		chapterControl.setLabelKey(getEntityFormattedLabel("qlfQuestion.subtab.answerDefinition.chapterTitle"));
		controlsContainer.addControl(chapterControl);

	}

	@Override
	public void onChange(IChangeAction action) {
		// A question-type change needs a strategy for a different type, so the old strategy is
		// dropped instead of being notified.
		if (action instanceof StructureChangeAction && ((StructureChangeAction) action).isQuestionTypeChanged()) {
			changeStrategy();
		} else {
			strategy.onChange(action);
		}
	}

	@Override
	public void changeStrategy() {
		// Empties the chapter first, so a type change starts from no controls before the new
		// strategy's init runs.
		chapterControl.removeAllControls();
		applyStrategy();
	}

	@Override
	public void applyStrategy() {
		// Builds a fresh strategy on each call, so no state carries over from the previous type.
		this.strategy = identifyStrategy();
		strategy.init();
	}

	/**
	 * Checks run in a fixed order and the first true one wins: a DTO reporting both isDate and
	 * isNumber gets the date strategy. A type matching none of the seven checks throws.
	 */
	private IChapterUnitStrategy identifyStrategy() {
		if (questionDTO.isDate()) {
			return new DateDefinitionStrategy(this);
		}
		if (questionDTO.isCharacter()) {
			return new TextDefinitionStrategy(this);
		}
		if (questionDTO.isNumber()) {
			return new NumberDefinitionStrategy(this);
		}
		if (questionDTO.isObjectSelection()) {
			return new EntityDefinitionStrategy(this);
		}
		if (questionDTO.isSetOfPossibleAnswers()) {
			return new SetOfPossibleAnswersDefinitionStrategy(this);
		}
		if (questionDTO.isAttachment()) {
			return new AttachmentDefinitionStrategy(this);
		}
		if (questionDTO.isComplex()) {
			return new ComplexDefinitionStrategy(this);
		}
		throw new InappropriateUsageException(
				new TranslatableLabel("selected type doesn't have definition"));
	}
}
