/*
 * Serves a REST search over open workflow tasks that are drawn from several task entities through
 * one multi-entity Hibernate data source under /opentasks, and rejects lookups by id.
 * executeSearch has the datasource aggregator fill the injected data source, then runs
 * doComplexSearch. There the request parameters decide which task entities stay in the data source
 * and which filters apply, and the selected rows become OpenTask objects. Each task then gets a
 * scope from the workflow object found by its code, its links, and data from its XWE task instance
 * for direct links.
 */
package com.dradenor.suite.modules.restws.opentask.resources;

import com.dradenor.suite.common.exception.infrastructure.UnsupportedException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.IRow;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.utils.IDomainObjectConversionUtil;
import com.dradenor.suite.kernel.hibernate.datasource.HibernateDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.HibernateMultiEntityDataSourceRelation;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DefaultHibernateMultiEntityDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IHibernateDataSourceColumn;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.restws.core.datasource.FilterSettingsAggregator;
import com.dradenor.suite.modules.restws.core.datasource.IColumnsContainer;
import com.dradenor.suite.modules.restws.core.datasource.RestHibernateMultiEntityDataSource;
import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.dto.EntityList;
import com.dradenor.suite.modules.restws.core.exceptions.BaseRestWsException;
import com.dradenor.suite.modules.restws.core.exceptions.InvalidParameterException;
import com.dradenor.suite.modules.restws.core.link.ResourceLink;
import com.dradenor.suite.modules.restws.core.resources.AbstractResource;
import com.dradenor.suite.modules.restws.core.resources.IRestPermissionChecker;
import com.dradenor.suite.modules.restws.opentask.converter.IOpenTaskScopeMapper;
import com.dradenor.suite.modules.restws.opentask.datasource.DatasourceAggregator;
import com.dradenor.suite.modules.restws.opentask.dto.OpenTask;
import com.dradenor.suite.modules.restws.opentask.dto.OpenTaskList;
import com.dradenor.suite.view.utils.url.UrlGenerator;
import com.dradenor.suite.xwe.domain.XWETaskInstance;
import com.dradenor.suite.xwe.domain.XWEWorkflowTaskEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.lang.StringUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * The class for search open tasks
 */
@Path("/opentasks")
@Configurable
public class OpenTasksResource extends AbstractResource {

        /**
         * Used only to log failures while loading the domain object behind a direct link.
         */
        private static Logger log = Log.getLogger(OpenTasksResource.class);

        /**
         * Decides, for an entity name and a query parameter, whether that parameter is a valid
         * filter for the entity; consulted by checkFilter and doComplexSearch.
         */
        @Autowired
        @Qualifier("filterSettingsAggregator")
        private FilterSettingsAggregator filterSettingsAggregator;

        /**
         * Multi-entity data source for open tasks; doComplexSearch clears and refills its relation
         * list and the column identifiers when request parameters exclude some entities.
         */
        @Autowired
        @Qualifier("openTasksMultiDatasource")
        private RestHibernateMultiEntityDataSource opentaskDataSource;

        /**
         * Fills opentaskDataSource under the workflowTaskEntity key before each search.
         */
        @Autowired
        @Qualifier("datasourceAggregator")
        private DatasourceAggregator datasourceAggregator;

        /**
         * Copies data from a found workflow object into the scope of an OpenTask.
         */
        @Autowired
        private IOpenTaskScopeMapper mapper;

        /**
         * Builds direct-link hrefs from a process instance id, a task name and the current user.
         */
        @Autowired
        private UrlGenerator urlGenerator;

        /**
         * Loads task instances by the numeric resourceId that conversion puts on each OpenTask.
         */
        private DAO<XWETaskInstance> taskInstanceDAO = DAOImpl.createDAO(XWETaskInstance.class);

        /**
         * Renders a loaded domain object as the string stored as the task name.
         */
        @Autowired
        protected IDomainObjectConversionUtil domainObjectConversionUtil;

        /**
         * Builds a new list of the entity names of the data source's current relations, in
         * relation order, so after pruning in doComplexSearch it holds only the remaining
         * entities.
         */
        private List<String> getEntityNames() {
                List<String> entityNames = new ArrayList<String>();
                for (HibernateMultiEntityDataSourceRelation relation : opentaskDataSource.getEntityNames()) {
                        entityNames.add(relation.getEntityName());
                }
                return entityNames;
        }

        /**
         * Returns null; the searched entities come from the relations of opentaskDataSource
         * instead, see getEntityNames.
         */
        @Override
        public String getEntityName() {
                return null;
        }

