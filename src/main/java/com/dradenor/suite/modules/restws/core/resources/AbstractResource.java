/*
 * Base class for REST resources: each request runs as the caller's account, is permission-checked,
 * is handled by a subclass hook, and has its response post-processed. The public getItem, search
 * and post entry points wrap executeGetItem, executeSearch and executePost in
 * runWithAuthenticationAndChecks. That method resolves the account, runs additionalAccountCheck,
 * then inside authenticationRunner.runAs performs the permission check, the command, and link
 * expansion for Response results. doComplexSearch and doGetItem apply request-derived filters and
 * ordering to a HibernateDataSource, select rows and convert them to DTOs. getParticipants maps a
 * domain object's participants to REST participant DTOs.
 */
package com.dradenor.suite.modules.restws.core.resources;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.datasource.IRow;
import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.datasource.order.IDataSourceOrder;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.exception.infrastructure.PermissionConsistencyException;
import com.dradenor.suite.kernel.hibernate.datasource.HibernateDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.order.PropertyHibernateDataSourceOrder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IPropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantStoreStatelessServiceImpl;
import com.dradenor.suite.modules.restws.core.datasource.IColumnsContainer;
import com.dradenor.suite.modules.restws.core.datasource.RestHibernateDataSource;
import com.dradenor.suite.modules.restws.core.datasource.RestHibernateMultiEntityDataSource;
import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.dto.EntityList;
import com.dradenor.suite.modules.restws.core.exceptions.InvalidParameterException;
import com.dradenor.suite.modules.restws.core.exceptions.PermissionException;
import com.dradenor.suite.modules.restws.core.exceptions.ToManySearchParametersException;
import com.dradenor.suite.modules.restws.core.link.expand.ExpandedLinkExchangeRepository;
import com.dradenor.suite.modules.restws.person.dto.KeyAttrPerson;
import com.dradenor.suite.modules.restws.person.dto.Participant;
import com.dradenor.suite.modules.restws.usergroup.converters.UserGroupListConverter;
import com.dradenor.suite.modules.restws.usergroup.dto.KeyAttrUserGroup;
import com.dradenor.suite.modules.restws.usergroup.dto.UserGroupScopeList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.core.Response;

import org.apache.commons.lang.StringUtils;
import org.hibernate.criterion.Criterion;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.transaction.annotation.Transactional;

public abstract class AbstractResource extends AbstractBaseResource {

    /**
     * Static logger shared by every subclass; it records each request's result and the unexpected
     * exceptions caught in processException.
     */
    private static Logger log = com.dradenor.suite.log.Log.getLogger(AbstractResource.class);

    public static final String CANT_READ_PARAMETERS_ERROR = "Can't read request parameters";

    @Autowired
    private ExpandedLinkExchangeRepository expandedLinkExchangeRepository;

    @Autowired
    private ParticipantStoreStatelessServiceImpl participantStoreStatelessService;

    @Autowired
    private UserGroupListConverter userGroupListConverter;

    /**
     * Read from the property rest.link.expand.enable; when false, postProcessResponse returns
     * responses unchanged and never writes to the exchange repository.
     */
    @Value("${rest.link.expand.enable}")
    private boolean enableLinkExpand;

    // region Framework stuff

    private DAO<Account> accountDAO = DAOImpl.createDAO(Account.class);

    /**
     * Adapts a void ICommand to the generic form; a null command still runs the account lookup and
     * permission checks and yields null.
     */
    protected void runWithAuthenticationAndChecks(final String userLogin, final ICommand command) {
        runWithAuthenticationAndChecks(userLogin, new IExecuteWithResponse<Object>() {
            @Override
            public Object execute() {
                if (null != command) {
                    command.execute();
                }
                return null;
            }
        });
    }

    protected <R> R runWithAuthenticationAndChecks(String userLogin, IExecuteWithResponse<R> command) {
        return runWithAuthenticationAndChecks(userLogin, command, new DefaultPermissionChecker());
    }

