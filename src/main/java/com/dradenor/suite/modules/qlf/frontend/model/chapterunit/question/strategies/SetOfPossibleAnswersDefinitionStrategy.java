/*
 * Builds the definition tab for a set-of-possible-answers question. It contains a grid of the
 * sorted answers with a bottom menu (new, edit, up, down, delete), then the multiple-answers
 * control, a separator, seven empty labels and the min/max repetition controls. Each menu command
 * changes the ISetOfPossibleAnswers held as the question's expected answer format. It then reloads
 * the grid's collection from getSortedPossibleAnswers and flags the grid model as changed. Add,
 * edit and delete also send a PossibleAnswersChangedAction through notifyStructureChange, which
 * the connections strategy uses to refresh its default-value options. New and edit do their work
 * in the save command of a modal panel.
 */
package com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.strategies;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFPossibleAnswer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFSetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.enums.AnswerConsequenceType;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleAnswer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.ISetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.question.visitor.impl.RemoveConsequenceQuestionVisitor;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.ITriggerUnit;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.QuestionChapterUnit;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.actions.PossibleAnswersChangedAction;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.actions.StructureChangeAction;
import com.dradenor.suite.modules.qlf.frontend.model.commands.SavePossibleAnswerCommand;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.modalpanel.QLFPossibleAnswerModalPanel;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.components.common.reference.ControlReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.simple.SimpleCollectionGrid;
import com.dradenor.suite.view.model.components.menu.ClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.Menu;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

public class SetOfPossibleAnswersDefinitionStrategy extends AnswerDefinitionStrategy {

    public SetOfPossibleAnswersDefinitionStrategy(QuestionChapterUnit chapterUnit) {
        super(chapterUnit);
    }