        /**
         * Reports XWEWorkflowTaskEntity to the base resource as the protected object class.
         */
        @Override
        protected Class getProtectedObjectClass() {
                return XWEWorkflowTaskEntity.class;
        }

        /**
         * Left empty, so no account-specific step runs before requests.
         */
        @Override
        protected void preProcessRequest(Account currentAccount, IRestPermissionChecker restPermissionChecker) {
        }

        /**
         * Every call throws UnsupportedException, whatever the id or user.
         */
        @Override
        @GET
        @Path("/opentask/{id}")
        @Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
        public Response getItem(@QueryParam("userId") String userLogin, @PathParam("id") String id) {
                throw new UnsupportedException();
        }

        /**
         * Re-declared to bind GET /opentasks/search with XML and JSON output; the work is left to
         * the base search.
         */
        @Override
        @GET
        @Path("/search")
        @Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
        public Response search(@QueryParam("userId") String userLogin) {
                return super.search(userLogin);
        }

        /**
         * Also always throws, matching getItem.
         */
        @Override
        protected Response executeGetItem(String itemId) {
                throw new UnsupportedException();
        }

        @Override
        protected Response executeSearch() {
                // Must run first: doComplexSearch reads the relations and columns this call puts
                // into the data source.
                datasourceAggregator.collectDatasourceData("workflowTaskEntity", opentaskDataSource);
                EntityList<OpenTask> openTaskEntityList = doComplexSearch(opentaskDataSource, OpenTask.class, new OpenTaskList(),
                                "/opentasks/search");
                // Scope, links and direct-link data are added to the converted DTOs, after the
                // rows have been read.
                updateOpenTasks(openTaskEntityList);
                return generateResponse(openTaskEntityList);
        }

        /**
         * Maps each task's scope first; addLinks and the direct-link pass still run when the
         * entity list is null, and only the per-task loop is skipped.
         */
        private void updateOpenTasks(EntityList<OpenTask> openTaskEntityList) {
                if (openTaskEntityList.getEntities() != null) {
                        for (OpenTask openTask : openTaskEntityList.getEntities()) {
                                updateOpenTaskScope(openTask);
                        }
                }

                addLinks(opentaskDataSource, openTaskEntityList, "/opentasks/search");
                // Runs last because it overwrites resourceId, title and task type that came from
                // row conversion.
                addDirectLinksForOpenTasks(openTaskEntityList);
        }

        /**
         * Rewrites each task that has a direct link: loads its task instance, points the link and
         * resourceId at the process instance, sets translated title and task type, and may replace
         * the task name.
         */
        private void addDirectLinksForOpenTasks(EntityList<OpenTask> openTaskEntityList) {
                if (openTaskEntityList.getEntities() != null) {
                        for (OpenTask openTask : openTaskEntityList.getEntities()) {
                                for (ResourceLink link : openTask.getLinks()) {
                                        // Only links whose rel is opentask-direct_link are
                                        // rewritten; other links keep their href.
                                        if (link.getRel().equals("opentask-direct_link")) {
                                                // resourceId must still be a decimal task instance
                                                // id here; a non-numeric value makes Long.parseLong
                                                // throw NumberFormatException, which is not caught.
                                                final XWETaskInstance xweTaskInstance = taskInstanceDAO.load(Long.parseLong(openTask
                                                                .getResourceId()));
                                                // for using direct link, as identifier we should use processInstance id
                                                final String resourceId = xweTaskInstance.getProcessInstance().getId().toString();
                                                link.setHref(urlGenerator.generateOpenTaskUrl(resourceId, xweTaskInstance.getTaskName(),
                                                                CurrentUser.get()));
                                                // From here the task is named by its process
                                                // instance: task instance 42 of process 7 ends with
                                                // resourceId 7.
                                                openTask.setResourceId(resourceId);
                                                openTask.setTitle(new TranslatableLabel(xweTaskInstance.getTaskLabel()).getTranslation());
                                                openTask.setTaskType(new TranslatableLabel(xweTaskInstance.getProcessInstance()
                                                                .getProcessDefinition().getSupportedClassName()).getTranslation());

                                                // Needs both a workflow object type and an entity id
                                                // on the process instance; the object is then loaded
                                                // by that class and id and rendered as the task
                                                // name.
                                                if (StringUtils.isNotEmpty(openTask.getWorkflowObjectType())
                                                                && xweTaskInstance.getProcessInstance().getEntityId() != null) {
                                                        // Any failure in this block, such as an unknown
                                                        // class name, a failed load or a failed conversion,
                                                        // is logged and leaves the task name as it was.
                                                        try {
                                                                Class clazz = Class.forName(openTask.getWorkflowObjectType());
                                                                DAO<IDomainObject> dao = DAOImpl.createDAO(clazz);
                                                                final IDomainObject object = dao.load(xweTaskInstance.getProcessInstance()
                                                                                .getEntityId());
                                                                String keyAttributeSting = domainObjectConversionUtil
                                                                                .convertDomainObjectToString(object);
                                                                openTask.setTaskName(keyAttributeSting);
                                                        } catch (Exception e) {
                                                                log.error("Can\'t parse a domain object", e);
                                                        }
                                                }
                                        }
                                }
                        }
                }

        }

