/*
 * A modal form for editing one approval status of a requirement, with a required value drop-down
 * and required minimum and maximum score fields. All fields are bound to a copy of the status, so
 * the original changes only after validateAndSave passes three checks: minimum below maximum, no
 * repeated value (new entries only), and no range overlap with the requirement's other statuses. A
 * successful save closes the panel, writes the copy back, adds the status to the requirement if it
 * is absent, and runs the optional save command. Outside edit mode, a save-and-new button saves
 * and then opens a fresh panel for the same requirement.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.modalpanel;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.qlf.domain.process.approval.ApprovalStatus;
import com.dradenor.suite.modules.qlf.domain.process.approval.Requirement;
import com.dradenor.suite.modules.qlf.domain.process.approval.enums.ApprovalStatusValue;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.model.components.subtab.SubBox;
import com.dradenor.suite.view.model.controls.button.base.IMButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AddToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.NumberValidator;

/**
 * Modal panel to edit approval status of requirement
 *
 */
//CHECKSTYLE:OFF
public class ApprovalStatusModalPanel extends SubBox {

    protected ICommand saveCommand;
    protected ApprovalStatus status;
    /**
     * Working copy that the form models read and write; the original is untouched when the user
     * cancels or a check throws.
     */
    protected ApprovalStatus statusCopy;
    protected Requirement requirement;
    /**
     * The requirement's statuses as read at construction; used by the duplicate and overlap
     * checks.
     */
    protected Set<ApprovalStatus> statuses;
    /**
     * When true, the save-and-new button is left out and the duplicate-value check is skipped.
     */
    protected boolean editMode = false;

    public ApprovalStatusModalPanel(TranslatableLabel title, ApprovalStatus status) {
        this(title, status, false);
    }

    public ApprovalStatusModalPanel(TranslatableLabel title, ApprovalStatus status, boolean editMode) {
        setTitle(title);
        this.status = status;
        // The copy must exist before createControlContainer runs, because every PropertyModel is
        // bound to it.
        this.statusCopy = (ApprovalStatus) status.copy();
        this.requirement = status.getRequirement();
        // The status must already carry a requirement, otherwise this line and the one above throw
        // a NullPointerException.
        this.statuses = status.getRequirement().getApprovalStatuses();
        this.editMode = editMode;
        // Runs last because the controls bind to statusCopy and createButtons reads editMode.
        initControlsContainer();
    }

    protected void initControlsContainer() {
        setControlContainer(createControlContainer());
        setButtons(createButtons());
    }

    @SuppressWarnings("unchecked")
    protected IMControlContainer createControlContainer() {
        CMAutoControlsContainer<CMControl> controlsContainer = new CDoubleColumnsLayoutImpl();

        CMChapter<CMControl> mainChapter = new CChapterImpl();
        controlsContainer.addControl(mainChapter);

        CDropDown<ApprovalStatusValue> statusField = new CDropDownImpl();
        statusField.setLabelKey("modalPanel.approvalStatus.mainChapter.textField");
        statusField.setModel(new PropertyModel(statusCopy, "value"));
        statusField.setRequired(true);
        statusField.setAllowedNullSelection(false);
        // Every enum constant is offered, including values other statuses already use; repeats are
        // caught only at save time.
        statusField.setAvailableValues(Arrays.asList(ApprovalStatusValue.values()));
        statusField.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        mainChapter.addControl(statusField);

        controlsContainer.addControl(new CSeparatorImpl());

        CMChapter<CMControl> additionalChapter = new CChapterImpl();
        controlsContainer.addControl(additionalChapter);
        CTextField<Integer> minPercentageField = new CTextFieldImpl<>();
        minPercentageField.setLabelKey("modalPanel.approvalStatus.mainChapter.minScore");
        // Each field validator sees only its own value, so the rule that the minimum is below the
        // maximum is enforced in validateAndSave.
        minPercentageField.addValidators(NumberValidator.range(0, Integer.MAX_VALUE));
        minPercentageField.setModel(new PropertyModel<>(statusCopy, "minScore"));
        additionalChapter.addControl(minPercentageField);
        minPercentageField.setRequired(true);

        CTextField<Integer> maxPercentageField = new CTextFieldImpl<>();
        maxPercentageField.setLabelKey("modalPanel.approvalStatus.mainChapter.maxScore");
        maxPercentageField.addValidators(NumberValidator.range(1, Integer.MAX_VALUE));
        maxPercentageField.setModel(new PropertyModel<>(statusCopy, "maxScore"));
        additionalChapter.addControl(maxPercentageField);
        maxPercentageField.setRequired(true);
        return controlsContainer;
    }

