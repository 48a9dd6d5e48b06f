/*
 * Builds the InitialGeneratorData for automatic generation from a template. It always sets the
 * template, the automatic flag and the source's name as title, then copies scope from the source
 * inquiry. Organization, material group and periodic contract scope are copied only when non-empty
 * and allowed by the multiplicity on the template's type. Copies go into new HashSets, so later
 * edits to the source's sets do not reach the data.
 */
package com.dradenor.suite.modules.qlf.domain.process.postfunction;

import com.dradenor.suite.modules.ccc.domain.components.MultiplicityUtil;
import com.dradenor.suite.modules.contract.domain.IContractSupport;
import com.dradenor.suite.modules.qlf.domain.process.BaseTemplate;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;
import com.dradenor.suite.modules.qlf.frontend.util.generators.InitialGeneratorData;
import com.dradenor.suite.postfunction.services.IPostFunctionSupport;

import java.util.HashSet;

import org.apache.commons.collections.CollectionUtils;

public class PostFunctionDataProvider {
    public static InitialGeneratorData prepareData(IPostFunctionSupport inquiry, BaseTemplate baseInquiry) {
        InitialGeneratorData initialGeneratorData = new InitialGeneratorData();
        initialGeneratorData.setTemplate(baseInquiry);
        initialGeneratorData.setAutomatic(true);
        initialGeneratorData.setTitle(inquiry.getName());

        // A single scope supplier becomes the supplier only when the template fixes none; zero or
        // several scope suppliers leave it unset.
        if (baseInquiry.getSupplier() == null) {
            if (!CollectionUtils.isEmpty(inquiry.getScopeSuppliers()) && inquiry.getScopeSuppliers().size() == 1) {
                initialGeneratorData.setSupplier(inquiry.getScopeSuppliers().iterator().next());
            }
        }

        // Any Assessment passes its contracts on without a multiplicity check.
        if (inquiry instanceof Assessment && ((Assessment)inquiry).getScopeContracts() != null && !CollectionUtils.isEmpty(((Assessment)inquiry).getScopeContracts())) {
            initialGeneratorData.setScopeContracts(new HashSet<>(((Assessment) inquiry).getScopeContracts()));
        }

        // The template's type must be non-null whenever the source has organizations or material
        // groups, or getType() throws a NullPointerException.
        if (!CollectionUtils.isEmpty(inquiry.getScopeOrganizations()) && MultiplicityUtil.checkCollectionMultiplicity(inquiry.getScopeOrganizations(), baseInquiry.getType().getOrganizationMultiplicity())) {
            initialGeneratorData.setScopeOrganizations(new HashSet<>(inquiry.getScopeOrganizations()));
        }

        if (!CollectionUtils.isEmpty(inquiry.getScopeMaterialGroups()) && MultiplicityUtil.checkCollectionMultiplicity(inquiry.getScopeMaterialGroups(), baseInquiry.getType().getCategoryMultiplicity())) {
            initialGeneratorData.setScopeMaterialGroups(new HashSet<>(inquiry.getScopeMaterialGroups()));
        }

        // For a periodic assessment template, contracts that pass the contract multiplicity check
        // replace any set by the Assessment branch above.
        if ((baseInquiry instanceof PeriodicAssessmentTemplate) && inquiry instanceof IContractSupport) {
            if (!CollectionUtils.isEmpty(((IContractSupport) inquiry).getScopeContracts()) && MultiplicityUtil.checkCollectionMultiplicity(((IContractSupport) inquiry).getScopeContracts(), baseInquiry.getType().getContractMultiplicity())) {
                initialGeneratorData.setScopeContracts(new HashSet<>(((IContractSupport) inquiry).getScopeContracts()));
            }
        }

        return initialGeneratorData;
    }
}
