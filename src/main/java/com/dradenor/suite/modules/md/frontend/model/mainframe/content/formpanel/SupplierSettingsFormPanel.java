/*
 * Edits the supplier types as one list rather than as a single entity. On save, it copies every
 * object from the grid of the selected sub-tab and passes that list to the supplier type service
 * in one update. When the failure's cause is a deletion-forbidden error, its message is rethrown
 * inside a BusinessException, and other failures go on as runtime exceptions. The title comes from
 * a translation key set through a setter. The refresh button does nothing when clicked and shows
 * only while an object is loaded, the copy button is hidden, and box modes are not prepared.
 */
package com.dradenor.suite.modules.md.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewBasicEntityFormPanel;
import com.dradenor.suite.kernel.modules.EntityIcon;
import com.dradenor.suite.modules.md.domain.SupplierTypeEntity;
import com.dradenor.suite.modules.md.frontend.model.components.subtab.SupplierSettingsMasterDataSubTab;
import com.dradenor.suite.modules.md.services.ISupplierTypeService;
import com.dradenor.suite.modules.md.services.impl.SupplierTypeDeletionForbiddenException;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.RefreshToolbarButton;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class SupplierSettingsFormPanel extends NewBasicEntityFormPanel<SupplierTypeEntity> {
    /**
     * Holds a translation key, not display text. It must be set before onAfterInit or
     * getFormPanelTitle run, since both build a TranslatableLabel from it.
     */
    private String formPanelTitle;

    @Autowired
    private ISupplierTypeService supplierTypeService;

    @Override
    protected String getFormPanelTitle() {
        return new TranslatableLabel(formPanelTitle).getTranslation();
    }

    @Override
    public void onAfterInit() {
        super.onAfterInit();
        setTitle(new TranslatableLabel(formPanelTitle));
    }

    @Override
    protected void initToolbarButtons() {
        super.initToolbarButtons();

        replaceButton(RefreshToolbarButton.class, new RefreshToolbarButton(new ICommand() {

            @Override
            public void execute() { }
        }) {

            public boolean isVisible() {
                // The refresh button's visibility follows whether the panel currently has an
                // object.
                if(getObject() != null) {
                    return true;
                }

                return false;
            }
        });
    }

    @Override
    protected boolean isCopyButtonVisible() {
        return false;
    }

    @Override
    protected void prepareBoxesModes() {}

    @Override
    @Transactional
    public void onSave() {
        // Class.cast throws ClassCastException if the selected sub-tab is some other kind, so this
        // panel must sit where the selected sub-tab is the supplier-settings grid.
        SupplierSettingsMasterDataSubTab supplierSettingsMDSubTab = SupplierSettingsMasterDataSubTab.class.cast(getSubTabContainer().getSelectedSubTab());
        try {
            // Copying into a new ArrayList hands the service its own list instead of the grid's
            // live collection.
            List modifiedSupplierTypes = new ArrayList(supplierSettingsMDSubTab.getGridDataModel().getObjectCollection());

            supplierTypeService.updateTypes(modifiedSupplierTypes);
        }
        catch(Exception e) {
            // The service's exception translator hands a deletion-forbidden error on wrapped, as the
            // cause; any other failure is thrown on as it came.
            if (!(e.getCause() instanceof SupplierTypeDeletionForbiddenException)) {
                // Runtime exceptions pass on unchanged, and checked ones are wrapped in
                // InfrastructureException. A failure with no cause also lands here, since null is
                // never an instance of a type.
                throw e instanceof RuntimeException ? (RuntimeException) e : new InfrastructureException(e);
            }
            SupplierTypeDeletionForbiddenException supplierTypeDeletionForbiddenException = SupplierTypeDeletionForbiddenException.class.cast(e.getCause());

            // Only the forbidden-deletion error's message is carried over into the label of the
            // business exception.
            throw new BusinessException(new TranslatableLabel(supplierTypeDeletionForbiddenException.getMessage(), false));
        }
    }

    public void setFormPanelTitle(String formPanelTitle) {
        this.formPanelTitle = formPanelTitle;
    }

    @Override
    public IIcon getEntityIcon() {
        return new EntityIcon("supplier");
    }
}
