/*
 * Menu item that, when clicked, focuses an existing form tab whose first panel has the configured
 * opening bean name, or otherwise opens a new panel through an init processor from the processor
 * factory. After opening, it scans the form tabs again. If the new panel shows an object already
 * open under the same bean name, it selects the older tab and closes the new one. The processor
 * factory and the opening bean name must be set before a click.
 */
package com.dradenor.suite.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.components.tab.FormTab;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDtoDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorFactory;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.dto.DtoIInitProcessor;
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

public class DtoDomainObjectFormPanelClickableMenuItem extends BaseFormPanelMenuItem {

    protected ProcessorFactory processorFactory;

    private String openingPanelBeanName;

    public DtoDomainObjectFormPanelClickableMenuItem(TranslatableLabel title) {
        super(title);
    }

    public ProcessorFactory getProcessorFactory() {
        return processorFactory;
    }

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
                    new InstanceofPredicate(FormTab.class),
                    new Predicate() {
                        @Override
                        public boolean evaluate(Object object) {
                            // Only the first panel of each form tab is checked, and it is cast to
                            // the DTO panel type.
                            IDtoDomainObjectFormPanel formPanel = (IDtoDomainObjectFormPanel) (((FormTab) object).getFormPanels().iterator().next());
                            return formPanel.getBeanName().equals(DtoDomainObjectFormPanelClickableMenuItem.this.getOpeningPanelBeanName());
                        }
                    }));
            if (tabs != null && !tabs.isEmpty()) {
                final IMTab tab = tabs.iterator().next();
                tab.click();
                // The base click runs a second time here, after the existing tab is focused, and
                // the method ends without opening a new panel.
                super.click();
                return;
            }
        }
        // A new processor is built on every click and bound to the current main frame; null is
        // passed as the second argument, where the domain-object item passes the last tab.
        final DtoIInitProcessor initProcessor = processorFactory.createDtoInitProcessor(getMenu().getMainFrame());
        final IDtoDomainObjectFormPanel openedFormPanel = initProcessor.process(getOpeningPanelBeanName(), null);
        final List<IDtoDomainObjectFormPanel> openedFormPanels = new ArrayList<IDtoDomainObjectFormPanel>();
        // The freshly opened panel sits in its own tab, so it matches too: with one earlier tab
        // showing object id 7 under the same bean name, the list holds that panel and the new one,
        // giving size 2.
        for (FormTab curTab : (Collection<FormTab>) (CollectionUtils.select(getMenu().getMainFrame().getTabContainer().getTabs(), new InstanceofPredicate(FormTab.class)))) {
            IDtoDomainObjectFormPanel curFormPanel = (IDtoDomainObjectFormPanel) curTab.getFormPanels().elementFirst();
            if (StringUtils.equals(curFormPanel.getBeanName(), getOpeningPanelBeanName()) && curFormPanel.getObject() != null  &&
                    openedFormPanel.getObject() != null &&curFormPanel.getObject().getId().equals(openedFormPanel.getObject().getId())) {
                openedFormPanels.add(curFormPanel);
            }
        }
        // The same object was already open: keep the existing tab and drop the new one
        if (openedFormPanels.size() == 2) {
            // Removing the new panel leaves the earlier one at index 0, and the existing tab is
            // selected before the new tab is removed.
            openedFormPanels.remove(openedFormPanel);
            final IDtoDomainObjectFormPanel formPanel = openedFormPanels.get(0);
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
