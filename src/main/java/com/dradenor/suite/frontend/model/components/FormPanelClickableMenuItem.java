/*
 * Menu item that, when clicked, focuses an existing domain-object tab whose first panel's
 * navigation context name equals this item's bean name, or otherwise opens the configured panel
 * through an init processor. After opening, it compares the first panel of every domain-object tab
 * with the new one by bean name and object id. If exactly one earlier tab shows the same object,
 * it selects that tab and closes the new one.
 */
package com.dradenor.suite.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.components.tab.DomainObjectTab;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.InitProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorFactory;
import com.dradenor.suite.view.model.components.tab.IMTab;
import com.dradenor.suite.view.model.components.tab.IMTabContainer;
import com.dradenor.suite.view.model.mainframe.components.menu.mainmenu.BaseFormPanelMenuItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.functors.AndPredicate;
import org.apache.commons.collections.functors.InstanceofPredicate;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Required;

public class FormPanelClickableMenuItem extends BaseFormPanelMenuItem {

    protected ProcessorFactory processorFactory;

    private String openingPanelBeanName;

    /**
     * The opening bean name set here names the panel to open, while the item's own bean name from
     * the base class is what existing tabs are matched against.
     */
    public FormPanelClickableMenuItem(TranslatableLabel title, String openingPanelBeanName) {
        super(title);
        this.openingPanelBeanName = openingPanelBeanName;
    }

    @Required
    public void setProcessorFactory(ProcessorFactory processorFactory) {
        this.processorFactory = processorFactory;
    }

    @Override
    public void click() {
        super.click();
        IMTabContainer tabContainer = getMenu().getMainFrame().getTabContainer();
        assert tabContainer != null;
        if (tabContainer.getTabs() != null) {
            Collection<IMTab> tabs = CollectionUtils.select(tabContainer.<IMTab>getTabs(), new AndPredicate(
                    new InstanceofPredicate(DomainObjectTab.class),
                    new Predicate() {
                        @Override
                        public boolean evaluate(Object object) {
                            // Only the first panel of each domain-object tab is considered.
                            IDomainObjectFormPanel formPanel = (IDomainObjectFormPanel) (((DomainObjectTab) object).getFormPanels().iterator().next());
                            // A panel with no navigation context (one opened from a grid) belongs to no menu item.
                            return FormPanelClickableMenuItem.this.getBeanName().equals(formPanel.getNavigationContextName());
                        }
                    }));

            if (tabs != null && !tabs.isEmpty()) {
                final IMTab tab = tabs.iterator().next();
                tab.click();
                // Focusing an existing tab ends the click after a second base click, so no new
                // panel is created.
                super.click();
                return;
            }
        }

        final InitProcessor initProcessor = processorFactory.createInitProcessor(getMenu().getMainFrame());
        // The current last tab is handed to the init processor along with the panel bean name.
        final IDomainObjectFormPanel openedFormPanel = initProcessor.process(getOpeningPanelBeanName(), getMenu().getMainFrame().getTabContainer().getLastTab());
        final List<IDomainObjectFormPanel> openedFormPanels = new ArrayList<IDomainObjectFormPanel>();
        // Tabs are read again after opening, so the new panel's own tab is counted: a size of 2
        // means one earlier tab shows the same object id under the same bean name, while a size of
        // 1 means the object was not open before.
        for (DomainObjectTab curTab : (Collection<DomainObjectTab>) (CollectionUtils.select(getMenu().getMainFrame().getTabContainer().getTabs(), new InstanceofPredicate(DomainObjectTab.class)))) {
            IDomainObjectFormPanel curFormPanel = (IDomainObjectFormPanel) curTab.getFormPanels().elementFirst();
            // A panel with no object cannot match another panel's object and is skipped here.
            if (curFormPanel.getObject() != null && openedFormPanel.getObject() != null &&
                    curFormPanel.getObject().getId().equals(openedFormPanel.getObject().getId()) &&
                    StringUtils.equals(curFormPanel.getBeanName(), getOpeningPanelBeanName())){
                openedFormPanels.add(curFormPanel);
            }
        }
        // The same object was already open: keep the existing tab and drop the new one
        if (openedFormPanels.size() == 2) {
            // Removing the new panel leaves the earlier one at index 0, and that tab is selected
            // before the new tab is removed.
            openedFormPanels.remove(openedFormPanel);
            final IDomainObjectFormPanel formPanel = openedFormPanels.get(0);
            getMenu().getMainFrame().getTabContainer().setSelectedTab(formPanel.getTab());
            getMenu().getMainFrame().getTabContainer().removeTab(openedFormPanel.getTab());
        }
    }

    public String getOpeningPanelBeanName() {
        return openingPanelBeanName;
    }

    public void setOpeningPanelBeanName(String openingPanelBeanName) {
        this.openingPanelBeanName = openingPanelBeanName;
    }

}
