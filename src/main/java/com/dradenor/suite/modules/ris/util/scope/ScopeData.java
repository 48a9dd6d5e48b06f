/*
 * Carries the scope of an alert, assessment or template as five sets, plus one flag per set
 * telling whether that container kind has the dimension. Getters are public while setters are
 * package-private, so only classes in this package fill it. Each setter stores the given set by
 * reference.
 */
package com.dradenor.suite.modules.ris.util.scope;

import com.dradenor.suite.modules.contract.domain.ContractInfo;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;

import java.util.Set;

public class ScopeData {
	private Set<Supplier> suppliers;
	private Set<MaterialGroup> materialGroups;
	private Set<Organization> organizations;
	private Set<Region> regions;
	private Set<ContractInfo> contracts;
	/**
	 * Flags default to false, so any dimension an extractor does not flag is reported as
	 * unsupported.
	 */
	private boolean supportSuppliers;
	private boolean supportMaterialGroups;
	private boolean supportOrganizations;
	private boolean supportRegions;
	private boolean supportContracts;
	
	public Set<Supplier> getSuppliers() {
		return suppliers;
	}
	public Set<MaterialGroup> getMaterialGroups() {
		return materialGroups;
	}
	public Set<Organization> getOrganizations() {
		return organizations;
	}
	/**
	 * A false flag goes with a set the extractor never assigned, which therefore stays null. Check
	 * the flag to tell that case apart from an assigned but empty set.
	 */
	public boolean areSuppliersSupported() {
		return supportSuppliers;
	}
	public boolean areMaterialGroupsSupported() {
		return supportMaterialGroups;
	}
	public boolean areOrganizationsSupported() {
		return supportOrganizations;
	}
	public boolean areRegionsSupported() {
		return supportRegions;
	}
	public boolean areContractsSupported() {
		return supportContracts;
	}
	
	public Set<Region> getRegions() {
		return regions;
	}
	public Set<ContractInfo> getContracts() {
		return contracts;
	}
	

	void setSuppliers(Set<Supplier> suppliers) {
		this.suppliers = suppliers;
	}
	void setMaterialGroups(Set<MaterialGroup> materialGroups) {
		this.materialGroups = materialGroups;
	}
	void setOrganizations(Set<Organization> organizations) {
		this.organizations = organizations;
	}
	void setRegions(Set<Region> regions) {
		this.regions = regions;
	}
	void setContracts(Set<ContractInfo> contracts) {
		this.contracts = contracts;
	}
	void setSupportSuppliers(boolean supportSuppliers) {
		this.supportSuppliers = supportSuppliers;
	}
	void setSupportMaterialGroups(boolean supportMaterialGroups) {
		this.supportMaterialGroups = supportMaterialGroups;
	}
	void setSupportOrganizations(boolean supportOrganizations) {
		this.supportOrganizations = supportOrganizations;
	}
	void setSupportRegions(boolean supportRegions) {
		this.supportRegions = supportRegions;
	}
	void setSupportContracts(boolean supportContracts) {
		this.supportContracts = supportContracts;
	}
	
}
