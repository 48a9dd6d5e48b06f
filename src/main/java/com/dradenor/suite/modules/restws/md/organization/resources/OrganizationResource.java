/*
 * Exposes organizations over JAX-RS under /organizations, with an item lookup by id and a search
 * that both answer in XML or JSON. Item lookup reads one organization through the single-entity
 * data source. For full organizations it also reads the children through the multi-entity source,
 * then adds REST links and wraps the result. Search runs a complex query on the multi-entity
 * source into an OrganizationList. Spring injects both data sources by qualifier, and
 * @Configurable allows that injection for instances the JAX-RS runtime creates.
 */
package com.dradenor.suite.modules.restws.md.organization.resources;

import com.dradenor.suite.modules.restws.core.datasource.RestHibernateDataSource;
import com.dradenor.suite.modules.restws.core.datasource.RestHibernateMultiEntityDataSource;
import com.dradenor.suite.modules.restws.core.dto.EntityList;
import com.dradenor.suite.modules.restws.core.resources.HierarchicalEntityResource;
import com.dradenor.suite.modules.restws.md.organization.dto.KeyAttrOrganization;
import com.dradenor.suite.modules.restws.md.organization.dto.Organization;
import com.dradenor.suite.modules.restws.md.organization.dto.OrganizationList;
import com.dradenor.suite.modules.restws.md.organization.dto.OrganizationResourceConstants;
import com.dradenor.suite.modules.restws.md.organization.dto.OrganizationWrapper;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

@Path(OrganizationResourceConstants.ORGANIZATIONS_RESOURCE)
@Configurable
public class OrganizationResource extends HierarchicalEntityResource {

    @Autowired
    @Qualifier("organizationRestDataSource")
    private RestHibernateDataSource organizationDataSource;

    @Autowired
    @Qualifier("complexOrganizationDataSource")
    private RestHibernateMultiEntityDataSource complexOrganizationDataSource;

    public OrganizationResource() {

    }
    

    /**
     * Repeats the JAX-RS annotations on the override so the item path and the userId query
     * parameter bind on this class; the work itself stays with the superclass.
     */
    @Override
    @GET
    @Path("/organization/{id}")
    @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    public Response getItem(@QueryParam("userId") String userLogin, @PathParam("id") String id) {
        return super.getItem(userLogin, id);
    }

    @Override
    @GET
    @Path("/search")
    @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    public Response search(@QueryParam("userId") String userLogin) {
        return super.search(userLogin);
    }

    @Override
    protected Response executeGetItem(String itemId) {
        // Looks the item up under the key organization#id and asks for this package's Organization
        // DTO. The result is cast to KeyAttrOrganization, so a plain key-attribute object is
        // accepted too.
        KeyAttrOrganization keyAttrOrganization = (KeyAttrOrganization) doGetItem(organizationDataSource, "organization#id", itemId, Organization.class);

        if (keyAttrOrganization != null) {
            
            // full organizations carry their child organizations
            if (keyAttrOrganization.getClass().equals(Organization.class)) {
                // The equals check matches only the exact Organization class, not its subclasses.
                // Children are found by matching organization#parent against this item's resource
                // id, and they are read as key-attribute objects.
                List childrenList = this.getChildren(complexOrganizationDataSource, "organization#parent", keyAttrOrganization.getResourceId(), KeyAttrOrganization.class);
                ((Organization) keyAttrOrganization).setChildren(childrenList);
            }

            // Links come from the full by-id path template, resolved against a context built on
            // the multi-entity data source.
            this.getRestLinkService().addRestResourceLinks(OrganizationResourceConstants.ORGANIZATION_BY_ID_RESOURCE_FULL, keyAttrOrganization, this.createResourceContext(complexOrganizationDataSource));
        }

        // A failed lookup still yields a wrapper with its organization left null, so the response
        // carries an organization-resource root with no organization element.
        OrganizationWrapper organizationWrapper = new OrganizationWrapper();
        organizationWrapper.setOrganization(keyAttrOrganization);

        return generateResponse(organizationWrapper);
    }

    @Override
    protected Response executeSearch() {
        // Results are collected as key-attribute objects into a fresh OrganizationList, and the
        // search path is passed along with them.
        EntityList resultList = this.doComplexSearch(complexOrganizationDataSource, KeyAttrOrganization.class, new OrganizationList(), OrganizationResourceConstants.ORGANIZATIONS_SEARCH_RESOURCE);

        return generateResponse(resultList);
    }

    @Override
    public String getEntityName() {
        return "organization";
    }

    @Override
    protected Class getProtectedObjectClass() {
        // The protected class is the domain Organization, not the DTO of the same simple name that
        // the lookups use.
        return com.dradenor.suite.modules.md.domain.Organization.class;
    }

}
