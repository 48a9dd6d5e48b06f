/*
 * Wizard form panel over a DTO form reference and its persistence handler. Closing goes through
 * onClose, which calls only the handler's onClose; isChanged is always false, and the title stays
 * as given, since initTitle does nothing and setTitle is final and ignored. The toolbar is rebuilt
 * after each box mode switch, through a strategy created lazily. It is not rebuilt on sub-tab
 * clicks, because the container is plain. At init, sub-tabs not in EDIT mode that are next-steps
 * boxes or wizard toolbar handlers are locked but unlockable. Draft saving always throws, and the
 * panel opts out of open-object tracking.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard;

import com.dradenor.suite.common.exception.infrastructure.InitializationException;
import com.dradenor.suite.common.exception.infrastructure.UnsupportedException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons.ToolbarButtonUtil;
import com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons.formpanel.IDtoWizardToolbarButtonHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.DtoAbstractDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.IFormPanelStandardPersistenceHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.dto.IDomainObjectFormReference;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.INextStepsWizardBox;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.box.IBox;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.components.subtab.IMSubTabContainer;
import com.dradenor.suite.view.model.components.subtab.SubTabContainer;
import com.dradenor.suite.view.model.components.subtab.WizardBoxModeSwitchingStrategy;
import com.dradenor.suite.view.model.mainframe.content.base.IMPanel;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IMToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.wizard.DraftSaveType;
import com.dradenor.suite.view.model.mainframe.content.formpanel.wizard.IMWizardFormPanel;

/**
 * Base class for wizards that edit a dto
 */
public class DtoBaseWizardDomainObjectFormPanel<R extends IDomainObjectFormReference, PH extends IFormPanelStandardPersistenceHandler> extends DtoAbstractDomainObjectFormPanel<R, PH> implements IMWizardFormPanel {

    //       ===> CONSTRUCTORS <===
    public DtoBaseWizardDomainObjectFormPanel(final TranslatableLabel title) {
        super(title);
    }

    public DtoBaseWizardDomainObjectFormPanel() {
        // The no-argument constructor uses an empty label as the title.
        this(new TranslatableLabel(""));
    }

    //       ===> PUBLIC - ROUTINES <===
    @Override
    public final void handleClose(boolean saveIfChanged) {
        // Final, so subclasses customize closing through onClose. The flag is passed along as it
        // is.
        onClose(saveIfChanged);
    }

    public void onClose(boolean saveForSessionIfChanged) {
        // Here the flag is ignored and closing is left to the persistence handler.
        getPersistenceHandler().onClose();
    }

    @Override
    public final boolean isChanged() {
        // Final and constant, so this panel and its subclasses always report no unsaved changes.
        return false;
    }

    /**
     * Left empty on purpose, so the title given to the constructor is kept.
     */
    @Override
    public void initTitle() {

    }

    @Override
    public final IMPanel setTitle(TranslatableLabel title) {
        return this;
    }

    //       ===> PROTECTED - ROUTINES <===
    @Override
    protected void initToolbarButtons() {
        // Clearing first makes each rebuild after a mode switch replace the buttons instead of
        // adding to them.
        removeAllToolbarButtons();
        for (IMToolbarButton curButton : ToolbarButtonUtil.createToolbarButtonsForWizard(this)) {
            addToolbarButton(curButton);
        }
    }

    @Override
    protected void initSubTabs() {
        try {
            // Plain container: sub-tab clicks do not rebuild the toolbar here, because
            // switchBoxMode triggers the rebuild instead.
            final IMSubTabContainer subTabContainer = new SubTabContainer();
            setSubTabContainer(subTabContainer);
            if (this.getMainSubTabGroup() != null && this.getMainSubTabGroup().getSubTabs() != null) {
                for (final IMSubTab curSubTab : this.getMainSubTabGroup().getSubTabs()) {
                    curSubTab.setSubTabContainer(subTabContainer);
                    // The mode is checked before the type. Only sub-tabs that are next-steps boxes
                    // or wizard toolbar handlers are locked, and they stay unlockable.
                    if (!curSubTab.getBoxMode().equals(BoxMode.EDIT)) {
                        if (curSubTab instanceof INextStepsWizardBox || curSubTab instanceof IDtoWizardToolbarButtonHandler) {
                            curSubTab.setLocked(true);
                            curSubTab.setUnlockable(true);
                        }
                    }
                    subTabContainer.addSubTab(curSubTab);
                }
            }
        } catch (final RuntimeException ex) {
            throw new InitializationException(ex);
        }
    }

    @Override
    public void switchBoxMode(IMSubTab box, BoxMode boxMode) {
        // The strategy is created on the first call and reused after that. If the inherited field
        // already holds a strategy, that one is used as it is, without the toolbar rebuild added
        // here.
        if (boxModeSwitchingStrategy == null) {
            boxModeSwitchingStrategy = new WizardBoxModeSwitchingStrategy() {
                @Override
                public void switchBoxMode(IMSubTab box, BoxMode boxMode) {
                    super.switchBoxMode(box, boxMode);
                    // Runs after the mode change, so the buttons match the new mode.
                    DtoBaseWizardDomainObjectFormPanel.this.initToolbarButtons();
                }
            };
        }
        boxModeSwitchingStrategy.switchBoxMode(box, boxMode);
    }

    /**
     * Returns the 1-based position of the box among the visible wizard step boxes, or -1 if it is not a step.
     */
    public int getBoxStepIndex(IBox box) {
        if (!(box instanceof IDtoWizardToolbarButtonHandler)) {
            return -1;
        }
        // Counts visible wizard-handler sub-tabs before the box, starting at 1. For container
        // order [A handler visible, B other, C handler hidden, D handler visible], D gives 2. A
        // hidden box gives the visible handler count plus one.
        int stepIndex = 1;
        for (IMSubTab curBox : this.getSubTabContainer().getSubTabs()) {
            if (!(curBox instanceof IDtoWizardToolbarButtonHandler)) {
                continue;
            }
            if (!curBox.isVisible()) {
                continue;
            }
            if (curBox == box) {
                break;
            }
            stepIndex++;
        }
        return stepIndex;
    }

    public void onDraftSave(final DraftSaveType draftSaveType) {
        // Draft saving always throws for this DTO-based panel, whatever the save type.
        throw new UnsupportedException(new TranslatableLabel("Is not supported for Dto concept", false));
    }

    @Override
    public boolean isNeedToTrackOpenObject() {
        // This panel opts out of open-object tracking.
        return false;
    }
}
