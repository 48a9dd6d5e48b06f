/*
 * Modal sub-box that shows one activity's result data inside a measure form. The constructor
 * stores the measure, owning form panel, permission service and activity, then calls
 * initControlsContainer. That method installs a single close button, sets the title, and takes its
 * content from an MctActivityResultViewMasterDataSubTab bound to the activity and form panel.
 * Closing runs the optional close callback before the sub-box itself closes. show can replace the
 * owner before the sub-box is displayed.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.mainframe.content.modalpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.meacontrolling.domain.MctActivity;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.frontend.model.components.subtab.MctActivityResultViewMasterDataSubTab;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.components.subtab.SubBox;
import com.dradenor.suite.view.model.controls.button.base.IMButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;

import java.util.ArrayList;
import java.util.List;

public class MctActivityResultViewModalPanel extends SubBox {

    private ICommand onSaveCommand;
    PermissionService permissionService;
    protected MctMeasure measure;
    protected MctActivity activity;

    boolean isEdit = true;

    protected ICommand onCloseCommand;

    public MctActivityResultViewModalPanel(final MctMeasure measure,
            final IDomainObjectFormPanel formPanel, PermissionService permissionService ,
            final MctActivity activity) {
        this.measure = measure;
        // owner is the inherited field; it must hold the form panel before initControlsContainer,
        // which casts it to IDomainObjectFormPanel.
        owner = formPanel;
        this.permissionService = permissionService;
        this.activity = activity;
        // Runs last because it reads activity and owner, which are assigned just above.
        initControlsContainer();
    }

    protected void initControlsContainer() {
        // Precondition: an activity must be given, since the sub tab builds its control container
        // from it.
        assert activity != null;
        setButtons(createButtons());
        this.setTitle(new TranslatableLabel("modalPanel.mctMeasure.activity"));
        final MctActivityResultViewMasterDataSubTab activityMasterDataSubTab = new MctActivityResultViewMasterDataSubTab();
        activityMasterDataSubTab.setFormPanel((IDomainObjectFormPanel) owner);
        activityMasterDataSubTab.setActivity(activity);
        // The content shown is whatever control container the sub tab builds for this activity;
        // the sub-box holds no fields of its own.
        setControlContainer(activityMasterDataSubTab.getControlContainer(activity));
    }

    protected List<IMButton> createButtons() {
        final List<IMButton> buttons = new ArrayList<IMButton>();
        // The only button is a close button marked not to process the form on submit, so leaving
        // the panel does not submit form data.
        buttons.add((new CancelToolbarButton("button.mct.close", new ICommand() {
            @Override
            public void execute() {
                closeModalPanel();
            }
        }, false)).setShouldProcessFormOnSubmit(false));
        return buttons;
    }

    /**
     * Runs the callback first so the caller can react while the sub-box is still open, then closes
     * it; a null callback is simply skipped.
     */
    public void closeModalPanel() {
        if (getOnCloseCommand() != null) {
            getOnCloseCommand().execute();
        }
        close();
    }

    public void show(final IMFormPanel owner, IMSubTab currSubTab,
            IViewComponentReference focusTargetComponentOnClose) {
        assert owner != null;
        // Replaces the owner given at construction; the sub tab keeps the form panel it received
        // in initControlsContainer.
        this.owner = owner;
        showSubBox(owner, currSubTab, focusTargetComponentOnClose);
    }

    public ICommand getOnCloseCommand() {
        return onCloseCommand;
    }

    public void setOnCloseCommand(final ICommand onCloseCommand) {
        this.onCloseCommand = onCloseCommand;
    }

    public ICommand getOnSaveCommand() {
        return onSaveCommand;
    }
}