    @Override
    public void init() {
        // The grid has a single "title" column, and its captions are resolved through a
        // PrefixCaptionMapper with the "simpleTableColumn.possibleAnswer." prefix.
        String[] answersColumns = {"title"};
        // The grid model gets the sorted answers as they are at init time. That is why every
        // command below sets the collection again after changing the set.
        SimpleCollectionGrid<IPossibleAnswer> answers = new SimpleCollectionGrid(answersColumns, ((ISetOfPossibleAnswers) getQuestionDTO().getExpectedFormatForAnswer()).getSortedPossibleAnswers(), new PrefixCaptionMapper("simpleTableColumn.possibleAnswer."));
        CGrid answersGrid = new CGridImpl();
        answersGrid.setObjectToModel(answers);
        // The related object holder ties the grid to the question's "expectedFormatForAnswer"
        // property.
        answersGrid.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getQuestionDTO(), "expectedFormatForAnswer"));
        answersGrid.setLabelKey("grid.possibleAnswers.title");
        final Menu gridBottomMenu = new Menu();
        gridBottomMenu.addMenuItem(new ClickableMenuItem("grid.possibleAnswers.new", new ICommand() {
            @Override
            public void execute() {
                // The new answer joins the set only inside the save command, so it is not added
                // unless that command runs.
                final IPossibleAnswer answer = new QLFPossibleAnswer();
                final QLFPossibleAnswerModalPanel modalPanel = new QLFPossibleAnswerModalPanel(new TranslatableLabel("modalPanel.possibleAnswers.title.new"), answer, false);
                modalPanel.setSaveCommand(new SavePossibleAnswerCommand(answer) {
                    @Override
                    public void execute() {
                        ((ISetOfPossibleAnswers) getQuestionDTO().getExpectedFormatForAnswer()).addPossibleAnswer(getAnswer());
                        // The answer is added before notifying. Listeners that read
                        // getSortedPossibleAnswers, such as the connections strategy's default
                        // dropdown, therefore already see it.
                        notifyStructureChange(new PossibleAnswersChangedAction());
                        answers.setObjectCollection(((ISetOfPossibleAnswers) getQuestionDTO().getExpectedFormatForAnswer()).getSortedPossibleAnswers());
                        answersGrid.setModelChanged(true);
                    }
                });
                showModalPanel(modalPanel, new ControlReference((CControl) answersGrid));
            }
        }, false));
            gridBottomMenu.addMenuItem(new ClickableMenuItem("grid.possibleAnswers.edit", new ICommand() {
                @Override
                public void execute() {
                    // One modal panel is created and shown for each selected row, in selection
                    // order. With no selection nothing happens.
                    if (answers.getSelectedRows() != null && answers.getSelectedRows().size() > 0) {
                        for (int i = 0; i < answers.getSelectedRows().size(); i++) {
                            final IPossibleAnswer answer = (IPossibleAnswer) ((IMGridRow) answers.getSelectedRows().get(i)).getObject();
                            // The panel title is the answer's own title in the current language of
                            // "qlf-module". The third argument is true here, whereas it is false
                            // for a new answer.
                            final QLFPossibleAnswerModalPanel modalPanel = new QLFPossibleAnswerModalPanel(new TranslatableLabel(answer.getTitle(), LanguageUtil.getInstance().getCurrentLanguage("qlf-module")), answer, true);
                            modalPanel.setSaveCommand(new SavePossibleAnswerCommand(answer) {
                                @Override
                                public void execute() {
                                    // The panel's answer is added only when the set does not
                                    // already contain it (by equals). An edited answer that is
                                    // already in the set is therefore changed in place and not
                                    // duplicated.
                                    if (!((ISetOfPossibleAnswers) getQuestionDTO().getExpectedFormatForAnswer()).getPossibleAnswers().contains(modalPanel.getPossibleAnswer())) {
                                        ((ISetOfPossibleAnswers) getQuestionDTO().getExpectedFormatForAnswer()).addPossibleAnswer(modalPanel.getPossibleAnswer());
                                    }
                                    // The notification is sent even when nothing was added,
                                    // because an edited title can change the options shown
                                    // elsewhere.
                                    notifyStructureChange(new PossibleAnswersChangedAction());
                                    answers.setObjectCollection(((ISetOfPossibleAnswers) getQuestionDTO().getExpectedFormatForAnswer()).getSortedPossibleAnswers());
                                    answersGrid.setModelChanged(true);
                                }
                            });
                            showModalPanel(modalPanel, new ControlReference((CControl) answersGrid));
                        }
                    }
                }
            }, false));
            gridBottomMenu.addMenuItem(new ClickableMenuItem("grid.possibleAnswers.up", new ICommand() {
                @Override
                public void execute() {
                    // moveUp is applied to each selected answer in selection order, and the grid
                    // is reloaded after every move. Reordering sends no
                    // PossibleAnswersChangedAction, unlike add, edit and delete.
                    if (answers.getSelectedRows() != null && answers.getSelectedRows().size() > 0) {
                        for (int i = 0; i < answers.getSelectedRows().size(); i++) {
                            IPossibleAnswer answer = (IPossibleAnswer) ((IMGridRow) answers.getSelectedRows().get(i)).getObject();
                            ((ISetOfPossibleAnswers) getQuestionDTO().getExpectedFormatForAnswer()).moveUp(answer);
                            answers.setObjectCollection(((ISetOfPossibleAnswers) getQuestionDTO().getExpectedFormatForAnswer()).getSortedPossibleAnswers());
                            answersGrid.setModelChanged(true);
                        }
                    }
                }
            }, false));
            gridBottomMenu.addMenuItem(new ClickableMenuItem("grid.possibleAnswers.down", new ICommand() {
                @Override
                public void execute() {
                    // Same as up, but calling moveDown on each selected answer in selection order.
                    if (answers.getSelectedRows() != null && answers.getSelectedRows().size() > 0) {
                        for (int i = 0; i < answers.getSelectedRows().size(); i++) {
                            IPossibleAnswer answer = (IPossibleAnswer) ((IMGridRow) answers.getSelectedRows().get(i)).getObject();
                            ((ISetOfPossibleAnswers) getQuestionDTO().getExpectedFormatForAnswer()).moveDown(answer);
                            answers.setObjectCollection(((ISetOfPossibleAnswers) getQuestionDTO().getExpectedFormatForAnswer()).getSortedPossibleAnswers());
                            answersGrid.setModelChanged(true);
                        }
                    }
                }
            }, false));

            gridBottomMenu.addMenuItem(new ClickableMenuItem("grid.possibleAnswers.delete", new ICommand() {
                @Override
                public void execute() {
                    // Each selected answer is removed from the set. Its SELECTED consequences are
                    // then removed from the question by the visitor, and the default is cleared if
                    // it was this answer.
                    if (answers.getSelectedRows() != null && answers.getSelectedRows().size() > 0) {
                        for (int i = 0; i < answers.getSelectedRows().size(); i++) {
                            IPossibleAnswer answer = (IPossibleAnswer) ((IMGridRow) answers.getSelectedRows().get(i)).getObject();
                            ((ISetOfPossibleAnswers) getQuestionDTO().getExpectedFormatForAnswer()).removePossibleAnswer(answer);
                            getQuestion().accept(new RemoveConsequenceQuestionVisitor(AnswerConsequenceType.SELECTED, answer, null, getQuestionDTO()));
                            // For example, deleting answer A while A is the default sets the
                            // default to null before PossibleAnswersChangedAction goes out, so
                            // listeners never see a default that is no longer in the set. The
                            // setter is reached through the concrete QLFSetOfPossibleAnswers type.
                            if((answer).equals(((ISetOfPossibleAnswers) getQuestionDTO().getExpectedFormatForAnswer()).getDefaultValue())) {
                                ((QLFSetOfPossibleAnswers) getQuestionDTO().getExpectedFormatForAnswer()).setDefaultValue(null);
                            }
                            // A deleted answer causes two notifications: this
                            // PossibleAnswersChangedAction, and a StructureChangeAction sent to
                            // the trigger units after the grid is reloaded, with chapterUnit cast
                            // to ITriggerUnit for that call.
                            notifyStructureChange(new PossibleAnswersChangedAction());
                            answers.setObjectCollection(((ISetOfPossibleAnswers) getQuestionDTO().getExpectedFormatForAnswer()).getSortedPossibleAnswers());
                            answersGrid.setModelChanged(true);
                            ((ITriggerUnit) chapterUnit).notifyUnits(new StructureChangeAction());
                        }
                    }
                }
            }, false));

        // The menu is attached to the grid model, not to the CGrid control.
        answers.setBottomMenu(gridBottomMenu);
        getChapterControl().addControl((CMControl) answersGrid);

        addAllowMultipleAnswersControl();
        getChapterControl().addControl((CMControl) new CSeparatorImpl());
        // Seven empty labels are placed between the separator and the repetition controls.
        // Changing the count shifts where those controls land in the chapter container.
        for (int i = 0; i < 7; i++) {
            getChapterControl().addControl((CMControl) new CLabelImpl());
        }
        addMinMaxRepetiotionsControls();
    }

    private void showModalPanel(QLFPossibleAnswerModalPanel modalPanel, IViewComponentReference focusTargetComponentOnClose) {
        // The panel is opened in the form panel found from the chapter control, and the given
        // reference is passed as the component to focus when the panel closes.
        modalPanel.show(ControlUtility.findFormPanel(getChapterControl()), focusTargetComponentOnClose);
    }
}