        /**
         * Update open task scope of desired workflow object
         */
        private void updateOpenTaskScope(OpenTask openTask) {
                Class clazz;
                String className = openTask.getWorkflowObjectType();
                String code = openTask.getWorkflowObjectCode();

                // An unknown class name aborts the whole search with a BaseRestWsException
                // carrying an empty label.
                try {
                        clazz = Class.forName(className);
                } catch (ClassNotFoundException e) {
                        throw new BaseRestWsException(new TranslatableLabel(), e);
                }

                // When no object has that code, the scope is left unchanged and no error is
                // raised.
                IWorkflowObject workflowObject = findWorkflowObjectByCode(clazz, code);
                if (workflowObject != null) {
                        mapper.map(workflowObject, openTask.getScope());
                }
        }

        /**
         * The method for loading domain object by it's code
         */
        private IWorkflowObject findWorkflowObjectByCode(Class clazz, String code) {
                // Queries the given class for objects whose code property equals code; when
                // several match, the first in the returned list wins, and a null or empty result
                // gives null.
                DAO<IWorkflowObject> dao = DAOImpl.createDAO(clazz);

                DetachedCriteria criteria = dao.getDetachedCriteria();
                criteria.add(Restrictions.eq("code", code));

                @SuppressWarnings("unchecked")
                List<IWorkflowObject> ls = dao.findByCriteria(criteria);

                return (ls != null && ls.size() > 0) ? ls.get(0) : null;
        }

        /**
         * Accepts a common parameter, or one that is a valid filter for at least one current
         * entity; otherwise it throws InvalidParameterException naming the parameter. With
         * entities A and B, a parameter valid only for B passes and one valid for neither fails.
         */
        protected void checkFilter(String filterName) {
                if (!filtersBuilder.isCommonParameter(filterName)) {
                        for (String entityName : getEntityNames()) {
                                if (filterSettingsAggregator.isValidFilterForEntity(entityName, filterName)) {
                                        return;
                                }
                        }
                        throw new InvalidParameterException(new TranslatableLabel("The query parameter " + filterName
                                        + " is not supported", false));
                }
        }

