/*
 * Opens a new form for a domain object and drives its initialization phases. The overloads funnel
 * into the four-argument process, filling a missing object, reference tab or bulk set with null.
 * That method creates and shows the form through createFormPanel, runs before-init, init and
 * after-init handler phases through a ProcessorHandlerNotifier, and then subscribes the panel to
 * the event-queue destination for its object's reference class. Any RuntimeException from the
 * phases or the subscription triggers the init-error phase and is rethrown.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.shortsession;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.InitHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.InitProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorFactory;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.shortsession.processornotifier.ProcessorHandlerNotifier;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.hibernate.event.RoutingRulesUtil;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.view.model.components.tab.IMTab;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;

import java.util.List;
import java.util.Set;

public class InitProcessorImpl<PH extends InitHandler> extends CreatingProcessorImpl<PH> implements
        InitProcessor {

    public InitProcessorImpl(final ProcessorFactory processorFactory, final IMMainFrame mainFrame) {
        super(processorFactory, mainFrame);
    }

    /**
     * Инстанцировать пустую форму нового домен объекта в оконной форме.
     *
     * @param beanFormPanelName    наименование бина формы
     */
    @Override
    public IDomainObjectFormPanel process(final String beanFormPanelName) {
        // The cast picks process(String, IMTab) over process(String, Set), since a bare null would
        // match both.
        return process(beanFormPanelName, (IMTab)null);
    }

    /**
     * Инстанцировать форму нового домен объекта - копию указанного домен объекта в оконной форме.
     *
     * @param domainObject          указатель на домен объект
     * @param beanFormPanelName     наименование бина формы
     */
    @Override
    public IDomainObjectFormPanel process(final IDomainObject domainObject, final String beanFormPanelName) {
        return process(domainObject, beanFormPanelName, null);
    }

    /**
     * Инстанцировать пустую вкладку нового домен объекта в оконной форме.
     *
     * @param beanFormPanelName     наименование бина формы
     * @param selectedTab - относительно какой вкладки происходит открытие формы
     */
    @Override
    public IDomainObjectFormPanel process(final String beanFormPanelName, final IMTab selectedTab) {
        return process(null, beanFormPanelName, selectedTab);
    }

    /**
     * Инстанцировать вкладку нового домен объекта - копию указанного домен объекта в оконной форме.
     *
     * @param domainObject           указатель на домен объект
     * @param beanFormPanelName      наименование бина формы
     * @param selectedTab - относительно какой вкладки происходит открытие формы
     */
    @Override
    public IDomainObjectFormPanel process(final IDomainObject domainObject, final String beanFormPanelName,
                                          final IMTab selectedTab) {
        return process(domainObject, beanFormPanelName, selectedTab, null);
    }

    public IDomainObjectFormPanel process(final IDomainObject domainObject, final String beanFormPanelName,
            final IMTab selectedTab, final Set bulkObjects) {
        assert beanFormPanelName != null;

        // Form creation sits outside the try, so a failure there reaches the caller without the
        // init-error phase; on success the tab is already in the container when the handlers run.
        final IDomainObjectFormPanel formPanel = createFormPanel(beanFormPanelName, domainObject, selectedTab, bulkObjects);

        try {

            final ProcessorHandlerNotifier<PH> handlerNotifier = new ProcessorHandlerNotifier<PH>(this);

            handlerNotifier.notify(formPanel, new IProcessorCommand<PH>() {

                @Override
                public void execute(final PH processorHandler) {
                    processorHandler.onBeforeInit();
                }
            });

            handlerNotifier.notify(formPanel, new IProcessorCommand<PH>() {

                @Override
                public void execute(final PH processorHandler) {
                    // The domain object is passed as an IReference; for the empty-form overloads
                    // it is null.
                    processorHandler.onInit((IReference) domainObject);
                }
            });

            handlerNotifier.notify(formPanel, new IProcessorCommand<PH>() {

                @Override
                public void execute(final PH processorHandler) {
                    processorHandler.onAfterInit();
                }
            });

            // Subscription happens only after all three phases succeed, and it needs the panel's
            // object to be set by then, since its reference class picks the destination.
            final Class domainObjectClass = formPanel.getObject().getReferenceClass();
            formPanel.getMainFrame().getEventQueue()
                    .subscribe(RoutingRulesUtil.getDestinationForDomainObjectEvent(domainObjectClass), formPanel);

        } catch (final RuntimeException ex) {

            // A fresh notifier runs the error phase with the caught exception before it is
            // rethrown unchanged.
            new ProcessorHandlerNotifier<PH>(this).notify(formPanel, new IProcessorCommand<PH>() {

                @Override
                public void execute(final PH processorHandler) {
                    processorHandler.onInitError(ex);
                }
            });

            throw ex;
        }

        return formPanel;
    }

    @Override
    public IDomainObjectFormPanel process(final String beanFormPanelName, Set bulkObjects) {
        // Works like the other empty-form overloads, but passes the bulk set through to
        // instantiation, where the panel receives it via onInstantiation.
        return process(null, beanFormPanelName, null, bulkObjects);
    }

    @Override
    public List<IDomainObjectFormPanel> findSameFormPanels(Long domainObjectId, IMMainFrame mainFrame, String beanName) {
        // Widens the inherited protected search to public so callers can look up open forms for
        // the same object and bean.
        return super.findSameFormPanels(domainObjectId, mainFrame, beanName);
    }
}
