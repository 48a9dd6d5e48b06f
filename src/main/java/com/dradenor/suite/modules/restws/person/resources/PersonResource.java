/*
 * Serves the /persons REST endpoints for reading one person by id and for searching persons. A
 * single lookup fetches the person from personDataSource and blanks the login when account
 * permissions require it. When the caller has VIEWALL on Person, it loads the domain entity
 * through personLoader and adds the organization or supplier, type, default preferences and
 * user-group scopes. It then attaches links, keeping only the relations in externalPersonRels for
 * external persons. Search runs the complex data source, optionally keeps only persons whose uuid
 * matches a request parameter, adds user-group scopes and links, and responds with a PersonList.
 */
package com.dradenor.suite.modules.restws.person.resources;

import com.google.common.collect.Sets;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.persons.domain.ExternalPerson;
import com.dradenor.suite.modules.persons.domain.InternalPerson;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.modules.restws.core.datasource.RestHibernateDataSource;
import com.dradenor.suite.modules.restws.core.datasource.RestHibernateMultiEntityDataSource;
import com.dradenor.suite.modules.restws.core.dto.EntityList;
import com.dradenor.suite.modules.restws.core.link.ResourceLink;
import com.dradenor.suite.modules.restws.core.resources.HierarchicalEntityResource;
import com.dradenor.suite.modules.restws.md.organization.converters.KeyAttrOrganizationConverter;
import com.dradenor.suite.modules.restws.md.supplier.converters.SupplierKeyAttrsConverter;
import com.dradenor.suite.modules.restws.person.converters.PersonDefaultPreferencesConverter;
import com.dradenor.suite.modules.restws.person.dto.KeyAttrPerson;
import com.dradenor.suite.modules.restws.person.dto.PersonList;
import com.dradenor.suite.modules.restws.person.dto.PersonResourceConstants;
import com.dradenor.suite.modules.restws.person.dto.PersonWrapper;
import com.dradenor.suite.modules.restws.usergroup.converters.UserGroupListConverter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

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

@Path(PersonResourceConstants.PERSONS_RESOURCE)
@Configurable
public class PersonResource extends HierarchicalEntityResource {

	/**
	 * Used only to decide whether logins must be hidden.
	 */
	@Autowired
	@Qualifier("permissionService")
	PermissionService permissionService;

	/**
	 * personDataSource serves single-person lookups; complexPersonDataSource serves search and
	 * supplies the context used when building links.
	 */
	@Autowired
	@Qualifier("personRestDataSource")
	protected RestHibernateDataSource personDataSource;

	@Autowired
	@Qualifier("complexPersonDataSource")
	protected RestHibernateMultiEntityDataSource complexPersonDataSource;

	/**
	 * Loads the domain Person by numeric id when the transfer object needs data the data source
	 * does not project.
	 */
	@Operator(Person.class)
	protected Loader<Person> personLoader;

	/**
	 * Request parameter that filters search results; it may be repeated to match several persons.
	 */
	public static final String UUID_KEY = "uuid";

	@Autowired
    private PersonDefaultPreferencesConverter personDefaultPreferencesConverter;

	@Autowired
    private UserGroupListConverter userGroupListConverter;

	/**
	 * Relation names an external person keeps; every other link is removed by
	 * filterExternalPersonLinks.
	 */
	private HashSet<String> externalPersonRels = Sets.newHashSet(
			PersonResourceConstants.EVALUATIONS_PERSON_REL,
			PersonResourceConstants.ANSWERSHEETS_PERSON_REL,
			PersonResourceConstants.TASKS_PERSON_REL,
			PersonResourceConstants.PERSONS_SELF_REL);

	/**
	 * The template segment only admits internalperson or externalperson, but its value is not
	 * used, so /persons/externalperson/42 and /persons/internalperson/42 look up the same person
	 * 42.
	 */
	@Override
	@GET
	@Path("/{template:internalperson|externalperson}/{id}")
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public Response getItem(@QueryParam("userId") final String userLogin,
							@PathParam("id") final String itemId) {
		return super.getItem(userLogin, itemId);
	}