    /**
     * Steps run in a fixed order: look up the account from the login, run additionalAccountCheck
     * outside runAs, then inside runAs check permissions, run the command and post-process its
     * result. Whatever the command returned, possibly replaced by the post-processed Response, is
     * returned to the caller.
     */
    protected <R> R runWithAuthenticationAndChecks(String userLogin, final IExecuteWithResponse<R> command, final IRestPermissionChecker permissionChecker) {
        Account account = accountUtil.getAccountByLogin(userLogin, securityContext);

        @SuppressWarnings("unchecked")
        final R[] result = (R[]) new Object[1];

        // Runs before runAs, so an override that throws stops the request before any permission
        // check or command runs.
        additionalAccountCheck(account);

        authenticationRunner.runAs(new ICommand() {
            @Override
            public void execute() {
                // The permission check runs inside runAs, so it is evaluated as the resolved
                // account; if it throws, the command is never executed.
                preProcessRequest(account, permissionChecker);

                if (null != command) {
                    result[0] = command.execute();
                }

                String logMsg;
                // Only Response results go through link expansion and exchange storage; any other
                // result is just logged through toString, and null is logged as "null".
                if (result[0] instanceof Response) {
                    result[0] = (R) postProcessResponse((Response) result[0]);
                    Response response = (Response) result[0];
                    logMsg = String.format("status='%s', entity='%s'", response.getStatus(), response.getEntity());
                } else {
                    logMsg = (null != result[0]) ? result[0].toString() : null;
                }

                log.info("RestResource done with result=" + logMsg);
            }
        }, account.getLogin());
        return result[0];
    }

    /**
     * Empty hook; subclasses can override it to reject an account before impersonation starts.
     */
    protected void additionalAccountCheck(Account account) {
    }

    /**
     * Subclasses may override this to add account-based steps; an override that skips this call
     * also skips the permission check.
     */
    protected void preProcessRequest(Account account, IRestPermissionChecker permissionChecker) {
        checkPermissions(permissionChecker);
    }

    /**
     * A null checker disables permission checking entirely for that call.
     */
    protected void checkPermissions(IRestPermissionChecker permissionChecker) {
        if (null != permissionChecker) {
            permissionChecker.checkPermission();
        }
    }

    protected void validateEntityForEntityClassPermission(Class entityClass) {
        accountUtil.validateEntityForEntityClassPermission(entityClass);
    }

    // endregion

    // Rest Interface

    public Response getItem(String userLogin, final String itemId) {
        return getItem(userLogin, itemId, new DefaultPermissionChecker());
    }

    /**
     * The checker parameter lets a subclass replace the default entity-class permission check with
     * its own rule.
     */
    protected Response getItem(String userLogin, final String itemId, IRestPermissionChecker restPermissionChecker) {
        final Response[] response = new Response[1];

        response[0] = runWithAuthenticationAndChecks(userLogin, new IExecuteWithResponse<Response>() {
            @Override
            public Response execute() {
                return executeGetItem(itemId);
            }
        }, restPermissionChecker);
        return response[0];
    }

    /**
     * Expansion runs before saving, so the exchange repository always receives the expanded
     * response.
     */
    protected Response postProcessResponse(Response response) {
        if (enableLinkExpand) {
            response = expandLinks(response, createResourceContext());
            saveResponseIntoExchangeRepo(response);
        } else {
            log.info("RestLink expanding is disabled by slm parameter 'rest.link.expand.enable'");
        }

        return response;
    }

    protected Response expandLinks(Response response, ResourceContext resourceContext) {
        return getRestLinkService().expandLinks(response, request, resourceContext);
    }

    /**
     * The response is stored only when the request carries a non-blank expandTicket parameter;
     * otherwise nothing is saved.
     */
    protected void saveResponseIntoExchangeRepo(Response response) {
        String expandTicket = request.getParameter("expandTicket");
        if (StringUtils.isNotBlank(expandTicket)) {
            expandedLinkExchangeRepository.update(expandTicket, response);
        }
    }

