/*
 * Builds the presentment chapter of a question form as a two-column chapter, then fills it through
 * a strategy chosen from the question's type. init creates the chapter and registers it in the
 * container, then builds and initialises the strategy. Later change actions go to the current
 * strategy, except a structure change that reports a question type change: that empties the
 * chapter and picks a new strategy. Attachment and complex questions keep the chapter invisible,
 * and a type change gives them no new strategy.
 */
package com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.units;

import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.dto.QLFAbstractQuestionDTO;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.IChangeAction;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.IChapterUnitStrategy;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.IStrategicalUnit;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.QuestionChapterUnit;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.QuestionChapterUnitController;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.actions.StructureChangeAction;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.strategies.DefaultPresentmentStrategy;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.strategies.SetOfPossibleAnswersPresentmentStrategy;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.strategies.TextPresentmentStrategy;
import com.dradenor.suite.view.controls.base.CControl.ControlState;
import com.dradenor.suite.view.controls.base.evaluator.DefaultStateEvaluator;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.wicket.models.IValueHolder;

public class PresentmentChapterUnit extends QuestionChapterUnit implements IStrategicalUnit {

    /**
     * Assigned only in applyStrategy, so onChange depends on init having run first.
     */
    IChapterUnitStrategy strategy;

    public PresentmentChapterUnit(
	    final QLFAbstractQuestionDTO questionDTO,
	    final QuestionChapterUnitController controller,
	    final QLFAbstractQuestion question) {
	super(questionDTO, controller, question);
    }

    @Override
    public void init(final CMAutoControlsContainer controlsContainer) {
	// The chapter is created and added to the container before any strategy is built and
	// initialised.
	createChapterControl(controlsContainer);
	applyStrategy();
    }

    private void createChapterControl(final CMAutoControlsContainer controlsContainer) {
	chapterControl = new CDoubleColumnsChapterImpl();
	chapterControl.setLabelKey(getEntityFormattedLabel("characterQuestion.subtab.presentment")); //$NON-NLS-1$
	// Re-checked on every evaluation, so a question later switched to attachment or complex
	// becomes invisible; every other question gets the default state.
	chapterControl.setStateEvaluator(new DefaultStateEvaluator() {
	    @Override
	    public ControlState evaluate(final IValueHolder<BoxMode> boxModeHolder) {
		if (isQestionWithoutPresentation()) {
		    return ControlState.INVISIBLE;
		}
		return super.evaluate(boxModeHolder);
	    }
	});
	controlsContainer.addControl(chapterControl);
	// The state is also set at once, so the chapter starts hidden without waiting for the first
	// evaluation.
	if (isQestionWithoutPresentation()) {
	    chapterControl.setState(ControlState.INVISIBLE);
	}
    }

    @Override
    public void applyStrategy() {
	// Replaces whatever strategy was held before and initialises the new one.
	strategy = identifyStrategy();
	strategy.init();
    }

    @Override
    public void onChange(final IChangeAction action) {
	// Only a StructureChangeAction with the question type flag set swaps the strategy; every other
	// action, including a structure change without that flag, goes to the current strategy.
	if (action instanceof StructureChangeAction && ((StructureChangeAction)action).isQuestionTypeChanged()) {
	    changeStrategy();
	} else {
	    strategy.onChange(action);
	}
    }

    @Override
    public void changeStrategy() {
	// The chapter is emptied in every case, but a new strategy is built only when the question has
	// a presentation.
	chapterControl.removeAllControls();
	if (!isQestionWithoutPresentation()) {
	    applyStrategy();
	}
    }

    /**
     * Checks run in order: a character question gets the text strategy, a set of possible answers
     * gets its own strategy, and anything else falls back to the default.
     */
    private IChapterUnitStrategy identifyStrategy() {
	if (questionDTO.isCharacter()) {
	    return new TextPresentmentStrategy(this);
	} else if (questionDTO.isSetOfPossibleAnswers()) {
	    return new SetOfPossibleAnswersPresentmentStrategy(this);
	} else {
	    return new DefaultPresentmentStrategy(this);
	}
    }

    private boolean isQestionWithoutPresentation() {
	return questionDTO.isAttachment() || questionDTO.isComplex();
    }

}
