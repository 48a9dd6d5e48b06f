/*
 * Wizard form panel for a domain object, built on a sub-tab container whose clicks rebuild the
 * wizard toolbar. During sub-tab initialization, step and next-steps sub-tabs that are not in EDIT
 * mode are locked but left unlockable. The title is taken from the selected sub-tab when it
 * supplies a non-empty one, and setTitle has no effect. After an open or a copy, box modes are
 * prepared first and the toolbar is rebuilt second. getBoxStepIndex numbers the visible step
 * sub-tabs in container order.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard;

import com.dradenor.suite.common.exception.infrastructure.InitializationException;
import com.dradenor.suite.common.exception.infrastructure.UnsupportedException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons.ToolbarButtonUtil;
import com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons.subtab.ToolbarButtonSpecificSubTab;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.BaseDomainObjectFormPanel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.box.IBox;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.components.subtab.IMSubTabContainer;
import com.dradenor.suite.view.model.components.subtab.SubTabContainer;
import com.dradenor.suite.view.model.mainframe.content.base.IMPanel;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IMToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.wizard.DraftSaveType;

public abstract class BaseWizardDomainObjectFormPanel<DO extends IDomainObject> extends BaseDomainObjectFormPanel<DO> implements IMWizardDomainObjectFormPanel<DO> {

    /**
     * Key handed to TranslatableLabel by the no-argument constructor.
     */
    private static final String DEFAULT_TITLE = "wizard.domainObject.formpanel.title";

    //       ===> CONSTRUCTORS <===
    public BaseWizardDomainObjectFormPanel(final TranslatableLabel title) {
        super(title);
    }

    public BaseWizardDomainObjectFormPanel() {
        this(new TranslatableLabel(DEFAULT_TITLE));
    }

    //       ===> PUBLIC - ROUTINES <===
    @Override
    public TranslatableLabel getTitle() {
        // The selected sub-tab can override the title. A null or empty override, or a selected
        // sub-tab of another type, falls back to the panel's own title.
        if (getSubTabContainer().getSelectedSubTab() instanceof AbstractDomainObjectSubTab) {
            String rewritedTitle = ((AbstractDomainObjectSubTab) getSubTabContainer().getSelectedSubTab()).getFormPanelTitle();
            if (rewritedTitle != null && !rewritedTitle.isEmpty()) {
                return new TranslatableLabel(rewritedTitle);
            }
            else {
                return super.getTitle();
            }
        }
        else {
            return super.getTitle();
        }
    }

    @Override
    public IMPanel setTitle(TranslatableLabel title) {
        // The argument is ignored and the panel is returned for chaining, so the visible title
        // always comes from getTitle.
        return this;
    }

    @Override
    public void onAfterOpen() {
        super.onAfterOpen();
        // Runs after the superclass hook, and box modes are prepared before the toolbar is
        // rebuilt. The same order is used in onAfterCopy.
        prepareBoxesModes();
        initToolbarButtons();
    }

    @Override
    public void onAfterCopy() {
        super.onAfterCopy();
        prepareBoxesModes();
        initToolbarButtons();
    }

    //       ===> PROTECTED - ROUTINES <===
    @Override
    protected void initToolbarButtons() {
        // Clearing first makes each rebuild replace the buttons instead of adding to them. This
        // matters because every sub-tab click triggers a rebuild.
        removeAllToolbarButtons();
        for (IMToolbarButton curButton : ToolbarButtonUtil.createToolbarButtonsForWizard(this)) {
            addToolbarButton(curButton);
        }
    }

    /**
     * Returns a new container on each call, and initSubTabs uses it. Subclasses can override this
     * to supply a different container.
     */
    protected IMSubTabContainer getContainer() {
        final IMSubTabContainer subTabContainer = new SubTabContainer() {
            @Override
            public void onClickSubTab(final IMSubTab subTab) {
                super.onClickSubTab(subTab);
                // The rebuild happens after the default click handling, so the toolbar is
                // recreated on every sub-tab click.
                BaseWizardDomainObjectFormPanel.this.initToolbarButtons();
            }
        };
        return subTabContainer;
    }

    @Override
    protected void initSubTabs() {
        // Any runtime failure during setup is wrapped in InitializationException.
        try {
            final IMSubTabContainer subTabContainer = getContainer();
            setSubTabContainer(subTabContainer);
            // A missing main group or sub-tab list leaves the new container empty.
            if (this.getMainSubTabGroup() != null && this.getMainSubTabGroup().getSubTabs() != null) {
                for (final IMSubTab curSubTab : this.getMainSubTabGroup().getSubTabs()) {
                    // Each sub-tab is pointed at the new container before it is added to it.
                    curSubTab.setSubTabContainer(subTabContainer);
                    if (curSubTab instanceof AbstractDomainObjectSubTab) {
                        // Only STEP and NEXT_STEPS sub-tabs are candidates for locking. Other
                        // sub-tabs are added unchanged.
                        if (((AbstractDomainObjectSubTab) curSubTab).getSubTabUsage().equals(ToolbarButtonSpecificSubTab.SubTabUsage.STEP) || ((AbstractDomainObjectSubTab) curSubTab).getSubTabUsage().equals(ToolbarButtonSpecificSubTab.SubTabUsage.NEXT_STEPS)) {
                            if (!curSubTab.getBoxMode().equals(BoxMode.EDIT)) {
                                // A sub-tab in any mode other than EDIT starts locked, but it can
                                // be unlocked later.
                                curSubTab.setLocked(true);
                                curSubTab.setUnlockable(true);
                            }
                        }
                    }
                    subTabContainer.addSubTab(curSubTab);
                }
            }
        } catch (final RuntimeException ex) {
            throw new InitializationException(ex);
        }
    }

    /**
     * Returns the 1-based position of the box among the visible step boxes, or -1 if it is not a step.
     */
    public int getBoxStepIndex(IBox box) {
        if (!((ToolbarButtonSpecificSubTab) box).getSubTabUsage().equals(ToolbarButtonSpecificSubTab.SubTabUsage.STEP)) {
            return -1;
        }
        if (box instanceof ToolbarButtonSpecificSubTab) {
            // Counting starts at 1, and only visible STEP entries before the box add to it. For
            // container order [A step visible, B next-steps, C step hidden, D step visible], D
            // gives 2. If the box is hidden itself, the loop never breaks and the result is the
            // visible step count plus one.
            int stepIndex = 1;
            for (IMSubTab curBox : this.getSubTabContainer().getSubTabs()) {
                if (curBox instanceof ToolbarButtonSpecificSubTab) {
                    if (!((ToolbarButtonSpecificSubTab) curBox).getSubTabUsage().equals(ToolbarButtonSpecificSubTab.SubTabUsage.STEP) || !curBox.isVisible()) {
                        continue;
                    }
                    if (curBox == box) {
                        break;
                    }
                    stepIndex++;
                }
            }
            return stepIndex;
        }
        else {
            throw new UnsupportedException(new TranslatableLabel("Box type is unsupported to evaluate box index."));
        }
    }

    //       ===> ABSTRACT - ROUTINES <===
    public abstract void onDraftSave(final DraftSaveType type);

}
