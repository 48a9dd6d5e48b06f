/*
 * Opens domain-object forms in new tabs of the main frame, as a base for processors.
 * createFormPanel drives the flow: instantiateFormPanel fetches the form bean by name from the
 * Spring context between the before and after listener callbacks, the panel is placed in a fresh
 * DomainObjectTab, the tab is inserted next to a reference tab, and only then is the panel
 * initialized with an id. The main frame given at construction is shared by every step, and
 * findSameFormPanels searches its tabs for forms already showing a given object.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.shortsession;

import com.dradenor.suite.common.App;
import com.dradenor.suite.frontend.model.components.tab.DomainObjectTab;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ICreatingProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorFactory;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.shortsession.listener.IProcessorListener;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.view.model.components.tab.IMTab;
import com.dradenor.suite.view.model.components.tab.IMTabContainer;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.functors.InstanceofPredicate;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public abstract class CreatingProcessorImpl<PH extends ProcessorHandler> extends
        AbstractProcessorImpl<PH> implements ICreatingProcessor {

    /**
     * Set once in the constructor, which asserts it is non-null; every tab insertion and search
     * goes through its tab container.
     */
    private IMMainFrame mainFrame;

    /**
     * Listeners are notified in registration order, and a listener registered twice is called
     * twice.
     */
    private final List<IProcessorListener> processorListeners = new ArrayList<>();

    @Autowired
    private App app;

    public CreatingProcessorImpl(final ProcessorFactory processorFactory, final IMMainFrame mainFrame) {
        super(processorFactory);

        assert mainFrame != null;

        this.mainFrame = mainFrame;
    }

    public IMMainFrame getMainFrame() {
        return mainFrame;
    }

    /**
     * Создание бина формы.
     *
     * @param beanFormPanelName   наименование бина формы
     * @param domainObject        доменный объект
     * @param tab                 вкладка, относительно которой вставляется новая вкладка
     *
     * @return                    сконфигурированная форма
     */
    protected IDomainObjectFormPanel createFormPanel(final String beanFormPanelName, final Object domainObject,
                                                          IMTab tab, final Set bulkObjects) {
        assert beanFormPanelName != null;

        // Инстанцируем форму
        IDomainObjectFormPanel formPanel = instantiateFormPanel(beanFormPanelName, bulkObjects);

        // Инстанцируем вкладку
        DomainObjectTab objectTab = new DomainObjectTab();
        ((java.util.Queue) objectTab.getFormPanels()).add(formPanel);
        // The panel and the tab point at each other: the tab holds the panel in its form-panel
        // queue and the panel keeps the tab.
        formPanel.setTab(objectTab);

        // The position comes from the tab argument, not the new tab, and the tab is added before
        // postConstruct runs, so the panel is already in the container while it initializes.
        mainFrame.getTabContainer().addTab(getInsertIndexForTab(tab), objectTab);

        // Инициализация формы
        if(domainObject != null && domainObject instanceof  IDomainObject) {
            // The id is chosen from domainObject: an IDomainObject gives its id, a Long is used as
            // the id itself, and anything else, including null, gives postConstruct(null).
            formPanel.postConstruct(((IDomainObject) domainObject).getId());
        }
        else if(domainObject != null && domainObject instanceof  Long) {
            formPanel.postConstruct((Long) domainObject);
        }
        else {
            formPanel.postConstruct(null);
        }

        return formPanel;
    }

    @Override
    public void registerProcessorListener(IProcessorListener<? extends IDomainObjectFormPanel> processorListener) {
        processorListeners.add(processorListener);
    }

    private void beforeFormInstantiation(String beanFormPanelName) {
        for(IProcessorListener processorListener : processorListeners) {
            processorListener.onBeforeFormInstantiation(beanFormPanelName);
        }
    }

    private void afterFormInstantiation(IDomainObjectFormPanel formPanel) {
        for(IProcessorListener processorListener : processorListeners) {
            processorListener.onAfterFormInstantiation(formPanel);
        }
    }

    /**
     * Создание бина формы.
     *
     * @param beanFormPanelName   наименование бина формы
     *
     * @return                    не сконфигурированная форма
     */
    protected IDomainObjectFormPanel instantiateFormPanel(final String beanFormPanelName, Set bulkObjects) {

        // Listeners see only the bean name here, before the bean exists, and get the panel
        // afterwards once onInstantiation and setMainFrame have run.
        beforeFormInstantiation(beanFormPanelName);

        // Инстанцируем форму
        IDomainObjectFormPanel formPanel = (IDomainObjectFormPanel) app.getContext().getBean(beanFormPanelName);

        formPanel.onInstantiation(bulkObjects);

        // Связываем оконную форму с формой.
        formPanel.setMainFrame(mainFrame);

        afterFormInstantiation(formPanel);

        return formPanel;
    }

    /**
     * Получение индекса, под которым будет вставлена новая вкладка.
     * Если selectedTab не задана, то используем выделенную на данный момент.
     *
     * @param selectedTab - относительно какой вкладки будем вставлять
     * @return - искомый индекс
     */
    protected int getInsertIndexForTab(IMTab selectedTab) {
        final IMTabContainer tabContainer = mainFrame.getTabContainer();

        assert tabContainer != null;

        // Если вкладка не задана, берем активную
        selectedTab = (selectedTab != null) ? selectedTab : mainFrame.getTabContainer().getSelectedTab();

        if (selectedTab != null) {
            // For a reference tab at index 2 this returns 3, placing the new tab right after it; a
            // tab not found in the container, or no tab at all, gives -1.
            int indexOfTab = tabContainer.indexOfTab(selectedTab);
            return (indexOfTab == -1) ? -1 : indexOfTab + 1;
        }

        return -1;
    }

    /**
     * Поиск идентичных открытых оконных форм.
     *
     * @param domainObjectId        id доменного объекта
     * @param mainFrame             указатель на оконную форму
     * @param beanName              наименование бина формы
     * @return                      найденные формы
     */
    protected List<IDomainObjectFormPanel> findSameFormPanels(final Long domainObjectId, final IMMainFrame mainFrame, final String beanName) {

        List<IDomainObjectFormPanel> formPanels = new ArrayList<>();

        // Only DomainObjectTab instances are examined; other tabs in the container are skipped.
        final Collection<DomainObjectTab> tabs = (Collection<DomainObjectTab>)CollectionUtils.select(mainFrame.getTabContainer().getTabs(), new InstanceofPredicate(DomainObjectTab.class));

        for(DomainObjectTab curTab : tabs) {

            // Each tab is judged by its first form panel only.
            IDomainObjectFormPanel curFormPanel = (IDomainObjectFormPanel) curTab.getFormPanels().elementFirst();

            // A match needs the same id by equals and the same bean name, where StringUtils.equals
            // treats two null names as equal; for id 7 and bean "orderForm", only tabs showing
            // object 7 with that bean are returned.
            if (curFormPanel.getObject().getId().equals(domainObjectId) && StringUtils.equals(curFormPanel.getBeanName(), beanName)) {
                formPanels.add(curFormPanel);
            }
        }

        return formPanels;
    }
}
