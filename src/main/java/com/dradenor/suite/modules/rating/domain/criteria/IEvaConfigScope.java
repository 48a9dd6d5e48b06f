/*
 * Read and write access to the material groups and organizations a rating configuration applies
 * to; Criterion keeps both as join-table sets and copies them through EvaCopyUtil.
 */
package com.dradenor.suite.modules.rating.domain.criteria;

import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;

import java.util.Set;

public interface IEvaConfigScope {

	public Set<MaterialGroup> getScopeMaterialGroups();

	public void setScopeMaterialGroups(final Set<MaterialGroup> scopeMaterialGroups);

	public Set<Organization> getScopeOrganizations();

	public void setScopeOrganizations(final Set<Organization> scopeOrganizations);

}
