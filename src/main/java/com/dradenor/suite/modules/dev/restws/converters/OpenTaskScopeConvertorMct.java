/*
 * Fills an OpenTaskScope with the suppliers, categories (material groups), organizations and
 * regions of an MctMeasure, keeping only the entries the current user may view at VIEWASSIGNED
 * level. The measure is first reloaded with its scope collections through the measure loader. Each
 * of the four sets is then walked with the same pattern: check the permission through the
 * inherited permissionService, create the target list lazily, and append the entry converted to
 * its REST key form. The passed scope object is mutated and returned, so new entries add to
 * whatever lists it already holds.
 */
package com.dradenor.suite.modules.dev.restws.converters;

import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.services.impl.daoservices.MctMeasureLoaderImpl;
import com.dradenor.suite.modules.restws.md.category.converters.CategoryKeyAttrConverter;
import com.dradenor.suite.modules.restws.md.organization.converters.KeyAttrOrganizationConverter;
import com.dradenor.suite.modules.restws.md.region.converters.RegionConverter;
import com.dradenor.suite.modules.restws.md.supplier.converters.SupplierKeyAttrsConverter;
import com.dradenor.suite.modules.restws.opentask.converter.AbstractOpenTaskScopeConvertor;
import com.dradenor.suite.modules.restws.opentask.dto.OpenTaskScope;

import java.util.ArrayList;
import java.util.Set;

public class OpenTaskScopeConvertorMct extends AbstractOpenTaskScopeConvertor<MctMeasure, OpenTaskScope>  {

	/**
	 * convert casts this loader to MctMeasureLoaderImpl, so the injected instance must be of that
	 * class or the cast throws ClassCastException.
	 */
	@Operator(MctMeasure.class)
	private Loader<MctMeasure> mctLoader;

	@Override
	public OpenTaskScope convert(MctMeasure workflowObject, final OpenTaskScope openTaskScope) {
		// The parameter is reassigned to the reloaded measure, so the scope sets read below come
		// from the loaded instance.
		workflowObject = ((MctMeasureLoaderImpl)this.mctLoader).loadMctMeasureScopes(workflowObject);
		
		Set<Supplier> suppliers = workflowObject.getSuppliers();
		if (suppliers!=null) {
			for(Supplier sup : suppliers) {
				if (this.permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, sup.toIdClassPair())) {
					// A list is created only when a first permitted entry exists. For example,
					// three suppliers with none visible leave getSuppliers() null rather than
					// empty.
					if (openTaskScope.getSuppliers()==null)
						openTaskScope.setSuppliers(new ArrayList<>());
					openTaskScope.getSuppliers().add(new SupplierKeyAttrsConverter().convert(sup));
				}
			}
		}
		
		Set<MaterialGroup> materialGroups = workflowObject.getCategories();
		if (materialGroups!=null) {
			for(MaterialGroup mg : materialGroups) {
				if (this.permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, mg.toIdClassPair())) {
					if (openTaskScope.getCategories()==null)
						openTaskScope.setCategories(new ArrayList<>());
					openTaskScope.getCategories().add(new CategoryKeyAttrConverter().convert(mg));
				}
			}
		}
		
		Set<Organization> organizations = workflowObject.getOrganizations();
		if (organizations!=null) {
			for(Organization org : organizations) {
				if (this.permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, org.toIdClassPair())) {
					if (openTaskScope.getOrganizations()==null)
						openTaskScope.setOrganizations(new ArrayList<>());
					openTaskScope.getOrganizations().add(new KeyAttrOrganizationConverter().convert(org));
				}
			}
		}
		
		Set<Region> regions = workflowObject.getRegions();
		if (regions!=null) {
			for(Region reg : regions) {
				if (this.permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, reg.toIdClassPair())) {
					if (openTaskScope.getRegions()==null)
						openTaskScope.setRegions(new ArrayList<>());
					openTaskScope.getRegions().add(new RegionConverter().convert(reg));
				}
			}
		}
		return openTaskScope;
	}
}
