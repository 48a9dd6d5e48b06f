/*
 * Edits Organization records and, before each save, can have the region service check the object's
 * house address with the flag set to true. The check runs only while autoAssignStateByZipCode is
 * true. The flag starts true and is cleared after the panel opens a record or finishes a save, so
 * any save after either of those skips the address check.
 */
package com.dradenor.suite.modules.md.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.modules.container.ContainerUtil;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.services.RegionService;

import org.springframework.beans.factory.annotation.Autowired;

public class OrganizationFormPanel extends MasterDataEntityPanel<Organization> {
    
    private boolean autoAssignStateByZipCode=true;

    public OrganizationFormPanel() {
    }

    @Autowired
    private RegionService regionService;
    
    private ContainerUtil containerUtil;

    public ContainerUtil getContainerUtil() {
        return containerUtil;
    }

    public void setContainerUtil(ContainerUtil containerUtil) {
        this.containerUtil = containerUtil;
    }

    @Override
    public void onBeforeSave() {
        super.onBeforeSave();
        
        if(autoAssignStateByZipCode) {
            // Runs after the parent's before-save work, so that work has already been applied to
            // the object whose address is checked.
            regionService.checkAddress(getObject().getHouseAddress(), true);
        }
    }
    
    public String getLogotype() {
        return "";
    }
    
    @Override
    public void onAfterSave() {
        // The flag is cleared before the parent's after-save work runs, so any later save on this
        // panel no longer checks the address.
        autoAssignStateByZipCode = false;
        super.onAfterSave();
    }

    protected Organization createDomainObject() {
        return new Organization();
    }

    @Override
    public void onAfterOpen() {
        super.onAfterOpen();
        
        autoAssignStateByZipCode = false;
    }
}
