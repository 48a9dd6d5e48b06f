/*
 * Builds the connections chapter of a question editor and fills it through a strategy chosen from
 * the question's type. init creates the two-column chapter control and then picks one of seven
 * connection strategies, constructed with this unit. Change actions that flag a question-type
 * change clear the chapter and choose a new strategy. All other actions go to the current
 * strategy. Unlike the answer-definition unit, it raises no actions of its own.
 */
package com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.units;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.dto.QLFAbstractQuestionDTO;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.IChangeAction;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.IChapterUnitStrategy;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.IStrategicalUnit;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.QuestionChapterUnit;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.QuestionChapterUnitController;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.actions.StructureChangeAction;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.strategies.AttachmentConnectionsStrategy;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.strategies.ComplexConnectionsStrategy;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.strategies.DateConnectionsStrategy;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.strategies.EntityConnectionsStrategy;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.strategies.NumberConnectionsStrategy;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.strategies.SetOfPossibleAnswersConnectionsStrategy;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.strategies.TextConnectionsStrategy;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;

public class ConnectionsChapterUnit extends QuestionChapterUnit implements IStrategicalUnit {

	/**
	 * Assigned by applyStrategy; onChange delegates to it, so it is null until init has run.
	 */
	IChapterUnitStrategy strategy;

	public ConnectionsChapterUnit(QLFAbstractQuestionDTO questionDTO, QuestionChapterUnitController controller,
			QLFAbstractQuestion question) {
		super(questionDTO, controller, question);
	}

	@Override
	public void init(CMAutoControlsContainer controlsContainer) {
		// createChapterControl must come first, since changeStrategy clears the chapter control it
		// creates.
		createChapterControl(controlsContainer);
		applyStrategy();
	}

	private void createChapterControl(CMAutoControlsContainer controlsContainer) {
		chapterControl = new CDoubleColumnsChapterImpl();
		chapterControl.setLabelKey(getEntityFormattedLabel("characterQuestion.subtab.connections.chapterTitle"));
		controlsContainer.addControl(chapterControl);
	}

	@Override
	public void onChange(IChangeAction action) {
		// Only a structure change that marks a type change rebuilds; every other action, including
		// other structure changes, goes to the strategy.
		if (action instanceof StructureChangeAction && ((StructureChangeAction) action).isQuestionTypeChanged()) {
			changeStrategy();
		} else {
			strategy.onChange(action);
		}
	}

	@Override
	public void changeStrategy() {
		// Removing the old controls first keeps the previous type's connection controls from
		// remaining next to those of the new strategy.
		chapterControl.removeAllControls();
		applyStrategy();
	}

	@Override
	public void applyStrategy() {
		// A new strategy object is created and initialised each time, replacing the previous one.
		this.strategy = identifyStrategy();
		strategy.init();
	}

	/**
	 * The first matching type check decides: date is tested before character, number, object
	 * selection, set of possible answers, attachment and complex. A DTO matching none of them
	 * makes applyStrategy, and so init, throw.
	 */
	private IChapterUnitStrategy identifyStrategy() {
		if (questionDTO.isDate()) {
			return new DateConnectionsStrategy(this);
		}
		if (questionDTO.isCharacter()) {
			return new TextConnectionsStrategy(this);
		}
		if (questionDTO.isNumber()) {
			return new NumberConnectionsStrategy(this);
		}
		if (questionDTO.isObjectSelection()) {
			return new EntityConnectionsStrategy(this);
		}
		if (questionDTO.isSetOfPossibleAnswers()) {
			return new SetOfPossibleAnswersConnectionsStrategy(this);
		}
		if (questionDTO.isAttachment()) {
			return new AttachmentConnectionsStrategy(this);
		}
		if (questionDTO.isComplex()) {
			return new ComplexConnectionsStrategy(this);
		}
		throw new InappropriateUsageException(
				new TranslatableLabel("selected type doesn't have definition"));
	}
}