    public Response search(String userLogin) {
        return search(userLogin, new DefaultPermissionChecker());
    }

    protected Response search(String userLogin, IRestPermissionChecker restPermissionChecker) {
        final Response[] response = new Response[1];

        response[0] = runWithAuthenticationAndChecks(userLogin, new IExecuteWithResponse<Response>() {
            @Override
            public Response execute() {
                return executeSearch();
            }
        }, restPermissionChecker);
        return response[0];
    }

    public Response post(String userLogin, final InputStream inputStream) {
        return post(userLogin, inputStream, new DefaultPermissionChecker());
    }

    protected Response post(String userLogin, final InputStream inputStream, IRestPermissionChecker permissionChecker) {
        return runWithAuthenticationAndChecks(userLogin, new IExecuteWithResponse<Response>() {
            @Override
            public Response execute() {
                // userLogin is passed through so executePost can act on behalf of the same caller.
                return executePost(userLogin, inputStream);
            }
        }, permissionChecker);
    }

    /**
     * Default answers 400 Bad Request; resources that accept POST must override it.
     */
    protected Response executePost(String userLogin, final InputStream inputStream) {
        return Response.status(Response.Status.BAD_REQUEST).build();
    }

    /**
     * This class drives the default permission check, the permission level used to pick DTO
     * classes in doGetItem, and the entity class of every ResourceContext.
     */
    protected abstract Class getProtectedObjectClass();

    protected abstract Response executeGetItem(String itemId);

    protected abstract Response executeSearch();
    //endregion

    protected <RO extends AbstractRestObject> EntityList<RO> doComplexSearch(HibernateDataSource multiEntityDataSource,
                                                                             Class<RO> dtoClass, EntityList<RO> entityList, String resourceId) {
        return doComplexSearch(multiEntityDataSource, dtoClass, entityList, resourceId, true);
    }

    protected <RO extends AbstractRestObject> EntityList<RO> doComplexSearch(HibernateDataSource multiEntityDataSource,
                                                                             Class<RO> dtoClass, EntityList<RO> entityList, String resourceId, boolean addLinks) {
        return doComplexSearch(multiEntityDataSource, null, dtoClass, entityList, resourceId, addLinks);
    }

    protected <RO extends AbstractRestObject> EntityList<RO> doComplexSearch(HibernateDataSource multiEntityDataSource,
                                                                             String entityNameForFilter, Class<RO> dtoClass, EntityList<RO> entityList, String resourceId, boolean addLinks) {
        Map parameterMap = request.getParameterMap();
        // Counts parameter values, not keys: for ?a=1&a=2&b=3 the count is 3. Exceeding
        // maxParametersCount aborts the search before any filter is built.
        if (getParameterValuesCount(parameterMap) > maxParametersCount) {
            throw new ToManySearchParametersException();
        }

        // A null entity name falls back to getEntityNameForFilter, so the resource-specific name
        // wins when one is set.
        entityNameForFilter = (entityNameForFilter == null) ? getEntityNameForFilter() : entityNameForFilter;

        List filtersToApply = filtersBuilder.defineFilters(parameterMap, entityNameForFilter);
        // Filters already on the data source are appended after the request-derived filters. An
        // empty combined list is stored as null, meaning no filtering.
        if (multiEntityDataSource.getFilters() != null && !multiEntityDataSource.getFilters().isEmpty()) {
            filtersToApply.addAll(multiEntityDataSource.getFilters());
        }
        multiEntityDataSource.setFilter((filtersToApply.isEmpty()) ? null : filtersToApply);

        defineOrdering(multiEntityDataSource, entityNameForFilter, parameterMap);

        // When the data source returns exactly getCount() rows, getRowsCount drops the last row
        // and the pagination flag is set. With getCount() = 11, 11 rows give 10 entities and flag
        // true; 7 rows give 7 entities and flag false.
        List<IRow> rows = multiEntityDataSource.select(getStart(), getCount());
        List<RO> results = new LinkedList<>();
        for (int i = 0; i < getRowsCount(rows, getCount()); i++) {
            IRow row = rows.get(i);
            // The data source must also implement IColumnsContainer; otherwise this cast throws
            // ClassCastException.
            results.add(restObjectConverters.convert(row, dtoClass, ((IColumnsContainer) multiEntityDataSource).getColumnsContainer()));
        }
        entityList.setEntities(results);
        setPaginationInfo(entityList, getCount() == rows.size());

        // Links are added after entities and pagination are set, and only when addLinks is true.
        if (addLinks) {
            addLinks(multiEntityDataSource, entityList, resourceId);
        }
        return entityList;
    }