	@Override
	protected Response executeGetItem(final String itemId) {
		KeyAttrPerson person;
		person = (KeyAttrPerson) doGetItem(personDataSource, "person#id",
				itemId, com.dradenor.suite.modules.restws.person.dto.Person.class);
		boolean isExternal = false;
		// Login blanking happens before enrichment and applies whatever the Person permission
		// level is.
		setLoginNullIfNoPermission(person);
		// Enrichment only runs for a full dto Person and a caller with VIEWALL on Person;
		// otherwise the fetched object is returned as is.
		if (person != null && person instanceof com.dradenor.suite.modules.restws.person.dto.Person) {
			if (accountUtil.determinePermissionLevel(Person.class).equals(PermissionLevel.VIEWALL)) {
				// itemId must parse as a long here, since the domain entity is loaded by numeric
				// id.
				Person p = personLoader.load(Long.parseLong(itemId));
				com.dradenor.suite.modules.restws.person.dto.Person restPerson = (com.dradenor.suite.modules.restws.person.dto.Person) person;
				// isExternal is only ever set inside this branch, so external-link filtering
				// applies only when enrichment ran.
				isExternal = p.isExternal();
				if (p.isInternal()) {
					InternalPerson internalPerson = (InternalPerson) p;
					Organization organization = internalPerson.getOrganization();
					restPerson.setOrganization(new KeyAttrOrganizationConverter().convert(organization));
					person.setType(PersonResourceConstants.TYPE_INTERNAL);
				} else if (p.isExternal()) {
					ExternalPerson externalPerson = (ExternalPerson) p;
					Supplier supplier = externalPerson.getSupplier();
					restPerson.setSupplier(new SupplierKeyAttrsConverter().convert(supplier));
					person.setType(PersonResourceConstants.TYPE_EXTERNAL);
				}
				// Default preferences are converted only when the person has an account and that
				// account has no stored preferences.
				if (p.getAccount() != null && p.getAccount().getPreferences() == null) {
					personDefaultPreferencesConverter.convert(p, restPerson);
				}
				person.setUserGroupScopeList(userGroupListConverter.convert(p));
			}
		}
		if (person != null) {
			// Links are generated from the full by-id template for every non-null person before
			// any external filtering.
			getRestLinkService().addRestResourceLinks(PersonResourceConstants.PERSON_BY_ID_RESOURCE_FULL, person,
					createResourceContext(complexPersonDataSource));
			if (isExternal) {
				filterExternalPersonLinks(person);
			}
		}
		// A null person is still wrapped and sent, producing a wrapper without a person element.
		PersonWrapper wrapper = new PersonWrapper();
		wrapper.setPerson(person);
		return generateResponse(wrapper);
	}

	/**
	 * Builds a new list of the links whose rel is in externalPersonRels, keeping their order and
	 * dropping null entries; a null link list is left untouched.
	 */
	private void filterExternalPersonLinks(KeyAttrPerson person) {
		if (person.getLinks() != null) {
			List<ResourceLink> filteredLinks = new LinkedList<ResourceLink>();
			for (ResourceLink link : person.getLinks()) {
				if (link != null && externalPersonRels.contains(link.getRel())) {
					filteredLinks.add(link);
				}
			}
			person.setLinks(filteredLinks);
		}
	}

	@Override
	@GET
	@Path("/search")
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public Response search(@QueryParam("userId") final String userLogin) {
		return super.search(userLogin);
	}

	@Override
	protected Response executeSearch() {
		EntityList<KeyAttrPerson> personList = doComplexSearch(complexPersonDataSource,
				KeyAttrPerson.class, new PersonList(),
				PersonResourceConstants.PERSONS_SEARCH_RESOURCE, false);
		List<KeyAttrPerson> personListToReturn = new ArrayList<KeyAttrPerson>();
		// Each parameter name maps to all of its values, so repeated uuid parameters arrive
		// together in one array.
		Map<String, String[]> paramList = request.getParameterMap();
		if (personList != null && personList.getEntities() != null) {
			for (KeyAttrPerson personToBeReturned : personList.getEntities()) {
				setLoginNullIfNoPermission(personToBeReturned);
				// Every uuid value is compared with the person, so the same uuid given twice
				// (uuid=a&uuid=a) adds the matching person twice.
				String[] uuid = paramList.get(UUID_KEY);
				if (uuid != null) {
					for (String uuidStr : uuid) {
						if (uuidStr.equals(personToBeReturned.getUuid())) {
							personListToReturn.add(personToBeReturned);
						}
					}
				}
			}
		}
		// If no uuid was given, the unfiltered search result is returned; otherwise only the
		// matching persons, possibly none.
		if (paramList.get(UUID_KEY) != null) {
			personList.setEntities(personListToReturn);
		}
		// User-group scopes need the domain entity, so each entry with a resource id causes one
		// personLoader load.
		if (personList.getEntities() != null) {
			for (KeyAttrPerson person : personList.getEntities()) {
				if (person.getResourceId() != null) {
					Person p = personLoader.load(Long.parseLong(person.getResourceId()));
					person.setUserGroupScopeList(userGroupListConverter.convert(p));
				}
			}
		}
		addLinks(complexPersonDataSource, personList, PersonResourceConstants.PERSONS_SEARCH_RESOURCE);
		return generateResponse(personList);
	}

	@Override
	public String getEntityName() {
		return "person";
	}

	/**
	 * Clears the login only when the caller's Account permission level is known and not VIEWALL,
	 * and the caller is authorized for VIEWASSIGNED on Account; in every other case the person is
	 * unchanged.
	 */
	protected void setLoginNullIfNoPermission(KeyAttrPerson person){
		if (person != null && accountUtil.determinePermissionLevel(Account.class) != null && !accountUtil.determinePermissionLevel(Account.class).equals(PermissionLevel.VIEWALL)) {
		if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, Account.class)) {
			person.setLogin(null);
		}
		}
	}

	/**
	 * The domain Person class, not the transfer type, is what permissions are checked against.
	 */
	@Override
	protected Class getProtectedObjectClass() {
		return Person.class;
	}
}
