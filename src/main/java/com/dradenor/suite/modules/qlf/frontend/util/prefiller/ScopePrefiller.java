/*
 * Sets the scope organizations, material groups and contracts of a generated inquiry from the
 * generator data and its template. Organizations and material groups share one prefilling rule,
 * which decides whether the generator data or the template wins. Generator collections are
 * accepted only if they satisfy the inquiry type's multiplicity. Each scope is set to a new
 * HashSet copy, and that set is empty when no source qualifies.
 */
package com.dradenor.suite.modules.qlf.frontend.util.prefiller;

import com.google.common.collect.Sets;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.ccc.domain.components.MultiplicityUtil;
import com.dradenor.suite.modules.contract.domain.ContractInfo;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.QLFInquiryType;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.ITemplate;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;
import com.dradenor.suite.modules.qlf.frontend.util.generators.InitialGeneratorData;
import com.dradenor.suite.modules.qlf.frontend.util.generators.PrefillingRulesData;

import java.util.Collection;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

/**
 * Helper to create and maintain logic of assessment objects prefilling on
 * creation.
 *
 */

public class ScopePrefiller
{

	/**
	 * Has no null checks, so the generator data, its template, the template's type and the
	 * prefilling rules must all be present.
	 */
	public void prefill(AbstractInquiry inquiry, InitialGeneratorData generatorData)
	{
		ITemplate template = generatorData.getTemplate();
		QLFInquiryType type = template.getType();

		//organizations
		inquiry.setScopeOrganizations(getPrefillScopeCollection(template.getScopeOrganizations(),
		    generatorData.getScopeOrganizations(), type.getOrganizationMultiplicity(), generatorData
		        .getPrefillingRulesData().getScopePrefillingRule()));

		//materialgroups
		inquiry.setScopeMaterialGroups(getPrefillScopeCollection(template.getScopeMaterialGroups(),
		    generatorData.getScopeMaterialGroups(), type.getCategoryMultiplicity(), generatorData
		        .getPrefillingRulesData().getScopePrefillingRule()));

		//contracts
		prefillContracts(inquiry, generatorData);
	}

	/**
	 * Any rule other than the two handled here returns an empty set, which clears that scope. For
	 * example, under PREFILL_FROM_TEMPLATE with template {X} and generator {Y}, the result is {X}.
	 */
	private Set getPrefillScopeCollection(Collection templateScopeCollection, Collection sourceDataCollection,
	    Multiplicity multiplicity, PrefillingRulesData.GenerationPrefillingRule scopePrefillingRule)
	{
		if (scopePrefillingRule.equals(PrefillingRulesData.GenerationPrefillingRule.PREFILL_FROM_SOURCE_OBJECT))
		{
			return prefillFromSourceObjectPriority(templateScopeCollection, sourceDataCollection, multiplicity);
		}
		else if (scopePrefillingRule.equals(PrefillingRulesData.GenerationPrefillingRule.PREFILL_FROM_TEMPLATE))
		{
			return prefillFromPostFunctionTemplatePriority(templateScopeCollection, sourceDataCollection,
			    multiplicity);
		}

		return Sets.newHashSet();
	}

	/**
	 * A non-empty template collection wins without any multiplicity check. The generator
	 * collection is used only when the template collection is empty and the multiplicity check
	 * passes.
	 */
	private Set prefillFromPostFunctionTemplatePriority(Collection templateScopeCollection, Collection generatorCollection,
	    Multiplicity multiplicity)
	{
		if (!CollectionUtils.isEmpty(templateScopeCollection))
		{
			return Sets.newHashSet(templateScopeCollection);
		}
		else if (!CollectionUtils.isEmpty(generatorCollection)
		    && MultiplicityUtil.checkCollectionMultiplicity(generatorCollection, multiplicity))
		{
			return Sets.newHashSet(generatorCollection);
		}
		return Sets.newHashSet();
	}

	/**
	 * The template collection is the fallback even when the generator collection is non-empty but
	 * fails multiplicity. For example, generator {A, B} under a single-value multiplicity falls
	 * back to the template's collection.
	 */
	private Set prefillFromSourceObjectPriority(Collection templateScopeCollection, Collection generatorCollection,
	    Multiplicity multiplicity)
	{

		if (!CollectionUtils.isEmpty(generatorCollection)
		    && MultiplicityUtil.checkCollectionMultiplicity(generatorCollection, multiplicity))
		{
			return Sets.newHashSet(generatorCollection);
		}
		else if (!CollectionUtils.isEmpty(templateScopeCollection))
		{
			return Sets.newHashSet(templateScopeCollection);
		}
		return Sets.newHashSet();
	}

	/**
	 * Both branches behave the same. Other inquiry types keep their existing contract scope
	 * unchanged.
	 */
	private void prefillContracts(AbstractInquiry inquiry, InitialGeneratorData generatorData)
	{
		if (inquiry instanceof Assessment)
		{
			inquiry.setScopeContracts(getContractsFromPrefill(generatorData));
		}
		else if (inquiry instanceof PeriodicAssessmentTemplate)
		{
			inquiry.setScopeContracts(getContractsFromPrefill(generatorData));
		}
	}

	/**
	 * Template contracts are used only from a PeriodicAssessmentTemplate and without a
	 * multiplicity check. When neither source qualifies, the empty set replaces the inquiry's
	 * contracts.
	 */
	private Set<ContractInfo> getContractsFromPrefill(InitialGeneratorData generatorData)
	{
		Set<ContractInfo> contracts = Sets.newHashSet();

		ITemplate template = generatorData.getTemplate();
		if (!CollectionUtils.isEmpty(generatorData.getScopeContracts())
		    && MultiplicityUtil.checkCollectionMultiplicity(generatorData.getScopeContracts(), template.getType()
		        .getContractMultiplicity()))
		{
			contracts = Sets.newHashSet(generatorData.getScopeContracts());
		}
		else if (template instanceof PeriodicAssessmentTemplate
		    && !CollectionUtils.isEmpty(((PeriodicAssessmentTemplate) template).getScopeContracts()))
		{
			contracts = Sets.newHashSet(((PeriodicAssessmentTemplate) template).getScopeContracts());
		}

		return contracts;
	}

}
