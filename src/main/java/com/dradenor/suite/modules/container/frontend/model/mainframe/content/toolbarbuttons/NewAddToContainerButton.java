/*
 * Toolbar button that fills a container from the records matched by a search engine bean, either
 * by adding them to an existing container or by creating a new one. Both paths fetch the engine
 * from the Spring context by name, initialize it, and restrict its Hibernate data source to
 * non-deleted entities before counting. Both then compare the count with the container size limit
 * from ContainerUtil. Adding opens a NewContainerObjectsDialog. Its approve command later reuses
 * the same restricted data source to load the record ids as Hibernate proxies, saves the
 * container, and reports the added, not-added and deleted counts.
 */
package com.dradenor.suite.modules.container.frontend.model.mainframe.content.toolbarbuttons;

import com.google.common.collect.Sets;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.NewBasicEntityGridPanel;
import com.dradenor.suite.frontend.model.search.impl.BaseSearchEngineImpl;
import com.dradenor.suite.kernel.hibernate.HibernateProxyConverter;
import com.dradenor.suite.kernel.hibernate.datasource.HibernateDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.NotDeletedEntitiesRestrictionsCallback;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.ccc.domain.BusinessType;
import com.dradenor.suite.modules.container.ContainerUtil;
import com.dradenor.suite.modules.container.domain.Container;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;

import java.util.HashSet;
import java.util.Set;

import org.springframework.context.ApplicationContext;
import org.springframework.transaction.annotation.Transactional;

public class NewAddToContainerButton extends AddToContainerButton {

    /**
     * Bean name of the search engine whose results supply the objects; it is looked up again on
     * every action.
     */
    private String searchEngineBeanName;

    private HibernateProxyConverter hibernateProxyConverter;

    private ApplicationContext context;

    /**
     * Kept so the grid can be refreshed after a successful add.
     */
    private NewBasicEntityGridPanel gridPanel;

    public NewAddToContainerButton(NewBasicEntityGridPanel gridPanel, ContainerUtil containerUtil, Class protectedObject,
            String searchEngineBeanName, HibernateProxyConverter hibernateProxyConverter, ApplicationContext context,
            String containerSearchEngineBeanName) {
        super(gridPanel, containerUtil, protectedObject, containerSearchEngineBeanName);
        this.hibernateProxyConverter = hibernateProxyConverter;
        this.searchEngineBeanName = searchEngineBeanName;
        this.context = context;
        this.gridPanel = gridPanel;
    }

    @Override
    @Transactional
    protected void openAddContainerDialog(Container container) {
        IMMainFrame mainFrame = getMainFrame();
        // Without a main frame nothing happens, not even the counting.
        if (mainFrame != null) {
            // Create and init the search engine
            BaseSearchEngineImpl searchEngine = (BaseSearchEngineImpl) context.getBean(searchEngineBeanName);
            searchEngine.init();
            HibernateDataSource dataSource = (HibernateDataSource) searchEngine.getDataSourceProvider().getDataSource();
            // Counted before the restriction is joined, so this includes deleted entities; the
            // difference from the second count is later reported as deleted objects.
            int countWithDeleted = dataSource.getRecordCount();
            // Get object count without deleted entities.
            dataSource.joinBusinessRuleRestrictionsCriteriaCallbackWithOriginalCallback(
                    new NotDeletedEntitiesRestrictionsCallback());
            int countWithoutDeleted = dataSource.getRecordCount();
            // The container is reloaded and its object collection initialized so the approve
            // command can later compare against it and add to it.
            Container loadContainer = getContainerUtil().loadContainer(container);
            getContainerUtil().getContainerService().initializeContainerObjectCollection(loadContainer);
            // The limit covers the filtered non-deleted records plus the objects already stored,
            // which the service counts by id-class pair. Example: a limit of 100 with 30 stored
            // allows up to 70 records; 71 shows the size-limit feedback instead of the dialog.
            if (getContainerUtil().getContainerSizeLimit() >= (countWithoutDeleted
                    + getContainerUtil().getContainerService().countContainerObjects(loadContainer.toIdClassPair()))) {
                // The dialog shows the count that includes deleted entities.
                NewContainerObjectsDialog containerObjectsDialog = new NewContainerObjectsDialog(countWithDeleted);
                containerObjectsDialog.getApproveButton().setOnClickCommand(getAddObjectsToContainerCommand(loadContainer,
                        countWithDeleted, countWithoutDeleted, dataSource));
                mainFrame.showModalDialog(containerObjectsDialog);
            } else {
                getContainerUtil().containerMessagesUtil.showContainerSizeLimitFeedback();
            }
        }
    }

