/*
 * Serves requirement records over REST as XML or JSON, both as a single item by id and as a
 * search. The two public endpoints hand off to the inherited implementations, and the
 * executeGetItem and executeSearch overrides supply the requirement-specific work. For a single
 * item, the base DTO from the data source is filled in further only for users whose permission
 * level on requirements is VIEWALL. Those users get approval-status score ranges read from the
 * domain entity and, if also allowed to view assigned suppliers, a supplier scope. Links are then
 * added and the DTO is wrapped before the response is built.
 */
package com.dradenor.suite.modules.qlf.restws.resources;

import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.qlf.domain.process.approval.ApprovalStatus;
import com.dradenor.suite.modules.qlf.domain.process.approval.Requirement;
import com.dradenor.suite.modules.qlf.restws.converters.ApprovalStatusConverter;
import com.dradenor.suite.modules.qlf.restws.dto.approval.RequirementKey;
import com.dradenor.suite.modules.qlf.restws.dto.approval.RequirementScope;
import com.dradenor.suite.modules.qlf.restws.dto.approval.RequirementSearchList;
import com.dradenor.suite.modules.qlf.restws.dto.approval.RequirementStatus;
import com.dradenor.suite.modules.qlf.restws.dto.approval.RequirementWrapper;
import com.dradenor.suite.modules.qlf.services.impl.QLFRequirementServiceImpl;
import com.dradenor.suite.modules.restws.core.datasource.FilterSettingsAggregator;
import com.dradenor.suite.modules.restws.core.datasource.RestHibernateDataSource;
import com.dradenor.suite.modules.restws.core.dto.EntityList;
import com.dradenor.suite.modules.restws.core.resources.AbstractResource;
import com.dradenor.suite.modules.restws.md.supplier.converters.SupplierKeyAttrsConverter;

import java.util.ArrayList;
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
import org.springframework.transaction.annotation.Transactional;

@Path("/requirements")
@Configurable
public class RequirementResource extends AbstractResource {

	/**
	 * Loads the domain Requirement by numeric id so that approval statuses and linked suppliers
	 * can be read from the entity itself.
	 */
	@Operator(Requirement.class)
	protected Loader<Requirement> requirementLoader;

	@Autowired
	@Qualifier("requirementRestDataSource")
	private RestHibernateDataSource requirementDataSource;

	@Autowired
	QLFRequirementServiceImpl requirementService;

	
	@Autowired
	@Qualifier("permissionService")
	PermissionService permissionService;

	@Override
	@GET
	@Path("/requirement/{id}")
	@Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
	@Transactional
	public Response getItem(@QueryParam("userId") String userLogin, @PathParam("id") String id) {
		return super.getItem(userLogin, id);
	}

	@Override
	@GET
	@Path("/search")
	@Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
	@Transactional
	public Response search(@QueryParam("userId") String userLogin) {
		return super.search(userLogin);
	}

	@Override
	protected Response executeGetItem(String itemId) {
		// The DTO class passed here is the approval Requirement DTO, and the casts below depend on
		// that. The RequirementKey type only serves to carry the object through the shared code.
		RequirementKey requirementKey = (RequirementKey) doGetItem(requirementDataSource, "requirement#id", itemId,
				com.dradenor.suite.modules.qlf.restws.dto.approval.Requirement.class);
		
		// Users at any other permission level receive the base DTO without statuses or scope.
		if (PermissionLevel.VIEWALL.equals(accountUtil.determinePermissionLevel(Requirement.class))) {
			List<RequirementStatus> statuses = new ArrayList<RequirementStatus>();
			// The path id must parse as a long here, or a NumberFormatException is thrown after
			// the data-source lookup has already run.
			Requirement origRequirement = requirementLoader.load(Long.parseLong(itemId));
			// A null collection leaves statuses unset on the DTO, while an empty collection sets
			// an empty list.
			if (origRequirement.getApprovalStatuses() != null) {
				for (ApprovalStatus status : origRequirement.getApprovalStatuses()) {
					// Each status needs both a minimum and a maximum score, because toString is
					// called on each of them.
					statuses.add(new RequirementStatus(new ApprovalStatusConverter().convert(status.getValue()),
							status.getMinScore().toString(), status.getMaxScore().toString()));
				}

				((com.dradenor.suite.modules.qlf.restws.dto.approval.Requirement) requirementKey).setStatuses(statuses);
			}
			
			// The scope is attached whenever this check passes, even if it ends up with no
			// suppliers.
			if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, Supplier.class)) {
				RequirementScope scope = new RequirementScope();
				List<Supplier> suppliers = requirementService.findRequirementSuppliers(origRequirement);
				if (suppliers != null) {
				for(Supplier sup:suppliers) {
				    // Suppliers without a VSM id are left out of the scope.
				    if (sup.getVsmId()!=null)
			        	scope.getSuppliers().add(new SupplierKeyAttrsConverter().convert(sup));
				    }
				}
				((com.dradenor.suite.modules.qlf.restws.dto.approval.Requirement) requirementKey).setScope(scope);
			}
		}
		
		// Links are built from the item path template, so a change to the @Path on getItem must be
		// mirrored here.
		getRestLinkService().addRestResourceLinks("/requirements/requirement/{id}", requirementKey,
				createResourceContext(requirementDataSource));

		RequirementWrapper requirementWrapper = new RequirementWrapper();
		requirementWrapper.setRequirementKey(requirementKey);

		return generateResponse(requirementWrapper);
	}

	@Override
	protected Response executeSearch() {
		return searchRequirements("/requirements/search");
	}
	
	@Override
	public String getEntityName() {
		return "requirement";
	}
	
	private Response searchRequirements(String resourceId) {
		// The search fills a RequirementSearchList container with RequirementKey entries.
		EntityList requirementSearchList = doComplexSearch(requirementDataSource, RequirementKey.class, new RequirementSearchList(), resourceId);
		return generateResponse(requirementSearchList);
	}
	
	@Override
	protected Class getProtectedObjectClass() {
		return Requirement.class;
	}

	public FilterSettingsAggregator getFilterSettingsAggregator() {
		return filterSettingsAggregator;
	}
	
	
}
