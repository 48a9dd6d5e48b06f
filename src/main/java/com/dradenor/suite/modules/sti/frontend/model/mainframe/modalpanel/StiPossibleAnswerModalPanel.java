/*
 * Edits one StiPossibleAnswer in a modal panel. The title, points, optional comment-mandatory
 * choice and default-step flag are bound through PropertyModel to the answer object itself, so
 * input goes straight into that object rather than into panel fields. Each save-style button
 * closes the panel and then runs the injected save command. The nested SaveCommand adds the answer
 * to its StiSetOfPossibleAnswers in new mode, clears the default-step flag on every other answer
 * when the saved one has it set, and marks the grid as changed. Save & New reuses that same
 * command for a fresh answer shown in a new panel.
 */
package com.dradenor.suite.modules.sti.frontend.model.mainframe.modalpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.sti.domain.StiMultilanguageString;
import com.dradenor.suite.modules.sti.domain.criteria.answerconstraint.StiPossibleAnswer;
import com.dradenor.suite.modules.sti.domain.criteria.answerconstraint.StiSetOfPossibleAnswers;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.base.selectable.renderer.BooleanOptionRenderer;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CMDoubleColumnsChapter;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageField;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageFieldImpl;
import com.dradenor.suite.view.controls.text.number.CNumberField;
import com.dradenor.suite.view.controls.text.number.CNumberFieldImpl;
import com.dradenor.suite.view.model.components.grid.simple.SimpleCollectionGrid;
import com.dradenor.suite.view.model.components.subtab.SubBox;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AddToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;
import com.dradenor.suite.view.wicket.utils.validators.MultiLanguageStringMaximumLengthValidator;

import java.util.Arrays;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.RangeValidator;

public class StiPossibleAnswerModalPanel extends SubBox {

    public static final String NEW_LABEL = "modalPanel.stiPossibleAnswer.addNew.title";
    public static final String EDIT_LABEL = "modalPanel.stiPossibleAnswer.edit.title";
    
    
    private StiPossibleAnswer possibleAnswer;
    private ICommand onSaveCommand;
    private ICommand onCancelCommand;
    
    //whether the comment-mandatory option is shown
    boolean allowComment = true;
    
    /**
     * The answer and allowComment are stored before the buttons and controls are built, because
     * every control's model captures the answer object at build time and the comment drop-down is
     * built only when allowComment is true.
     */
    public StiPossibleAnswerModalPanel( TranslatableLabel title, StiPossibleAnswer possibleAnswer, boolean allowComment) {
        super.setTitle(title);
        this.possibleAnswer = possibleAnswer;
        this.allowComment = allowComment;
        initButtons();
        initControlsContainer();
    }    
       

    public StiPossibleAnswer getPossibleAnswer() {
        return possibleAnswer;
    }

    /**
     * Replacing the answer here does not rebind controls that are already built; they keep reading
     * and writing the object passed to the constructor.
     */
    public void setPossibleAnswer(StiPossibleAnswer possibleAnswer) {
        this.possibleAnswer = possibleAnswer;
    }

    public ICommand getOnSaveCommand() {
        return onSaveCommand;
    }

    public void setOnSaveCommand(ICommand onSaveCommand) {
        this.onSaveCommand = onSaveCommand;
    }

    public ICommand getOnCancelCommand() {
        return onCancelCommand;
    }

    public void setOnCancelCommand(ICommand onCancelCommand) {
        this.onCancelCommand = onCancelCommand;
    }
    
    
    
    /**
     * Builds a single-column layout holding one double-column chapter, and every input control is
     * added to that chapter.
     */
    protected void initControlsContainer() {
        CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);

        CMDoubleColumnsChapter<CMControl> chapter = new CDoubleColumnsChapterImpl();
        chapter.setLabelKey("modalPanel.stiPossibleAnswer.chapter.title");
        controlsContainer.addControl(chapter);
        
        //TITLE
        CSmartMultiLanguageField titleField = new CSmartMultiLanguageFieldImpl(StiMultilanguageString.class);
        titleField.setLabelKey("modalPanel.stiPossibleAnswer.title");
        titleField.setModel(new PropertyModel(this.getPossibleAnswer(), "title"));
        // The title is required and must also pass a maximum-length check of 2000.
        titleField.addValidators(
                new MultiLanguageStringMaximumLengthValidator(2000));
        chapter.addControl(titleField);
        titleField.setRequired(true);
        
