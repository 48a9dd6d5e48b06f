/*
 * Adds a toolbar button that closes this form panel and reopens the same object in a named
 * opposite panel, toggling between a process view and a result view. The business view and the
 * opposite panel name are set from outside. resolvePermissions reads the current view, checks the
 * permission level that switching from it requires, and stores the result in a flag. The button is
 * visible only when that flag is set, a view is present and the opposite name is non-blank. Its
 * title and icon name the view it switches to.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AbstractToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.ReportToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SwitchBusinessViewToolbarButton;

/** Form panel which contains criteria for switching between Process and Result View. */
public class BusinessViewEntityFormPanel<BE extends IBasicEntity> extends NewBasicEntityFormPanel<BE> {

    /**
     * Null means no view, which makes resolvePermissions store false and hides the switch button.
     */
    private BusinessView businessView;
    /**
     * Name of the panel opened by switchBusinessView; null or blank hides the switch button.
     */
    private String oppositeFormPanelName;
    /**
     * Written only by resolvePermissions, so it reflects the business view as it was when
     * permissions were last resolved.
     */
    private boolean hasPermissionsToSwitchBusinessView;


    @Override
    protected void initToolbarButtons() {
        super.initToolbarButtons();

        // add "switch" button
        addToolbarButtonAfter((AbstractToolbarButton) new SwitchBusinessViewToolbarButton(new ICommand() {
            @Override
            public void execute() {
                switchBusinessView();
            }
        }) {

            public boolean isVisible() {
                return isSwitchButtonVisible();
            }

            public TranslatableLabel getTitle() {
                final BusinessView businessView = getBusinessView();
                if (businessView != null) {
                    switch (businessView) {
                        // The label names the target view, so a PROCESS panel gets the "switch to
                        // result view" key and a RESULT panel the reverse.
                        case PROCESS:
                            return new TranslatableLabel("toolbar.button.switchTo.resultView");

                        case RESULT:
                            return new TranslatableLabel("toolbar.button.switchTo.processView");
                    }
                }

                // An empty label is used when no view is set; the button is hidden then anyway,
                // because isSwitchButtonVisible requires a view.
                return new TranslatableLabel();
            }

            @Override
            public IToolbarButton.ToolbarIcon getIcon() {
                final BusinessView businessView = getBusinessView();
                if (businessView != null) {
                    switch (businessView) {
                        case PROCESS:
                            // Same mapping as the title: the icon shows the view being switched
                            // to, not the current one.
                            return IToolbarButton.ToolbarIcon.SWITCH_RESULT_VIEW;

                        case RESULT:
                            return IToolbarButton.ToolbarIcon.SWITCH_PROCESS_VIEW;
                    }
                }
                return super.getIcon();
            }
        }.setShouldProcessFormOnSubmit(false), ReportToolbarButton.class);
    }

    @Override
    protected void resolvePermissions() {
        super.resolvePermissions();

        // The view must be set before permissions are resolved; a view set later is not reflected
        // until resolvePermissions runs again.
        BusinessView businessView = getBusinessView();
        if (businessView == null) {
            // no business view => unable to switch
            hasPermissionsToSwitchBusinessView = false;
        } else {
            // Leaving PROCESS requires VIEWALL on the shown object, and leaving RESULT requires
            // VIEWWORKFLOWDATA; any other value yields false.
            switch (businessView) {
                case PROCESS:
                    hasPermissionsToSwitchBusinessView = permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, getObject().toIdClassPair());
                    break;

                case RESULT:
                    hasPermissionsToSwitchBusinessView = permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWWORKFLOWDATA, getObject().toIdClassPair());
                    break;

                default:
                    hasPermissionsToSwitchBusinessView = false;
                    break;
            }
        }
    }

    /**
     * Set business view of this form panel, used for switching validations
     *
     * @param businessView business view to be set
     */
    public void setBusinessView(BusinessView businessView) {
        this.businessView = businessView;
    }

    /**
     * @return business view used for permission management and switching validations
     */
    public BusinessView getBusinessView() {
        return businessView;
    }

    /**
     * set name of form panel to which the switching should be
     *
     * @param oppositeFormPanelName name of the opposite form panel
     */
    public void setOppositeFormPanelName(String oppositeFormPanelName) {
        this.oppositeFormPanelName = oppositeFormPanelName;
    }

    /**
     * @return name of form panel to which the switching should be
     */
    public String getOppositeFormPanelName() {
        return oppositeFormPanelName;
    }

    /**
     * Check if switch button should be visible
     *
     * @return true if button should be visible otherwise false
     */
    protected boolean isSwitchButtonVisible() {
        final boolean isVisible;

        // Example: a PROCESS panel whose user holds VIEWALL but whose opposite name is blank stays
        // hidden, since all three conditions are required.
        if (hasPermissionsToSwitchBusinessView && getBusinessView() != null && StringUtil.notNullOrBlank(getOppositeFormPanelName())) {
            isVisible = true;
        } else {
            isVisible = false;
        }

        return isVisible;
    }

    /**
     * Switch to the opposite form panel
     */
    protected void switchBusinessView() {
        // open opposite one
        IDomainObjectFormPanel oppositePanel = getProcessorFactory().createOpenProcessor(getMainFrame()).process(getObject().toIdClassPair(), getOppositeFormPanelName());

        // close self
        getProcessorFactory().createCloseProcessor().process(this, this, false);

        // switch to the new panel
        oppositePanel.getTab().click();
    }

    /**
     * Business view describes, in which mode are criteria being displayed in the form panel.
     */
    public static enum BusinessView {
        /** View displays criteria tracked in 'process' tabs. */
        PROCESS,
        /** View displays criteria tracked in 'result' tabs. */
        RESULT
    }
}