        /**
         * Prunes opentaskDataSource to the entities that accept all request parameters, gathers
         * their filters, selects one page and converts the rows to dtoClass. Pruning acts on the
         * field, while filters and select use the multiEntityDataSource argument, so the two match
         * only when the caller passes that field.
         */
        @Override
        protected <RO extends AbstractRestObject> EntityList<RO> doComplexSearch(
                        HibernateDataSource multiEntityDataSource, Class<RO> dtoClass, EntityList<RO> entityList,
                        String entitySearchResource, boolean addLinks) {

                Map<String, String[]> parameterMap = request.getParameterMap();
                List filtersToApply = new ArrayList();
                List<String> entitesToRemove = new ArrayList<String>();

                // An entity stays only if each request parameter is a valid filter for it or a
                // common parameter; the first parameter that is neither excludes it.
                for (String entityName : getEntityNames()) {
                        boolean includeTask = true;
                        Set<Entry<String, String[]>> parameterEntrySet = parameterMap.entrySet();
                        for (Entry<String, String[]> entry : parameterEntrySet) {
                                String filterName = entry.getKey();
                                if (!filterSettingsAggregator.isValidFilterForEntity(entityName, filterName)) {
                                        if (!filtersBuilder.isCommonParameter(filterName)) {
                                                // exclude task which contain invalid filter
                                                includeTask = false;
                                                break;
                                        }
                                }
                        }

                        // Filters for the entity are built from the full parameter map and added
                        // to those of earlier entities.
                        if (includeTask) {
                                // right filters for this task type applied
                                filtersToApply.addAll(filtersBuilder.defineFilters(parameterMap, entityName));
                        } else {
                                // Before the entity is dropped, each parameter is checked against
                                // all entities, so a parameter no entity accepts fails the request
                                // instead of quietly removing entities.
                                for (Entry<String, String[]> entry : parameterEntrySet) {
                                        // check if filter is valid for entity of task type which will be removed
                                        checkFilter(entry.getKey());
                                }

                                // remove task type which contain invalid filter of list
                                entitesToRemove.add(entityName);
                        }
                }

                // With entities A, B and C where B is excluded, the relations become A and C, and
                // each column keeps only its A and C identifiers.
                if (!entitesToRemove.isEmpty()) {
                        List entityDataSourceRelationList = opentaskDataSource.getEntityNames();
                        List newEntityDataSourceRelationList = new ArrayList();
                        for (Object relObject : entityDataSourceRelationList) {
                                HibernateMultiEntityDataSourceRelation relation = (HibernateMultiEntityDataSourceRelation) relObject;
                                boolean includeRelation = !isEntityToRemove(entitesToRemove, relation.getEntityName());
                                if (includeRelation) {
                                        newEntityDataSourceRelationList.add(relation);
                                }
                        }
                        // If all entities were excluded, the relation list stays as it was and no
                        // column is touched.
                        if (!newEntityDataSourceRelationList.isEmpty()) {
                                // replace origin entityDataSourceRelationList
                                opentaskDataSource.getEntityNames().clear();
                                opentaskDataSource.getEntityNames().addAll(newEntityDataSourceRelationList);

                                // remove from columns data about filtered task
                                List columns = opentaskDataSource.getColumns();
                                for (Object columnsObject : columns) {
                                        DefaultHibernateMultiEntityDataSourceColumn column = (DefaultHibernateMultiEntityDataSourceColumn) columnsObject;
                                        // LinkedHashMap keeps the remaining identifiers in their
                                        // original order.
                                        Map<String, IHibernateDataSourceColumn> newColumnIdentifiers = new LinkedHashMap<String, IHibernateDataSourceColumn>();
                                        for (String entityName : column.getColumnIdentifiers().keySet()) {
                                                if (!isEntityToRemove(entitesToRemove, entityName)) {
                                                        newColumnIdentifiers.put(entityName, column.getColumnIdentifiers().get(entityName));
                                                }
                                        }
                                        // A column whose identifiers all belong to removed
                                        // entities keeps its old identifiers.
                                        if (!newColumnIdentifiers.isEmpty()) {
                                                // replace origin columnIdentifiers for current column
                                                column.getColumnIdentifiers().clear();
                                                column.getColumnIdentifiers().putAll(newColumnIdentifiers);
                                        }
                                }
                        }
                }

                // Filters configured on the data source are appended after the filters taken from
                // the request.
                if (multiEntityDataSource.getFilters() != null && !multiEntityDataSource.getFilters().isEmpty()) {
                        // set filter from task type configuration
                        filtersToApply.addAll(multiEntityDataSource.getFilters());
                }

                // An empty filter list is replaced by null before the select.
                multiEntityDataSource.setFilter(filtersToApply.isEmpty() ? null : filtersToApply);
                // Reads one page that begins at getStart() and holds at most getCount() rows.
                List rows = multiEntityDataSource.select(getStart(), getCount());

                List<RO> results = new LinkedList<RO>();
                // Each converted row uses the columns container of the data source, which must
                // implement IColumnsContainer or the cast fails.
                for (int i = 0; i < getRowsCount(rows, getCount()); i++) {
                        IRow row = (IRow) rows.get(i);
                        RO entity = restObjectConverters.convert(row, dtoClass,
                                        ((IColumnsContainer) multiEntityDataSource).getColumnsContainer());
                        results.add(entity);
                }

                entityList.setEntities(results);
                // The flag is true when a full page came back: a count of 20 with 20 rows gives
                // true, and 7 rows give false.
                setPaginationInfo(entityList, getCount() == rows.size());
                // Links are added here only on request; updateOpenTasks adds links on its own
                // after the search.
                if (addLinks) {
                        addLinks(multiEntityDataSource, entityList, entitySearchResource);
                }

                return entityList;
        }

        /**
         * Tells whether entityName occurs in the list, comparing with equals.
         */
        private boolean isEntityToRemove(List<String> entitesToRemove, String entityName) {
                for (String entityToRemove : entitesToRemove) {
                        if (entityName.equals(entityToRemove)) {
                                return true;
                        }
                }
                return false;
        }

}
