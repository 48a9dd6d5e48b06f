/*
 * Shared base for processors that build form panels. It fetches a panel bean by name from the
 * application context, wires it to the main frame, wraps it in a new FormTab and inserts that tab
 * into the main frame's tab container. The App field is injected by Spring through @Configurable,
 * so instances built with new still receive it. The main frame must be passed to the constructor
 * and be non-null.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.dto.impl;

import com.dradenor.suite.common.App;
import com.dradenor.suite.frontend.model.components.tab.FormTab;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDtoDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorFactory;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.functors.InstanceofPredicate;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class DtoCreatingProcessorImpl {
    @Autowired
    private App app;
    private IMMainFrame mainFrame;

    public DtoCreatingProcessorImpl(final ProcessorFactory processorFactory, final IMMainFrame mainFrame) {
        assert mainFrame != null;
        this.mainFrame = mainFrame;
    }

    public IMMainFrame getMainFrame() {
        return this.mainFrame;
    }

    protected <T extends IDtoDomainObjectFormPanel> T createFormPanel(final String beanName, int showOnPos) {
        assert beanName != null;

        final IDtoDomainObjectFormPanel formPanel = (IDtoDomainObjectFormPanel) this.app.getContext().getBean(beanName);
        formPanel.setMainFrame(this.mainFrame);

        final FormTab tab = new FormTab();
        ((java.util.Queue) tab.getFormPanels()).add(formPanel);
        formPanel.setTab(tab);
        this.mainFrame.getTabContainer().addTab(this.getInsertIndexForTab(showOnPos), tab);
        return (T) formPanel;
    }

    protected Class getFormPanelDomainOjectClass(String beanName) {
        final IDtoDomainObjectFormPanel formPanel = (IDtoDomainObjectFormPanel) this.app.getContext().getBean(beanName);
        return formPanel.getDomainObjectClass();
    }

    /**
     * Maps a caller position to an insert index: -1 stays -1, and any other value is shifted by
     * one, so showOnPos 2 yields index 3, right after the tab at position 2.
     */
    protected int getInsertIndexForTab(int showOnPos) {
        return showOnPos == -1 ? -1 : showOnPos + 1;
    }

    protected List<IDtoDomainObjectFormPanel> findSameFormPanels(Long refId, IMMainFrame curMainFrame, String formPanelBeanName) {
        List<IDtoDomainObjectFormPanel> resultFormPanelList = new ArrayList<>();
        // Only FormTab tabs are checked, and each only by its first panel; a match needs the
        // object's id equal to refId and the same bean name, compared null-safely.
        for (FormTab curTab : (Collection<FormTab>) CollectionUtils.select(curMainFrame.getTabContainer().getTabs(), new InstanceofPredicate(FormTab.class))) {
            IDtoDomainObjectFormPanel curFormPanel = (IDtoDomainObjectFormPanel) curTab.getFormPanels().elementFirst();
            if (curFormPanel.getObject().getId().equals(refId) && StringUtils.equals(curFormPanel.getBeanName(), formPanelBeanName)) {
                resultFormPanelList.add(curFormPanel);
            }
        }

        return resultFormPanelList;
    }

}
