package com.dradenor.suite.modules.restws.usergroup.resources;

import static com.dradenor.suite.modules.restws.usergroup.dto.UserGroupResourceConstants.USERGROUPS_RESOURCE;
import static com.dradenor.suite.modules.restws.usergroup.dto.UserGroupResourceConstants.USERGROUPS_SEARCH_RESOURCE;
import static com.dradenor.suite.modules.restws.usergroup.dto.UserGroupResourceConstants.USERGROUP_ENTITY;

import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.restws.core.datasource.RestHibernateMultiEntityDataSource;
import com.dradenor.suite.modules.restws.core.dto.EntityList;
import com.dradenor.suite.modules.restws.core.resources.AbstractResource;
import com.dradenor.suite.modules.restws.usergroup.dto.UserGroup;
import com.dradenor.suite.modules.restws.usergroup.dto.UserGroupList;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Actual implementation of UserGroup REST Web Service endpoint.
 * UserGroupResource defines all REST web service operations (methods) for UserGroup
 */
@Path(USERGROUPS_RESOURCE)
@Configurable
public class UserGroupResource extends AbstractResource {


    @Autowired
    @Qualifier("complexUserGroupDataSource")
    protected RestHibernateMultiEntityDataSource complexUserGroupDataSource;

    public UserGroupResource() {
    }

    @Override
    @GET
    @Path("/search")
    @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    public Response search(@QueryParam("userId") String userLogin) {
        return super.search(userLogin);
    }


    /**
     * UserGroupResource not supporting single item fetching.
     * @param userLogin user login of a client.
     * @param code unique identifier of an entity.
     * @return {@link UserGroup} resource that corresponds to its {@code code}.
     */
    @Override
    public Response getItem(@QueryParam("userId") String userLogin, @QueryParam("code") String code) {
    	// Delegates to the base class, which ends in executeGetItem, so any single item request
    	// here throws.
    	return super.getItem(userLogin, code);
    }
    
	@Override
	protected Response executeGetItem(String code) {
		// Single user group fetch is not offered; only search is served.
		throw new UnsupportedOperationException();
	}
    



    /**
     * Performs search of UserGroups
     * @return representation of search result of {@link UserGroup}
     */
    @Override
    protected Response executeSearch() {

        // Raw EntityList because the data source returns groups of several entity types; results
        // are collected into a new UserGroupList and linked to the search path.
        EntityList userGroupList = doComplexSearch(complexUserGroupDataSource,
                UserGroup.class,
                new UserGroupList(),
                USERGROUPS_SEARCH_RESOURCE);

        return generateResponse(userGroupList);
    }

	@Override
	public String getEntityName() {
		return USERGROUP_ENTITY;
	}

	@Override
	protected Class getProtectedObjectClass() {
		// Access to user groups is checked against AccountGroup, the domain class behind them.
		return AccountGroup.class;
	}
}
