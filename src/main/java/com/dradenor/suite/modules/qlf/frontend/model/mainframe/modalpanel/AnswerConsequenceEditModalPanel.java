/*
 * Modal panel for creating or editing one answer consequence of a question's answer constraint:
 * the user picks the triggering answer and sets score, attention and KO. The constructor stores
 * its inputs and calls initAnswers, which builds the dropdown options and preselects the one
 * matching the wrapper. initControlsContainer lays out the controls and initButtons adds the
 * toolbar. Score and flags are bound straight to the wrapper's consequence, while the chosen
 * answer and region reach the wrapper only when a save button runs, before the optional save
 * command and closing. Save-and-new then opens a fresh panel sharing that save command.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.modalpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.util.IPositionable;
import com.dradenor.suite.kernel.util.PositionComparator;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CRegionSingleSelectImpl;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFAnswerConstraint;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFPossibleAnswer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFPossibleObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.enums.AnswerConsequenceType;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAnswerConstraint;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleAnswer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.ISetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.question.enums.BusinessClass;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.modalpanel.commands.ConsequenceSaveCommand;
import com.dradenor.suite.modules.qlf.frontend.model.wrappers.AnswerConsequenceWrapper;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.model.components.subtab.SubBox;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AddToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.validator.NumberValidator;

public class AnswerConsequenceEditModalPanel extends SubBox {

    QLFAnswerConstraint constraint;
    AnswerConsequenceWrapper consequenceWrapper;
    /**
     * Dropdown options in display order, built once by initAnswers.
     */
    ArrayList<AnswerWrapper> answers;
    /**
     * Option preselected in the dropdown; it stays null if no option matches the wrapper's type
     * and selection.
     */
    AnswerWrapper chosenAnswer;
    ConsequenceSaveCommand saveCommand;
    CDropDown<AnswerWrapper> answerDropDown;
    CRegionSingleSelectImpl regionSingleSelect;
    /**
     * Replaced by the constructor's mode; EDIT makes the answer dropdown read-only and loads the
     * stored region, NEW adds the save-and-new button.
     */
    ModalPanelMode mode = ModalPanelMode.NEW;

    private NServiceRegister nServiceRegister;
    /**
     * Optional callbacks handed to the region selector and on to panels opened by save-and-new;
     * when null, no restriction is added.
     */
    private IMetaDataSource.RestrictionsCriteriaCallback regionSingleSelectRestrictionsCriteria;
    private IMetaDataSource.RestrictionsCriteriaCallback regionSingleSelectBusinessRuleRestrictionsCriteria;

    public AnswerConsequenceEditModalPanel(AnswerConsequenceWrapper consequenceWrapper, IAnswerConstraint constraint, ModalPanelMode mode, NServiceRegister nServiceRegister) {
        // Delegates with no region restriction callbacks.
        this(consequenceWrapper, constraint, mode, nServiceRegister, null, null);
    }

    public AnswerConsequenceEditModalPanel(AnswerConsequenceWrapper consequenceWrapper, IAnswerConstraint constraint, ModalPanelMode mode, NServiceRegister nServiceRegister, IMetaDataSource.RestrictionsCriteriaCallback regionSingleSelectBusinessRuleRestrictionsCriteria, IMetaDataSource.RestrictionsCriteriaCallback regionSingleSelectRestrictionsCriteria) {

        this.consequenceWrapper = consequenceWrapper;
        // The constraint must be a QLFAnswerConstraint, or this cast throws ClassCastException.
        this.constraint = (QLFAnswerConstraint) constraint;
        this.mode = mode;
        this.nServiceRegister = nServiceRegister;
        this.regionSingleSelectBusinessRuleRestrictionsCriteria = regionSingleSelectBusinessRuleRestrictionsCriteria;
        this.regionSingleSelectRestrictionsCriteria = regionSingleSelectRestrictionsCriteria;

        // Any mode other than NEW gets the edit title.
        if (mode.equals(ModalPanelMode.NEW)) {
            setTitle(new TranslatableLabel("answer.consequence.modal.panel.new"));
        }
        else {
            setTitle(new TranslatableLabel("answer.consequence.modal.panel.edit"));
        }
        initAnswers();
    }

    /**
     * Builds options in a fixed order: the no-answer entry, then an exact-region entry for region
     * object selections, then either the constraint's possible answers sorted by position or one
     * any-answer entry. Example: a set of three possible answers that is not a region selection
     * gives four options, with no-answer first.
     */
    private void initAnswers() {
        this.answers = new ArrayList<AnswerWrapper>();
        // The label is translated once here, so the option keeps that text for the panel's life.
        AnswerWrapper noAnswer = new AnswerWrapper(new TranslatableLabel("qlf.question.masterdata.consequence.no.answer").getTranslation(), AnswerConsequenceType.EMPTY);
        answers.add(noAnswer);
        if (consequenceWrapper.getType().equals(AnswerConsequenceType.EMPTY)) {
            chosenAnswer = noAnswer;
        }

        if ((constraint instanceof IObjectSelection) && ((IObjectSelection) constraint).getTypeOfSelectedObject().equals(BusinessClass.REGION)) {
            AnswerWrapper exactAnswer = new AnswerWrapper(new TranslatableLabel("qlf.question.masterdata.consequence.exact.answer").getTranslation(), AnswerConsequenceType.EXACT);
            answers.add(exactAnswer);
            if (consequenceWrapper.getType().equals(AnswerConsequenceType.EXACT)) {
                chosenAnswer = exactAnswer;
            }
        }

        if (constraint instanceof ISetOfPossibleAnswers) {

            List<AnswerWrapper> sortedPossibleAnswers = new ArrayList<AnswerWrapper>();

            // A possible answer is preselected only when the wrapper's type is SELECTED and its
            // selection equals that answer.
            for (IPossibleAnswer ans : ((ISetOfPossibleAnswers) constraint).getPossibleAnswers()) {
                AnswerWrapper selectedAnswer = new AnswerWrapper((QLFPossibleAnswer) ans);
                sortedPossibleAnswers.add(selectedAnswer);
                if (consequenceWrapper.getSelection() != null) {
                    if (consequenceWrapper.getType().equals(AnswerConsequenceType.SELECTED) && consequenceWrapper.getSelection().equals(ans)) {
                        chosenAnswer = selectedAnswer;
                    }
                }
            }
            // Only these wrappers are sorted, because getPosition reads the wrapped possible
            // answer, which only wrappers built from one carry.
            Collections.sort(sortedPossibleAnswers, new PositionComparator());
            answers.addAll(sortedPossibleAnswers);
        }
        else {
            AnswerWrapper anyAnswer = new AnswerWrapper(new TranslatableLabel("qlf.question.masterdata.consequence.any.answer").getTranslation(), AnswerConsequenceType.FILLED);
            answers.add(anyAnswer);
            if (consequenceWrapper.getType().equals(AnswerConsequenceType.FILLED)) {
                chosenAnswer = anyAnswer;
            }
        }

    }

    /**
     * Calls initButtons first, then builds the two-column form: the answer dropdown and region
     * selector on the left, score and flags on the right.
     */
    protected void initControlsContainer() {
        initButtons();

        CMAutoControlsContainer<CMControl> controlsContainer = new CDoubleColumnsLayoutImpl();
        this.setControlContainer(controlsContainer);

        CMChapter leftChapter = new CChapterImpl();
        controlsContainer.addControl(leftChapter);


        answerDropDown = new CDropDownImpl();
        answerDropDown.setLabel(new TranslatableLabel("qlf.question.masterdata.consequence.answer"));
        answerDropDown.setAvailableValues(answers);
        // The dropdown offers no empty entry to pick.
        answerDropDown.setAllowedNullSelection(false);
        answerDropDown.setObjectToModel(chosenAnswer);

        // For region selections, the region selector is shown only while the EXACT option is
        // chosen. The toggle is set to run with processing moment IMMEDIATELY.
        if ((constraint instanceof IObjectSelection) && ((IObjectSelection) constraint).getTypeOfSelectedObject().equals(BusinessClass.REGION)) {
            answerDropDown.setOnValueChangedCommand(new ICommand() {
                @Override
                public void execute() {
                    // Runs on a value change, after this method has assigned regionSingleSelect
                    // further down.
                    if (answerDropDown.getObjectFromModel().getType().equals(AnswerConsequenceType.EXACT)) {
                        regionSingleSelect.setState(CControl.ControlState.ACTIVE);
                    }
                    else {
                        regionSingleSelect.setState(CControl.ControlState.INVISIBLE);
                    }
                }
            });
            answerDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        }

        // In edit mode the triggering answer cannot be changed; the other fields are not locked
        // here.
        if (mode.equals(ModalPanelMode.EDIT)) {
            answerDropDown.setState(CControl.ControlState.READONLY);
        }

        answerDropDown.setValueRenderer(new DefaultOptionRenderer<AnswerWrapper>() {
            @Override
            protected String representForDisplaying(AnswerWrapper value) {
                return value.getName();
            }
        });

        leftChapter.addControl(answerDropDown);

        regionSingleSelect = new CRegionSingleSelectImpl();
        regionSingleSelect.setLabel(new TranslatableLabel("qlf.question.masterdata.consequence.region"));
        regionSingleSelect.setRequired(true);

        if (regionSingleSelectRestrictionsCriteria != null) {
            regionSingleSelect.addRestrictionsCriteria(regionSingleSelectRestrictionsCriteria);
        }
        if (regionSingleSelectBusinessRuleRestrictionsCriteria != null) {
            regionSingleSelect.addBusinessRuleRestrictionsCriteria(regionSingleSelectBusinessRuleRestrictionsCriteria);
        }

        leftChapter.addControl(regionSingleSelect);

        // Initial visibility follows the wrapper's stored type. In edit mode with type EXACT, the
        // stored region is loaded by id through the Loader service registered for Region.
        if (!consequenceWrapper.getType().equals(AnswerConsequenceType.EXACT)) {
            regionSingleSelect.setState(CControl.ControlState.INVISIBLE);
        }
        else {
            if (mode.equals(ModalPanelMode.EDIT)) {
                Loader regionLoader = nServiceRegister.getService(Region.class, Loader.class);
                Region region = (Region) regionLoader.load(consequenceWrapper.getPossibleObjectSelection().getObjectId());
                regionSingleSelect.setObjectToModel(region);
            }
        }

        controlsContainer.addControl(new CSeparatorImpl());

        CMChapter rightChapter = new CChapterImpl();
        controlsContainer.addControl(rightChapter);

        CTextField scoreField = new CTextFieldImpl();
        scoreField.setLabel(new TranslatableLabel("answerConsequence.modalPanel.score"));
        // PropertyModel binds score to the consequence object itself, so edits go there directly
        // rather than through the save buttons; attention and KO below are bound the same way.
        scoreField.setModel(new PropertyModel(consequenceWrapper.getConsequence(), "score"));

        // Together these accept 0 through Integer.MAX_VALUE (2147483647) inclusive.
        scoreField.addValidators(NumberValidator.<Long>maximum(Integer.MAX_VALUE));
        scoreField.addValidators(NumberValidator.<Long>minimum(0));

        rightChapter.addControl(scoreField);


        CCheckBox attentionField = new CCheckBoxImpl();
        attentionField.setLabel(new TranslatableLabel("answerConsequence.modalPanel.attention"));
        attentionField.setModel(new PropertyModel(consequenceWrapper.getConsequence(), "attention"));

        rightChapter.addControl(attentionField);


        CCheckBox KOField = new CCheckBoxImpl();
        KOField.setLabel(new TranslatableLabel("answerConsequence.modalPanel.KO"));
        KOField.setModel(new PropertyModel(consequenceWrapper.getConsequence(), "KO"));

        rightChapter.addControl(KOField);
    }

    /**
     * Clears existing buttons first so repeated calls do not add duplicates. Both save buttons
     * copy the dropdown choice into the wrapper: always the type, plus the possible answer for
     * SELECTED, or a new object selection holding the region id and constraint for EXACT.
     */
    protected void initButtons() {
        removeAllButtons();
        this.addButton(new SaveToolbarButton("button.saveClose", new ICommand() {
            public void execute() {
                AnswerWrapper answerWrapper = answerDropDown.getObjectFromModel();
                consequenceWrapper.setType(answerWrapper.getType());
                if (answerWrapper.getType().equals(AnswerConsequenceType.SELECTED)) {
                    consequenceWrapper.setSelection(answerWrapper.getAnswer());
                }
                else if (answerWrapper.getType().equals(AnswerConsequenceType.EXACT)) {
                    IPossibleObjectSelection possibleObjectSelection = new QLFPossibleObjectSelection();
                    // Expects a region in the selector, which is marked required.
                    possibleObjectSelection.setObjectId(regionSingleSelect.getObjectFromModel().getId());
                    possibleObjectSelection.setQuestion((IObjectSelection) constraint);
                    consequenceWrapper.setPossibleObjectSelection(possibleObjectSelection);
                }

                // The save command is optional; without it the wrapper is only updated and the
                // panel closes.
                if (saveCommand != null) {
                    saveCommand.execute();
                }
                AnswerConsequenceEditModalPanel.this.close();
            }
        }, true));

        // Save-and-new is offered only for NEW panels.
        if (mode.equals(ModalPanelMode.NEW)) {
            this.addButton(new AddToolbarButton("button.saveNew", new ICommand() {
                public void execute() {
                    AnswerWrapper answerWrapper = answerDropDown.getObjectFromModel();
                    consequenceWrapper.setType(answerWrapper.getType());
                    if (answerWrapper.getType().equals(AnswerConsequenceType.SELECTED)) {
                        consequenceWrapper.setSelection(answerWrapper.getAnswer());
                    }
                    else if (answerWrapper.getType().equals(AnswerConsequenceType.EXACT)) {
                        IPossibleObjectSelection possibleObjectSelection = new QLFPossibleObjectSelection();
                        possibleObjectSelection.setObjectId(regionSingleSelect.getObjectFromModel().getId());
                        possibleObjectSelection.setQuestion((IObjectSelection) constraint);
                        consequenceWrapper.setPossibleObjectSelection(possibleObjectSelection);
                    }

                    if (saveCommand != null) {
                        saveCommand.execute();
                    }
                    AnswerConsequenceEditModalPanel.this.close();

                    // The next panel gets a fresh wrapper, the same constraint, services and
                    // callbacks, and this save command pointed at the new wrapper. Unlike the save
                    // step above, this part expects saveCommand to be set.
                    IMFormPanel owner = getOwner();
                    AnswerConsequenceWrapper answer = new AnswerConsequenceWrapper();
                    AnswerConsequenceEditModalPanel formModalPanel = new AnswerConsequenceEditModalPanel(answer, constraint, ModalPanelMode.NEW, nServiceRegister, regionSingleSelectBusinessRuleRestrictionsCriteria, regionSingleSelectRestrictionsCriteria);
                    AnswerConsequenceEditModalPanel.this.saveCommand.setAnswerWrapper(answer);
                    formModalPanel.setSaveCommand(AnswerConsequenceEditModalPanel.this.saveCommand);
                    formModalPanel.show(owner);
                }
            }, true));
        }

        // Cancel closes without copying the dropdown choice or region into the wrapper.
        this.addButton(new CancelToolbarButton("button.cancel", new ICommand() {
            public void execute() {
                AnswerConsequenceEditModalPanel.this.close();
            }
        }, false));
    }

    public void setSaveCommand(ConsequenceSaveCommand saveCommand) {
        this.saveCommand = saveCommand;
    }

    /**
     * Dropdown option: a display name and consequence type, plus, for SELECTED entries, the
     * possible answer it stands for.
     */
    private static class AnswerWrapper implements IPositionable {

        String name;
        QLFPossibleAnswer answer;
        AnswerConsequenceType type;

        /**
         * The name is the answer title's translation, and the type is always SELECTED.
         */
        public AnswerWrapper(QLFPossibleAnswer answer) {
            name = answer.getTitle().getTranslation();
            this.answer = answer;
            this.type = AnswerConsequenceType.SELECTED;
        }

        public AnswerWrapper(String name, AnswerConsequenceType type) {
            this.type = type;
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public AnswerConsequenceType getType() {
            return type;
        }

        public QLFPossibleAnswer getAnswer() {
            return answer;
        }

        /**
         * Reads the wrapped answer's position; only wrappers made from a possible answer have one,
         * and only those are sorted.
         */
        @Override
        public Long getPosition()
        {
            return getAnswer().getPosition();
        }
    }
}