    protected <RO extends AbstractRestObject> void addLinks(HibernateDataSource multiEntityDataSource, EntityList<RO> entityList, String entitySearchResource) {
        // get ResourceContext for connections link
        ResourceContext resourceContext = createResourceContext(multiEntityDataSource, (IColumnsContainer) multiEntityDataSource);

        getRestLinkService().addRestResourceLinks(entitySearchResource, entityList, resourceContext);
    }

    private int getParameterValuesCount(Map parameterMap) {
        int count = 0;

        Set parameterEntrySet = parameterMap.entrySet();
        for (Object entry : parameterEntrySet) {
            // Each value is expected to be a String[], as in the servlet parameter map.
            count += ((String[]) ((Map.Entry) entry).getValue()).length;
        }

        return count;
    }

    protected AbstractRestObject doGetItem(HibernateDataSource hibernateDataSource,
                                           String codePropertyName, String codeValue, Class dtoClass) {

        List filters = new ArrayList();
        // Filters by equality on the code property. The call replaces any filters already set on
        // the data source, and the two boolean flags are passed through unchanged.
        PropertyHibernateDataSourceFilter filter = new PropertyHibernateDataSourceFilter(codePropertyName, Condition.EQUALS,
                codeValue, true, true);
        filters.add(filter);
        hibernateDataSource.setFilter(filters);
        // Only the first matching row is read; when nothing matches, the method returns null.
        List<IRow> rows = hibernateDataSource.select(0, 1);
        AbstractRestObject object = null;
        PermissionLevel permissionLevel = null;
        try {
            // If the permission level cannot be determined, it stays null, and determineDtoClass
            // then keeps the given DTO class.
            permissionLevel = accountUtil.determinePermissionLevel(getProtectedObjectClass());
        } catch (PermissionConsistencyException e) {
            // permission level stays undetermined, the source DTO class is used
        }
        Class calcDtoClass = determineDtoClass(permissionLevel, dtoClass);
        if (!rows.isEmpty()) {
            object = restObjectConverters.convert(rows.get(0), calcDtoClass, ((IColumnsContainer) hibernateDataSource).getColumnsContainer());
        }
        return object;
    }

    private void defineOrdering(HibernateDataSource hibernateDataSource, String entityName, Map parameterMap) {
        if (parameterMap.containsKey("orderBy")) {
            // Only the first orderBy and order values are used. Order defaults to "asc" and must
            // be exactly "asc" or "desc", case-sensitive.
            String orderBy = ((String[]) parameterMap.get("orderBy"))[0];
            String order = "asc";
            if (parameterMap.containsKey("order")) {
                order = ((String[]) parameterMap.get("order"))[0];
                if (!"asc".equals(order) && !"desc".equals(order)) {
                    throw new InvalidParameterException(new TranslatableLabel("Invalid order value, only 'asc' or 'desc' values are possible: " + order, false));
                }
            }
            // orderBy must be non-blank and registered as an additional ordering for the entity;
            // otherwise the request fails with InvalidParameterException.
            if (!StringUtil.notNullOrBlank(orderBy)
                    || !filterSettingsAggregator.hasEntityAdditionalOrdering(entityName, orderBy)) {
                throw new InvalidParameterException(new TranslatableLabel("Invalid order value, no such orderBy: " + orderBy, false));
            }
            IDataSourceOrder dsOrder = defineIDataSourceOrder(order,
                    filterSettingsAggregator.getAdditionalColumnForOrdering(entityName, orderBy));
            // Replaces any ordering on the data source; without an orderBy parameter, the existing
            // ordering is left untouched.
            hibernateDataSource.setOrder(dsOrder);
        }
    }