    protected List<IMButton> createButtons() {
        List<IMButton> resultButtons = new ArrayList<>();
        resultButtons.add(new SaveToolbarButton("button.saveClose", new ICommand() {
            @Override
            public void execute() {
                validateAndSave();
            }
        }, true));
        // Save-and-new is offered only when creating a status, not when editing one.
        if (!this.editMode) {
            resultButtons.add(new AddToolbarButton("button.saveNew", new ICommand() {
                @Override
                public void execute() {
                    // If validation throws here, the rest of this command is skipped and no new
                    // panel opens.
                    validateAndSave();

                    IMFormPanel owner = getOwner();
                    ApprovalStatus new_status = new ApprovalStatus();
                    // The new status gets the same requirement because the constructor reads the
                    // status set from it.
                    new_status.setRequirement(requirement);
                    ApprovalStatusModalPanel modalPanel = new ApprovalStatusModalPanel(new TranslatableLabel("modalPanel.approvalStatuses.title.new"), new_status);
                    if (saveCommand != null) {
                        modalPanel.setSaveCommand(saveCommand);
                    }

                    modalPanel.show(owner);
                }
            }, true));
        }
        resultButtons.add(new CancelToolbarButton("button.cancel", new ICommand() {
            @Override
            public void execute() {
                close();
            }
        }, true).setShouldProcessFormOnSubmit(false));
        return resultButtons;
    }

    private void validateAndSave() {
        // Equal bounds are rejected too: a minimum of 50 with a maximum of 50 throws.
        if (this.statusCopy.getMinScore() >= this.statusCopy.getMaxScore()) {
            throw new ValidationBusinessException(new TranslatableLabel("MinMaxValidator.approvalStatus.points.comment"));
        }
        if (!this.editMode && statusAlreadyAdded(statusCopy)) {
            throw new ValidationBusinessException(new TranslatableLabel("exception.approvalStatus.value.exists"));
        }
        // The original is only written to after all three checks have passed.
        if (!this.areRangesOverlapped()) {
            close();
            updateStatusFromCopy();

            // Set.contains keeps an edited status from being added a second time, so it relies on
            // ApprovalStatus equality.
            if (!this.requirement.getApprovalStatuses().contains(status)) {
                this.requirement.getApprovalStatuses().add(status);
            }
            if (saveCommand != null) {
                saveCommand.execute();
            }
        } else {
            throw new ValidationBusinessException(new TranslatableLabel("OverlapValidator.approvalStatus.comment"));
        }
    }
    
    private boolean statusAlreadyAdded(ApprovalStatus status){
        if(statuses != null){
            for(ApprovalStatus existingStatus : statuses){
                // A duplicate is a different status with the same value; the equals test keeps a
                // status from matching itself.
                if(existingStatus.getValue().equals(status.getValue()) && !existingStatus.equals(status)){
                    return true;
                }
            }
        } else {
            return false;
        }  
        return false;
    }

    /**
     * A status overlaps when its minimum lies in [copyMin, copyMax), its maximum in (copyMin,
     * copyMax), or it spans the whole copy range. So ranges that only touch are allowed: an
     * existing 0–50 against a new 50–100 passes. An existing 20–60 against 50–100 fails, because
     * 60 lies in (50, 100).
     */
    protected boolean areRangesOverlapped() {
        if (statuses != null) {
            for (ApprovalStatus approvalStatus : statuses) {
                // Uses reference identity to skip the status being edited, so its own stored range
                // cannot count as a conflict.
                if (approvalStatus == status) {
                    continue;
                }
                int min = approvalStatus.getMinScore();
                int max = approvalStatus.getMaxScore();
                if ((min >= this.statusCopy.getMinScore() && min < this.statusCopy.getMaxScore())
                        || (max > this.statusCopy.getMinScore() && max < this.statusCopy.getMaxScore())
                        || (min <= this.statusCopy.getMinScore() && max >= this.statusCopy.getMaxScore())) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    public void setSaveCommand(ICommand saveCommand) {
        this.saveCommand = saveCommand;
    }

    /**
     * Only the maximum, minimum and value are carried from the copy to the original.
     */
    private void updateStatusFromCopy() {
        if (statusCopy != null) {
            this.status.setMaxScore(statusCopy.getMaxScore());
            this.status.setMinScore(statusCopy.getMinScore());
            this.status.setValue(statusCopy.getValue());
        }
    }

}
