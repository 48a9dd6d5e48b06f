/*
 * Edits Region records and builds the panel title from the region's type. After init and after a
 * copy, the title key is "formPanel.addNew.title." followed by the type's text in lower case.
 * onSave and onBeforeCopy are overridden with empty bodies, so the parent's versions do not run
 * here. Modal dialogs are passed on to the main frame, and a ContainerUtil is held for the
 * container-panel contract.
 */
package com.dradenor.suite.modules.md.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.common.notification.IListener;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.container.ContainerUtil;
import com.dradenor.suite.modules.container.IContainerPanel;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.components.RegionType;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.IMModalDialog;

public class RegionFormPanel extends MasterDataEntityPanel<Region> implements IListener, IContainerPanel {
    
    private ContainerUtil containerUtil;

    @Override
    public ContainerUtil getContainerUtil() {
        return containerUtil;
    }

    public void setContainerUtil(ContainerUtil containerUtil) {
        this.containerUtil = containerUtil;
    }

    @Override
    public void onBeforeCopy() { }

    public void showModalDialog(IMModalDialog modalDialog) {
        getMainFrame().showModalDialog(modalDialog);
    }

    public RegionFormPanel() {
        
    }
    
    protected Region createDomainObject() {
        return new Region();
    }
    
    public String getLogotype() {
        // Countries get an empty string, and every other type gets null, including a null type,
        // because COUNTRY.equals(null) is false.
        if(RegionType.COUNTRY.equals(getObject().getRegionType())) {
            return "";
        }
        return null;
    }
    
    @Override
    public void onSave() {
        // blokada funkcji onSave
    }
    
    
    @Override
    public void onAfterInit() {
        super.onAfterInit();
        // Needs both the object and its region type to be non-null. Example: a type whose toString
        // gives COUNTRY yields the key formPanel.addNew.title.country.
        setTitle(new TranslatableLabel(new StringBuilder("formPanel.addNew.title.").append(getObject().getRegionType().toString().toLowerCase()).toString()));
    }
    
    @Override
    public void onAfterCopy() {
        // The same key is rebuilt from the copied object's type, so the copied form gets the
        // add-new title for that type.
        setTitle(new TranslatableLabel(new StringBuilder("formPanel.addNew.title.").append(getObject().getRegionType().toString().toLowerCase()).toString()));
    }
}
