/*
 * Edits Supplier records, flags suppliers with a null or blank vsmId in their title, and adds a
 * toolbar button that puts the supplier into a container. That button is built from this panel,
 * the ContainerUtil, the protected-object class and the search-engine bean name. All of these
 * arrive through setters, so they must be set before initToolbarButtons runs, or the button
 * receives nulls.
 */
package com.dradenor.suite.modules.md.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.container.ContainerUtil;
import com.dradenor.suite.modules.container.frontend.model.mainframe.content.IContainerSearchEngineBeanNameAware;
import com.dradenor.suite.modules.container.frontend.model.mainframe.content.toolbarbuttons.AddToContainerButton;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.ReportToolbarButton;

import org.springframework.beans.factory.annotation.Required;

public class SupplierFormPanel extends MasterDataEntityPanel<Supplier> implements IContainerSearchEngineBeanNameAware {
    
    /**
     * Translation key whose translated text is appended to the title of suppliers that have no
     * vsmId.
     */
    private static final String SUPPLIER_POSTFIX_UNMASTERED = "formPanel.supplier.title.postfix.unmastered";
    
    private ContainerUtil containerUtil;
    private Class supplierContainerProtectedObject;
    private String supplierContainerSearchEngineBeanName;
    
    public String getLogotype() {
        return "";
    }

    public SupplierFormPanel() {
    }
    
    @Override
    protected String getFormPanelTitle() {
        StringBuffer titleBuffer = new StringBuffer(super.getFormPanelTitle());
        
        // Null and blank vsmId both count as missing. Example: a base title "Supplier X" becomes
        // "Supplier X" plus a space and the translated postfix.
        if(StringUtil.isNullOrBlank(getObject().getVsmId())) {
            titleBuffer.append(" ").append(new TranslatableLabel(SUPPLIER_POSTFIX_UNMASTERED).getTranslation());
        }
        
        return titleBuffer.toString();
    }

    @Override
    protected void initToolbarButtons() {
        super.initToolbarButtons();

        // The container button is inserted right after the report button, and
        // replaceButtonPositionss is then called with both classes to reorder the pair.
        addToolbarButtonAfter(new AddToContainerButton(this, containerUtil, supplierContainerProtectedObject, supplierContainerSearchEngineBeanName), ReportToolbarButton.class);
        replaceButtonPositionss(ReportToolbarButton.class, AddToContainerButton.class);
    }

    @Required
    public void setSupplierContainerProtectedObject(Class supplierContainerProtectedObject) {
        this.supplierContainerProtectedObject = supplierContainerProtectedObject;
    }

    public void setContainerUtil(ContainerUtil containerUtil) {
        this.containerUtil = containerUtil;
    }

    @Required
    @Override
    public void setContainerSearchEngineBeanName(String containerSearchEngineBeanName) {
        // The interface's generic bean name is stored as the supplier container's search-engine
        // name, which the container button receives when the toolbar is built.
        this.supplierContainerSearchEngineBeanName = containerSearchEngineBeanName;
    }
}