    @Override
    @Transactional
    protected void createNewContainer() {
        // Create and init the search engine
        BaseSearchEngineImpl searchEngine = (BaseSearchEngineImpl) context.getBean(searchEngineBeanName);
        searchEngine.init();
        HibernateDataSource dataSource = (HibernateDataSource) searchEngine.getDataSourceProvider().getDataSource();
        //in this case we don't need deleted objects, only created
        dataSource.joinBusinessRuleRestrictionsCriteriaCallbackWithOriginalCallback(
                new NotDeletedEntitiesRestrictionsCallback());
        // Only non-deleted records count here, and no stored objects are added since the container
        // is new.
        int count = dataSource.getRecordCount();
        // A count equal to the limit is still accepted.
        if (count > getContainerUtil().getContainerSizeLimit()) {
            showContainerSizeLimitAlert(getContainerUtil().getContainerSizeLimit());
        } else {
            Container container = instantinateContainer();
            BusinessType businessType = findBusinessType();
            // Without a business type the container opens with no objects set, because the object
            // class for the proxies comes from that type.
            if (businessType != null) {
                container.setBusinessType(businessType);
                container.setContainerObjectCollection(getObjectsFromDS(dataSource, businessType.getObjectClass()));
            }
            // The new container is not saved here; it is handed to an init processor and opened in
            // the form panel registered for its class.
            String containerFormPanelName = getContainerUtil().getContainerFormPanel(container.getClass());
            getContainerUtil().getProcessorFactory().createInitProcessor(getMainFrame()).process(container,
                    containerFormPanelName);
        }
    }

    //only hibernate proxies of the records are put in the collection
    @Transactional(readOnly = true)
    private Set<Object> getObjectsFromDS(HibernateDataSource hibernateDataSource, Class containerObjectClass) {
        // Each id from getRecordIdsWithoutHierarchy is paired with the object class and converted
        // to a Hibernate proxy; the raw set is returned as Set<Object>.
        Set containerObjects = new HashSet<Object>();
        for (Long id : hibernateDataSource.getRecordIdsWithoutHierarchy()) {
            containerObjects.add(hibernateProxyConverter
                    .convertClassPairToHibernateProxy(new IdClassPair(id, containerObjectClass)));
        }
        return containerObjects;
    }

    private ICommand getAddObjectsToContainerCommand(final Container loadContainer, final int countWithDeleted,
            final int countWithoutDeleted, final HibernateDataSource hibernateDataSource) {
        return new ICommand() {

            @Override
            public void execute() {
                Set<Object> objectsFromDS = getObjectsFromDS(hibernateDataSource,
                        loadContainer.getBusinessType().getObjectClass());
                // The difference must be taken before addAll, or it would always be zero; it
                // counts the records not yet in the collection.
                int newObjectsSize = Sets.difference(objectsFromDS, loadContainer.getContainerObjectCollection()).size();
                loadContainer.getContainerObjectCollection().addAll(objectsFromDS);
                // Saving, refreshing the grid and the added message happen only when something new
                // was added.
                if (newObjectsSize != 0) {
                    getContainerUtil().getContainerService().save(loadContainer);
                    gridPanel.processRefresh();
                    getContainerUtil().containerMessagesUtil.showContainerAddedObjectsFeedback(newObjectsSize);
                }
                // Example: countWithDeleted 12, countWithoutDeleted 10, with 4 already stored: 6
                // are new and reported as added, 10 - 6 = 4 are reported as not added, and 12 - 10
                // = 2 as deleted.
                if (countWithoutDeleted - newObjectsSize > 0) {
                    getContainerUtil().containerMessagesUtil
                            .showContainerNotAddedObjectsFeedback(countWithoutDeleted - newObjectsSize);
                }
                if (countWithDeleted - countWithoutDeleted > 0) {
                    getContainerUtil().containerMessagesUtil
                            .showContainerDeletedObjectsFeedback(countWithDeleted - countWithoutDeleted);
                }
            }
        };
    }

}