    private IDataSourceOrder defineIDataSourceOrder(String order,
                                                    IPropertyHibernateDataSourceColumn propertyHibernateDataSourceColumn) {
        // The boolean is true only for "asc", so any other value sorts descending; defineOrdering
        // has already rejected every other string.
        IDataSourceOrder dsOrder = new PropertyHibernateDataSourceOrder(propertyHibernateDataSourceColumn, "asc".equals(order));
        return dsOrder;
    }

    // region Common Utils

    protected int getRowsCount(List<IRow> rows, int count) {
        // Treats a full fetch as carrying one extra look-ahead row. For count 11: 11 rows give 10,
        // 5 rows give 5, and an empty list gives 0.
        return (count == rows.size()) ? rows.size() - 1 : rows.size();
    }

    /**
     * VIEWKEY switches to the direct superclass of the DTO class. VIEWALL, null and any other
     * level keep the given class.
     */
    protected Class determineDtoClass(PermissionLevel permissionLevel, Class sourceDtoClass) {
        Class result = sourceDtoClass;
        if (permissionLevel == PermissionLevel.VIEWKEY) {
            result = sourceDtoClass.getSuperclass();
        } else if (permissionLevel == PermissionLevel.VIEWALL) {
            result = sourceDtoClass;
        }
        return result;
    }

    protected ResourceContext createResourceContext(RestHibernateDataSource restHibernateDataSource) {
        return createResourceContext(restHibernateDataSource, restHibernateDataSource);
    }

    protected ResourceContext createResourceContext(RestHibernateMultiEntityDataSource restHibernateMultiEntityDataSource) {
        return createResourceContext(restHibernateMultiEntityDataSource, restHibernateMultiEntityDataSource);
    }

    /**
     * Fills the base context with the protected entity class, the extra find criterion, the data
     * source and its column container; link creation in addLinks reads this context.
     */
    private ResourceContext createResourceContext(HibernateDataSource dataSource, IColumnsContainer columnsContainer) {
        ResourceContext resourceContext = createResourceContext();

        resourceContext.setEntityClass(getProtectedObjectClass());
        resourceContext.setFindItemExtraCriterion(getFindItemExtraCriterion());

        resourceContext.setDataSource(dataSource);
        resourceContext.setColumnsContainer(columnsContainer);

        return resourceContext;
    }

    // endregion

    protected Criterion getFindItemExtraCriterion() {
        // By default no extra criterion is put into the ResourceContext; subclasses can return one
        // to narrow item lookups.
        return null;
    }

    // region Common Data

    public abstract String getEntityName();

    public String getResourceEntityName() {
        return null;
    }

    public String getEntityNameForFilter() {
        // A non-empty resource entity name takes precedence; otherwise getEntityName is used.
        String resourceEntityName = getResourceEntityName();
        if (StringUtils.isNotEmpty(resourceEntityName)) {
            return resourceEntityName;
        }
        return getEntityName();
    }

    // endregion

    // region Error utils

    protected Response processException(Exception e) {
        // Parameter and permission exceptions are rethrown unchanged so they keep their own
        // handling. Anything else is logged with its stack trace and turned into 400 Bad Request.
        if (e instanceof InvalidParameterException) {
            throw (InvalidParameterException) e;
        } else if (e instanceof PermissionException) {
            throw (PermissionException) e;
        } else {
            log.error(e.getMessage(), e);
            return Response.status(Response.Status.BAD_REQUEST).build();
        }
    }

    // endregion

