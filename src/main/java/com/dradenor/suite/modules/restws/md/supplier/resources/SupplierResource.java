/*
 * Serves suppliers over REST through two endpoints: one returns a single supplier by id and one
 * runs a search, and both hand off to the superclass. Search results come from the multi-entity
 * data source and get duplicate flags set before the response is built. A single item comes from
 * the supplier data source. When it is exactly the full Supplier DTO, it is filled with contacts,
 * duplicate flags, converted duplicates and its child suppliers, then gets REST links and is
 * wrapped. Domain suppliers are fetched through supplierLoader after the DTO or path id is parsed
 * as a long.
 */
package com.dradenor.suite.modules.restws.md.supplier.resources;

import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.services.loaders.SupplierCollectionsLoader;
import com.dradenor.suite.modules.restws.core.datasource.RestHibernateDataSource;
import com.dradenor.suite.modules.restws.core.datasource.RestHibernateMultiEntityDataSource;
import com.dradenor.suite.modules.restws.core.dto.EntityList;
import com.dradenor.suite.modules.restws.core.resources.HierarchicalEntityResource;
import com.dradenor.suite.modules.restws.md.supplier.converters.SupplierKeyAttrsConverter;
import com.dradenor.suite.modules.restws.md.supplier.dto.KeyAttrSupplier;
import com.dradenor.suite.modules.restws.md.supplier.dto.SupplierList;
import com.dradenor.suite.modules.restws.md.supplier.dto.SupplierWrapper;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

@Path("/suppliers")
@Configurable
public class SupplierResource extends HierarchicalEntityResource {

	@Autowired
	@Qualifier("supplierRestDataSource")
	private RestHibernateDataSource supplierDataSource;

	@Autowired
	@Qualifier("complexSupplierDataSource")
	private RestHibernateMultiEntityDataSource complexSupplierDataSource;

	@Autowired
	private SupplierKeyAttrsConverter supplierKeyAttrsConverter;

	/**
	 * Loads domain suppliers by numeric id; callers parse ids with Long.parseLong, so a
	 * non-numeric id throws NumberFormatException.
	 */
	@Operator(Supplier.class)
	protected Loader<Supplier> supplierLoader;

	/**
	 * Created per resource instance rather than injected like the other collaborators.
	 */
	private SupplierCollectionsLoader supplierCollectionsLoader = new SupplierCollectionsLoader();

	@Override
	@GET
	@Path("/supplier/{id}")
	@Produces({ "application/xml", "application/json" })
	public Response getItem(@QueryParam("userId") String userLogin, @PathParam("id") String itemId) {
		return super.getItem(userLogin, itemId);
	}

	@Override
	@GET
	@Path("/search")
	@Produces({ "application/xml", "application/json" })
	public Response search(@QueryParam("userId") String userLogin) {
		return super.search(userLogin);
	}

	@Override
	protected Response executeSearch() {
		EntityList list = doComplexSearch(complexSupplierDataSource, KeyAttrSupplier.class, new SupplierList(),
				"/suppliers/search");
		// Guard is required because setDuplicateFlags reads element 0, which would throw on an
		// empty list.
		if (!list.getEntities().isEmpty()) {
			setDuplicateFlags(list.getEntities());
		}
		return generateResponse(list);
	}

	// The first entry decides whether the list carries duplicate information.
	private void setDuplicateFlags(List<KeyAttrSupplier> list) {
		if (list.get(0).getDuplicatesInfo() == null) {
			setIsForSuppliersListWithoutDuplicateInformation(list);
		} else {
			// Entries that already carry duplicate info are flagged in one converter call, with no
			// domain supplier loaded.
			supplierKeyAttrsConverter.setDuplicateFlagsForSupplerList(list);
		}
	}

	private void setIsForSuppliersListWithoutDuplicateInformation(List<KeyAttrSupplier> list) {
		// One loader call per entry, so a search of 50 results loads 50 suppliers.
		for (KeyAttrSupplier resource : list) {
			Supplier supplier = supplierLoader.load(Long.parseLong(resource.getResourceId()));
			supplierKeyAttrsConverter.setIsDuplicateForSupplierWithoutDuplicateInformation(supplier, resource);
		}
	}

	@Override
	public String getEntityName() {
		return "supplier";
	}

	@Override
	protected Response executeGetItem(String itemId) {
		// The result can be null or a KeyAttrSupplier that is not the full DTO, so both cases are
		// checked below.
		KeyAttrSupplier keyAttrSupplier = (KeyAttrSupplier) doGetItem(supplierDataSource, "supplier#id", itemId,
				com.dradenor.suite.modules.restws.md.supplier.dto.Supplier.class);
		if (keyAttrSupplier != null) {
			if (keyAttrSupplier.getDuplicatesInfo() == null) {
				Supplier supplier = supplierLoader.load(Long.parseLong(itemId));
				supplierKeyAttrsConverter.setIsDuplicateForSupplierWithoutDuplicateInformation(supplier, keyAttrSupplier);
			}
			// Exact class match: only the full DTO is enriched; any other KeyAttrSupplier type
			// skips this block.
			if (keyAttrSupplier.getClass().equals(com.dradenor.suite.modules.restws.md.supplier.dto.Supplier.class)) {
				// Loaded again here even if the branch above already loaded it.
				Supplier supplier = supplierLoader.load(Long.parseLong(itemId));
				// Collections are initialized before the converter reads contacts from this
				// supplier.
				supplierCollectionsLoader.initializeSupplierCollections(supplier);
				supplierKeyAttrsConverter.setContactsInformation(supplier, keyAttrSupplier);
				supplierKeyAttrsConverter.setDuplicateFlags(keyAttrSupplier);
				// Reads the flag only after setDuplicateFlags has run on this DTO, so the order of
				// these calls matters.
				if (((com.dradenor.suite.modules.restws.md.supplier.dto.Supplier) keyAttrSupplier).isHasDuplicate()) {
					List<Supplier> duplicateSuppliers = supplierKeyAttrsConverter.getDuplicates(supplier);
					((com.dradenor.suite.modules.restws.md.supplier.dto.Supplier) keyAttrSupplier)
							.setDuplicates(supplierKeyAttrsConverter.convertDuplicatesSupplierList(duplicateSuppliers));
				}

				// Children are found by the "supplier#parent" key with this supplier's resource
				// id, then flagged in one batch like search results.
				List<KeyAttrSupplier> list = getChildren(complexSupplierDataSource, "supplier#parent",
						keyAttrSupplier.getResourceId(), KeyAttrSupplier.class);
				supplierKeyAttrsConverter.setDuplicateFlagsForSupplerList(list);
				((com.dradenor.suite.modules.restws.md.supplier.dto.Supplier) keyAttrSupplier).setChildSupplier(list);
			}
			// Links are added for every found item, full DTO or not, using the multi-entity data
			// source context.
			getRestLinkService().addRestResourceLinks("/suppliers/supplier/{id}", keyAttrSupplier,
					this.createResourceContext(complexSupplierDataSource));
		}
		// The wrapper is built even when no item was found, so the response then carries a null
		// supplier.
		SupplierWrapper wrapper = new SupplierWrapper();
		wrapper.setSupplier(keyAttrSupplier);
		return generateResponse(wrapper);
	}

	@Override
	protected Class getProtectedObjectClass() {
		// Protection is keyed on the domain Supplier class, not the DTO.
		return Supplier.class;
	}

}