        //POINTS
        CNumberField<Long> pointsField = new CNumberFieldImpl();
        pointsField.setLabelKey("modalPanel.stiPossibleAnswer.points");
        pointsField.setModel(new PropertyModel(this.getPossibleAnswer(), "points"));
        pointsField.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getPossibleAnswer(), "points"));
        // Wicket's RangeValidator bounds are inclusive, so 0 and 100 points are accepted and 101
        // is rejected.
        pointsField.addValidators(new RangeValidator(0l, 100l));
        chapter.addControl(pointsField);
        pointsField.setRequired(true);

        chapter.addControl(new CSeparatorImpl());
      
        //COMMENT MANDATORY
        if (allowComment) {
            // When allowComment is false, no control touches mustComment, so the answer keeps
            // whatever value it already holds.
            CDropDown<Boolean> commentDropDown = new CDropDownImpl();
            commentDropDown.setLabelKey("modalPanel.stiPossibleAnswer.mustComment");
            commentDropDown.setModel(new PropertyModel(this.getPossibleAnswer(), "mustComment"));
            commentDropDown.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getPossibleAnswer(), "mustComment"));
            // Only true and false are offered and an empty selection is disallowed, so the user
            // has to choose one of the two.
            commentDropDown.setAvailableValues(Arrays.asList(new Boolean[]{true, false}));
            commentDropDown.setAllowedNullSelection(false);
            commentDropDown.setValueRenderer(
                    new BooleanOptionRenderer("modalPanel.stiPossibleAnswer.mustComment.mandatory",
                    "modalPanel.stiPossibleAnswer.mustComment.optional"));
            chapter.addControl(commentDropDown);
        }
        
        //DEFAULT STEP
        CCheckBox defaultStepCheckBox = new CCheckBoxImpl();
        // This flag is made exclusive across the set only later, when SaveCommand.execute clears
        // it on the other answers.
        defaultStepCheckBox.setLabelKey("modalPanel.stiPossibleAnswer.defaultStep");
        defaultStepCheckBox.setModel(new PropertyModel(this.getPossibleAnswer(), "defaultStep"));
        defaultStepCheckBox.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getPossibleAnswer(), "defaultStep"));
        chapter.addControl(defaultStepCheckBox);
    }
    
    private void initButtons() {
        // Any buttons already on the panel are removed first, so the panel shows just the three
        // buttons added below.
        removeAllButtons();

        addButton(new SaveToolbarButton("button.saveClose",
                //Save & Close
                new ICommand() {
                    @Override
                    public void execute() {
                        // The panel closes before the save command runs; with no save command set,
                        // the button simply closes the panel.
                        close();
                        if (getOnSaveCommand() != null) {
                            getOnSaveCommand().execute();
                        }
                    }
                }, true));

        addButton(new AddToolbarButton("button.saveNew",
                //Save & New
                new ICommand() {
                    @Override
                    public void execute() {
                        // The current answer is saved first, exactly as Save & Close does, before
                        // a fresh answer and panel are prepared.
                        close();
                        if (getOnSaveCommand() != null) {
                            getOnSaveCommand().execute();
                        }
                        //create new possible answers object
                        StiPossibleAnswer newAnswer = new StiPossibleAnswer();
                        StiPossibleAnswerModalPanel formModalPanel = new StiPossibleAnswerModalPanel(new TranslatableLabel(NEW_LABEL), newAnswer, allowComment);
                        //bind save command with new possible answer
                        SaveCommand saveCommand = (SaveCommand) getOnSaveCommand();
                        saveCommand.setAnswer(newAnswer);
                        saveCommand.setMode(SaveCommand.NEW_MODE);
                        // Only the save command is carried over; the new panel has no cancel
                        // command.
                        formModalPanel.setOnSaveCommand(saveCommand);
                        formModalPanel.show(getOwner());
                    }
                }, true));
        
        Button cancelButton = new CancelToolbarButton("button.cancel", 
                //"Cancel"
                new ICommand() {
                    @Override
                    public void execute() {
                        close();
                        if (getOnCancelCommand() != null) {
                            getOnCancelCommand().execute();
                        }
                    }
                }, true);
        // Cancel, unlike the two save buttons, is flagged not to process the form on submit.
        cancelButton.setShouldProcessFormOnSubmit(false);

        addButton(cancelButton);
    }
    
    
    /**
     * Save command shared by the panel and the panels opened with Save & New. It holds the target
     * set, the answer being saved, the collection grid model and the grid control.
     */
    public static class SaveCommand implements ICommand {
        
        /**
         * The mode is a plain boolean: false means new and true means edit, and the mode field
         * starts as NEW_MODE.
         */
        public static final boolean NEW_MODE = false;
        
        public static final boolean EDIT_MODE = true;
        
        private StiPossibleAnswer answer;
        
        private StiSetOfPossibleAnswers setOfPossibleAnswers;
        
        private SimpleCollectionGrid<StiPossibleAnswer> answers;
        
        private CGrid answersGrid;
        
        //NEW_MODE adds the answer to the set, EDIT_MODE only updates the existing one
        private boolean mode = NEW_MODE;
        
        public SaveCommand(StiSetOfPossibleAnswers setOfPossibleAnswers,
            StiPossibleAnswer answer, SimpleCollectionGrid<StiPossibleAnswer> answers, CGrid answersGrid,
                boolean mode) {
            this.setOfPossibleAnswers = setOfPossibleAnswers;
            this.answer = answer;
            this.answers = answers;
            this.answersGrid = answersGrid;
            this.mode = mode;
        }
        
        public void setMode(boolean mode) {
            this.mode = mode;
        }
        
        /**
         * Lets Save & New retarget this command at the newly created answer without building a new
         * command.
         */
        public void setAnswer(StiPossibleAnswer answer) {
            this.answer = answer;
        }
        
        @Override
        public void execute() {
            //if new item -> add onto parent
            if (mode == NEW_MODE) {
                // After the add, the grid's collection is reset from the set so the new row is
                // displayed.
                setOfPossibleAnswers.addPossibleAnswer(answer);
                //refresh the grid with the updated collection
                answers.setObjectCollection(setOfPossibleAnswers.getPossibleAnswers());
            }
            // Example: the set holds A with the default flag and B without it. Saving B with the
            // flag set clears it on A, leaving B as the only default. Saving an answer without the
            // flag leaves the others untouched.
            if(answer.isDefaultStep()) {
                //in this case, switch all checkboxes to false except current possibleAnswer
                for (StiPossibleAnswer possibleAnswer : setOfPossibleAnswers.getPossibleAnswers()) {
                    // Answers are compared by identity, so only the exact object being saved keeps
                    // its flag.
                    if(possibleAnswer!=answer)
                            possibleAnswer.setDefaultStep(false);
                }   
            }

            answersGrid.setModelChanged(true);//do not touch even though it looks like it does nothing
        }
    }
    
}
