package com.dradenor.suite.modules.restws.core.resources;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.IRow;
import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.datasource.filter.IDataSourceFilter;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.exception.infrastructure.PermissionConsistencyException;
import com.dradenor.suite.kernel.hibernate.datasource.HibernateDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.restws.core.datasource.IColumnsContainer;
import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.exceptions.PermissionException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.core.Response;

/**
 * Resource guarding several domain types. Access depends on the permission levels across
 * getProtectedObjectClasses, combined according to checkPolicy.
 */
public abstract class AbstractMultiProtectedTypeResource extends AbstractResource {    
    
    /**
     * With the default AT_LEAST_ONE, a permission on any one protected type is enough for access.
     */
    protected PERMISSION_CHECK_POLICY checkPolicy = PERMISSION_CHECK_POLICY.AT_LEAST_ONE;
    
    protected abstract List<Class> getProtectedObjectClasses();
    
    /**
     * Returns the base domain object class, since this resource protects
     * several types. Permission checking uses
     * {@link #getProtectedObjectClasses()} instead.
     *
     * @return DomainObject.class
     */
    @Override
    protected final Class getProtectedObjectClass() {
        // several protected types, so the base domain object is used
        return DomainObject.class;
    }
    
    /**
     * Loads a single row whose property equals the given id and converts it
     * into the DTO class matching the resolved permission level.
     * 
     * @param dataSource - resource data source.
     * @param primaryAlias - the property the id is matched on
     * @param id - the id of the domain object
     * @param restObjectClass Rest object class 
     * @return The converted row based on the DTO object requested, or null if no row was found.
     */
    @Override
    protected AbstractRestObject doGetItem(HibernateDataSource dataSource, String primaryAlias, String id, Class restObjectClass) {

        List<IDataSourceFilter> propertyFilterList = new ArrayList<IDataSourceFilter>();
        IDataSourceFilter filter = new PropertyHibernateDataSourceFilter(primaryAlias, Condition.EQUALS, id, true, true);
        propertyFilterList.add(filter);
        dataSource.setFilter(propertyFilterList);

        // Only the first matching row is fetched, because the id filter is expected to match at
        // most one row.
        List<IRow> rows = dataSource.select(0, 1);
        AbstractRestObject dto = null;

        PermissionLevel permission = null;
        // The permission is resolved even when no row matches, since the DTO class depends on it.
        permission = resolvePermissionLevel(getProtectedObjectClasses());
        
        final Class dtoClass = determineDtoClass(permission, restObjectClass);
        if (!rows.isEmpty()) {
            dto = restObjectConverters.<AbstractRestObject>
                    convert(rows.get(0),
                            dtoClass,
                            ((IColumnsContainer) dataSource).getColumnsContainer());
        }
        return dto;
    }

    protected PermissionLevel resolvePermissionLevel(List<Class> protectedObjectClasses) {
        // The starting values are neutral for each policy: false for OR-accumulation under
        // AT_LEAST_ONE, true for AND-accumulation under ALL.
        boolean viewkey = true;
        boolean viewall = true;
        switch (checkPolicy) {
            case AT_LEAST_ONE:
                viewkey = false;
                viewall = false;
                break;
            case ALL:
                viewkey = true;
                viewall = true;
                break;
            default:
                break;
        }
        PermissionLevel permission = null;
        for (Class protectedObjectClass : protectedObjectClasses) {
            // The value is reset on each pass so a failed lookup counts as no permission, not the
            // previous type's level.
            permission = null;
            try {
                permission = accountUtil.determinePermissionLevel(protectedObjectClass);
            }
            catch (PermissionConsistencyException ex) {
                // ignored, the type counts as having no permission level
            }
            
            switch (checkPolicy) {
                case AT_LEAST_ONE:
                    // Under AT_LEAST_ONE, a flag is set if any type grants that level.
                    viewkey |= (permission == PermissionLevel.VIEWKEY);
                    viewall |= (permission == PermissionLevel.VIEWALL);
                    break;
                case ALL:
                    // Under ALL, a flag stays set only if every type grants exactly that level.
                    // Mixed VIEWKEY and VIEWALL therefore clear both flags and yield null.
                    viewkey &= (permission == PermissionLevel.VIEWKEY);
                    viewall &= (permission == PermissionLevel.VIEWALL);
                    break;
            }
        }
            
        permission = null;
        // VIEWALL outranks VIEWKEY. A null result means no access, and the checker turns that into
        // a PermissionException.
        if(viewkey && !viewall){
            permission = PermissionLevel.VIEWKEY;
        }
        else if(viewall){
            // also reached with the ALL policy and no protected classes
            permission = PermissionLevel.VIEWALL;
        }
        
        return permission;
    }

    @Override
    protected <R> R runWithAuthenticationAndChecks(final String userLogin, final IExecuteWithResponse<R> command) {
        // Each entry point is routed through the multi-type checker so the single-class check of
        // the base resource is not applied.
        return runWithAuthenticationAndChecks(userLogin, command, new MultiProtectedTypePermissionChecker());
    }
        
    @Override
    public Response getItem(String userLogin, String itemId) {
        return getItem(userLogin, itemId, new MultiProtectedTypePermissionChecker());
    }
    
    @Override
    public Response search(String userLogin) {
        return search(userLogin, new MultiProtectedTypePermissionChecker());
    }
    
    @Override
    public Response post(String userLogin, final InputStream inputStream) {
        return post(userLogin, inputStream, new MultiProtectedTypePermissionChecker());
    }
    
    class MultiProtectedTypePermissionChecker 
            extends DefaultPermissionChecker 
            implements IRestPermissionChecker {

        @Override
        public void checkPermission() {
            // Access is denied only when no combined permission level results under the current
            // policy.
            PermissionLevel permissionLevel = resolvePermissionLevel(getProtectedObjectClasses());
            if (permissionLevel == null) {
                throw new PermissionException(new TranslatableLabel());
            }
        }
    }
    
    public enum PERMISSION_CHECK_POLICY {
        AT_LEAST_ONE, ALL
    }

}
