/*
 * Opens each selected entity reference in a form panel once the current user is shown to hold
 * VIEWALL permission on it. isSelectedValueApplicable asks the lazily fetched permission service.
 * processSelectedValue opens the value through OpenableActionUtil, using either a fixed form panel
 * name or one derived from the entity's metadata. execute notes the originating tab before running
 * the base logic and reselects that tab if errors or notifications appear. Subclasses must
 * override getFormPanel, because its default of null makes both opening and tab restoring do
 * nothing.
 */
package com.dradenor.suite.frontend.controls.select.open;

import com.dradenor.suite.common.util.CommonUtil;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.FormPanelNameStrategy;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDtoDomainObjectFormPanel;
import com.dradenor.suite.frontend.utils.OpenableActionUtil;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.kernel.domain.utils.IDomainObjectConversionUtil;
import com.dradenor.suite.kernel.domain.utils.ReferenceConversionUtil;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.view.controls.select.multi.SelectedValuesProcessorCallback;
import com.dradenor.suite.view.model.components.tab.IMTab;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;
import com.dradenor.suite.view.utils.ViewUtility;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.List;

public class OpenSelectedEntitiesCommand<E extends IReference> extends SelectedValuesProcessorCallback<E> {

    /**
     * Starts null and is filled on first use, so read it only through getPermissionService.
     */
    private PermissionService permissionService;
    private final IDomainObjectConversionUtil conversionUtil = new DomainObjectConversionUtil();
    private final ReferenceConversionUtil refernceConversionUtil = new ReferenceConversionUtil();

    // If set, this formpanel is used for opening instead of the transfer object naming strategy (e.g. TaskDto -> TaskFormPanel)
    private String commonFormPanelName;

    public OpenSelectedEntitiesCommand(IValueHolder<List<E>> selectedValues) {
        super(selectedValues);
    }

    /**
     * Delegates to the one-argument constructor, then fixes the panel name so every selected value
     * opens in that same form panel whatever its type.
     */
    public OpenSelectedEntitiesCommand(IValueHolder<List<E>> selectedValues, String commonFormPanelName) {
        this(selectedValues);
        this.commonFormPanelName = commonFormPanelName;
    }

    @Override
    protected void processSelectedValue(E selectedValue) {
        // A null panel, or a panel of neither type, leaves the value unopened; only the value's
        // id/class pair is passed on.
        if (getFormPanel() != null) {
            if (getFormPanel() instanceof IDomainObjectFormPanel) {
                OpenableActionUtil.openObject((IDomainObjectFormPanel) getFormPanel(), getInfoButtonFormPanelName(selectedValue), selectedValue.toIdClassPair());
            } else if (getFormPanel() instanceof IDtoDomainObjectFormPanel) {
                OpenableActionUtil.openObject((IDtoDomainObjectFormPanel) getFormPanel(), getInfoButtonFormPanelName(selectedValue), selectedValue.toIdClassPair());
            }
        }
    }

    /**
     * Default returns null; subclasses override it to supply the panel that entities open from.
     */
    public IMFormPanel getFormPanel() {
        return null;
    }

    public String getInfoButtonFormPanelName(E selectedObject) {
        if (commonFormPanelName != null) {
            return commonFormPanelName;
        }
        // With no fixed name, the reference's class is looked up in the static metadata and its
        // entity name is mapped by FormPanelNameStrategy.
        return FormPanelNameStrategy.getFormPanelName(MetadataUtil.getStaticEntityByClass(selectedObject.toIdClassPair().getClazz()).getName());
    }

    protected PermissionService getPermissionService() {
        if (permissionService == null) {
            // Looked up by bean name in the application context and cast; caching it here spares
            // later calls the lookup.
            permissionService = (PermissionService) CommonUtil.getCtx().getBean("permissionService");
        }

        return permissionService;
    }

    @Override
    protected boolean isSelectedValueApplicable(E selectedValue) {
        // Values the current user cannot view at VIEWALL level count as not applicable.
        return getPermissionService().isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, selectedValue.toIdClassPair());
    }

    @Override
    public void execute() {
        IMFormPanel formPanel = getFormPanel();
        // Taken before super.execute(), since opening entities can change which tab is selected.
        IMTab originatorTab = (formPanel == null) ? null : formPanel.getTab();

        super.execute();

        // With no form panel there is no originating tab, so nothing is reselected.
        if (ViewUtility.haveErrorOrNotification() && originatorTab != null) {
            // select the original tab if there is an error/warning after super.execute()
            formPanel.getMainFrame().getTabContainer().setSelectedTab(originatorTab);
        }
    }
}