    protected List<Participant> getParticipants(final IParticipantsSupport domainObject) {
        // Participants whose entity is an AccountGroup are skipped; every other entity is cast to
        // Account. One Participant is produced per role, so an account with two roles appears
        // twice.
        List<ParticipantDTO> participantsList = participantStoreStatelessService.getAllParticipants(domainObject);
        List<Participant> participants = new ArrayList<>();
        for (ParticipantDTO participantDTO : participantsList) {
            if (participantDTO.getEntity() instanceof AccountGroup) {
                continue;
            }
            for (IParticipantRole participantRole : participantDTO.getRoles()) {
                Participant participant = new Participant();
                participant.setRole(participantRole.toString());
                KeyAttrPerson keyAttrPerson = new KeyAttrPerson();
                keyAttrPerson.setEmail(((Account) participantDTO.getEntity()).getEmail());
                keyAttrPerson.setLogin(((Account) participantDTO.getEntity()).getLogin());
                // Without a linked person, the surname and name stay unset.
                if (null != ((Account) participantDTO.getEntity()).getPerson()) {
                    keyAttrPerson.setSurname(((Account) participantDTO.getEntity()).getPerson().getLastName());
                    keyAttrPerson.setName(((Account) participantDTO.getEntity()).getPerson().getFirstName());
                }
                List<KeyAttrUserGroup> keyAttrUserGroups;
                // Internal accounts convert their groups directly. External accounts go through
                // getExternalAccountUserGroups, which first reattaches the account and loads its
                // groups.
                if (participantDTO.getEntity().isInternal()) {
                    keyAttrUserGroups = getInternalAccountUserGroups(participantDTO);
                    keyAttrPerson.setType("internal");
                } else {
                    keyAttrUserGroups = getExternalAccountUserGroups(participantDTO);
                    keyAttrPerson.setType("external");
                }
                UserGroupScopeList userGroupScopeList = new UserGroupScopeList();
                userGroupScopeList.setUserGroups(keyAttrUserGroups);
                keyAttrPerson.setUserGroupScopeList(userGroupScopeList);
                keyAttrPerson.setUuid(((Account) participantDTO.getEntity()).getUuid());
                // The resource id is the person's id when a person exists, otherwise the account
                // entity's id.
                if (null != ((Account) participantDTO.getEntity()).getPerson()) {
                    keyAttrPerson.setResourceId(((Account) participantDTO.getEntity()).getPerson().getId().toString());
                } else {
                    keyAttrPerson.setResourceId(participantDTO.getEntity().getId().toString());
                }
                participant.setPerson(keyAttrPerson);
                participants.add(participant);
            }
        }
        return participants;
    }

    private List<KeyAttrUserGroup> getInternalAccountUserGroups(ParticipantDTO participantDTO) {
        return userGroupListConverter.getUserGroupList(((Account) participantDTO.getEntity()).getGroups());
    }

    @Transactional(readOnly = true)
    private List<KeyAttrUserGroup> getExternalAccountUserGroups(ParticipantDTO participantDTO) {
        // Reattaches the account and initializes its groups collection before conversion, so the
        // groups can be read outside the session that loaded them.
        accountDAO.reassociate(participantDTO.getEntity());
        accountDAO.initialize(((Account) participantDTO.getEntity()).getGroups());
        return userGroupListConverter.getUserGroupList(((Account) participantDTO.getEntity()).getGroups());
    }

    /**
     * Callback run inside the authenticated section; its return value becomes the result of
     * runWithAuthenticationAndChecks.
     */
    public interface IExecuteWithResponse<R> {
        R execute();
    }

    /**
     * Non-static inner class, so it uses the enclosing resource's getProtectedObjectClass; it is
     * the checker used by every public entry point.
     */
    public class DefaultPermissionChecker implements IRestPermissionChecker {

        @Override
        public void checkPermission() {
            validateEntityForEntityClassPermission(getProtectedObjectClass());
        }
    }
}
