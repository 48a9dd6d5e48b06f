/*
 * Builds a modal panel where the user picks one criterion. The select is bound to this panel's
 * criterion field through a Wicket property model. The edit flag passed to the constructor decides
 * whether the select is editable and which toolbar buttons appear. In edit mode, the save buttons
 * close the panel and then run the caller's save command. Otherwise the select is read-only, and
 * both buttons only close the panel. Callers read the outcome through getCriterion and isShowNew.
 */
package com.dradenor.suite.modules.cla.frontend.model.mainframe.content.modalpanel;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCriterion;
import com.dradenor.suite.modules.cla.frontend.controls.select.single.ClaCriterionSingleSelect;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.model.components.subtab.SubBox;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AddToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;

import org.apache.wicket.model.PropertyModel;

public class ClaCriterionModalPanel extends SubBox {

    /**
     * Supplied through setSaveCommand and run by both edit-mode save buttons, always after the
     * panel has been closed.
     */
    private ICommand saveCommand;
    private ClaCriterion criterion;
    /**
     * Set to true only by the save-and-new button, before the save command runs, so that command
     * can query isShowNew.
     */
    private boolean isShowNew;
    private boolean isEdit;
    /**
     * Optional restriction on the choices the select offers. It is read only in
     * initControlsContainer, so it has an effect only if it is set before that method runs.
     */
    private IMetaDataSource.RestrictionsCriteriaCallback alreadyAddedCriteriaCallback;

    public ClaCriterionModalPanel(boolean edit) {
        this.isEdit = edit;
    }

    @Override
    protected void initControlsContainer() {
        initButtons();
        // The two-column chapter is cast to the generic container type so that controls can be
        // added to it and it can be registered as this panel's container.
        CMAutoControlsContainer<CMControl> controlsContainer = (CMAutoControlsContainer) new CDoubleColumnsChapterImpl();
        setControlContainer(controlsContainer);

        ClaCriterionSingleSelect criterionSingleSelect = new ClaCriterionSingleSelect();
        // PropertyModel reads and writes this panel's criterion property, so a selection ends up
        // in the field that getCriterion returns and setCriterion pre-fills.
        criterionSingleSelect.setModel(new PropertyModel<ClaCriterion>(this, "criterion"));
        // Outside edit mode the criterion is shown but cannot be changed.
        if (!isEdit) {
            criterionSingleSelect.setState(CControl.ControlState.READONLY);
        }
        if (alreadyAddedCriteriaCallback != null) {
            criterionSingleSelect.addRestrictionsCriteria(alreadyAddedCriteriaCallback);
        }
        controlsContainer.addControl(criterionSingleSelect);
        criterionSingleSelect.setLabelKey("criterionModalPanel.criterion");
        criterionSingleSelect.setRequired(true);
    }

    private void initButtons() {
        if (isEdit) {
            addButton(new SaveToolbarButton("button.saveClose", new ICommand() {
                @Override
                public void execute() {
                    ClaCriterionModalPanel.this.close();
                    saveCommand.execute();
                }
            }, true));
            // Behaves like save-and-close, but it raises isShowNew first, so the save command can
            // already see the flag when it runs.
            addButton(new AddToolbarButton("button.saveNew", new ICommand() {
                @Override
                public void execute() {
                    ClaCriterionModalPanel.this.close();
                    isShowNew = true;
                    saveCommand.execute();
                }
            }, true));
            addButton(new CancelToolbarButton("button.cancel", new ICommand() {
                @Override
                public void execute() {
                    ClaCriterionModalPanel.this.close();
                }
            }, true));
        } else {
            // Nothing can change outside edit mode, so save only closes the panel, exactly like
            // cancel, and the save command is never run.
            addButton(new SaveToolbarButton("button.saveClose", new ICommand() {
                @Override
                public void execute() {
                    ClaCriterionModalPanel.this.close();
                }
            }, true));
            addButton(new CancelToolbarButton("button.cancel", new ICommand() {
                @Override
                public void execute() {
                    ClaCriterionModalPanel.this.close();
                }
            }, true));
        }
    }

    public void setAlreadyAddedCriteriaRestriction(IMetaDataSource.RestrictionsCriteriaCallback alreadyAddedCriteriaCallback) {
        this.alreadyAddedCriteriaCallback = alreadyAddedCriteriaCallback;
    }

    public void setSaveCommand(ICommand saveCommand) {
        this.saveCommand = saveCommand;
    }

    public ClaCriterion getCriterion() {
        return criterion;
    }

    public void setCriterion(ClaCriterion criterion) {
        this.criterion = criterion;
    }

    public boolean isShowNew() {
        return isShowNew;
    }
}
