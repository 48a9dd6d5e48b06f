/*
 * Shows Supplier entities in a grid and adds an add-to-container button directly after the
 * inherited export button. The button is built in initToolbarButtons from fields filled by Spring:
 * the required setters, the autowired proxy converter and the application context received through
 * ApplicationContextAware. Those fields are read only when the toolbar is initialised, so the bean
 * must be fully configured before that call.
 */
package com.dradenor.suite.modules.md.frontend.model.mainframe.content.gridpanel;

import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.NewBasicEntityGridPanel;
import com.dradenor.suite.kernel.hibernate.HibernateProxyConverter;
import com.dradenor.suite.modules.container.ContainerUtil;
import com.dradenor.suite.modules.container.frontend.model.mainframe.content.IContainerSearchEngineBeanNameAware;
import com.dradenor.suite.modules.container.frontend.model.mainframe.content.toolbarbuttons.NewAddToContainerButton;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.ExportToolbarButton;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class SupplierGridPanel extends NewBasicEntityGridPanel<Supplier> implements ApplicationContextAware, IContainerSearchEngineBeanNameAware {
    private ContainerUtil containerUtil;
    @Autowired
    private HibernateProxyConverter hibernateProxyConverter;
    private String supplierSearchEngineBeanName;
    private ApplicationContext context;
    private Class supplierContainerProtectedObject;
    private String supplierContainerSearchEngineBeanName;


    @Override
    protected void initToolbarButtons() {
        super.initToolbarButtons();
        // Both search engine bean names go to the button: supplierSearchEngineBeanName, and last
        // the one set through setContainerSearchEngineBeanName. containerUtil has no @Required
        // mark, so it can still be null here.
        addToolbarButtonAfter(new NewAddToContainerButton(this, containerUtil, supplierContainerProtectedObject, supplierSearchEngineBeanName, hibernateProxyConverter,
                context, supplierContainerSearchEngineBeanName), ExportToolbarButton.class);
    }

    @Required
    public void setSupplierContainerProtectedObject(Class supplierContainerProtectedObject) {
        this.supplierContainerProtectedObject = supplierContainerProtectedObject;
    }

    public void setContainerUtil(ContainerUtil containerUtil) {
        this.containerUtil = containerUtil;
    }

    @Required
    public void setSupplierSearchEngineBeanName(String supplierSearchEngineBeanName) {
        this.supplierSearchEngineBeanName = supplierSearchEngineBeanName;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        context = applicationContext;
    }

    @Override
    @Required
    public void setContainerSearchEngineBeanName(String containerSearchEngineBeanName) {
        // Implements the IContainerSearchEngineBeanNameAware setter but keeps the value in
        // supplierContainerSearchEngineBeanName, separate from supplierSearchEngineBeanName.
        this.supplierContainerSearchEngineBeanName = containerSearchEngineBeanName;
    }
}
