/*
 * Fills an inquiry's scope organizations and material groups from the generator data, checked
 * against the multiplicities of the template's inquiry type. Each collection is copied only when
 * it is non-empty and passes the multiplicity check; otherwise the scope is set to an empty set.
 */
package com.dradenor.suite.modules.qlf.frontend.util.prefiller;

import com.google.common.collect.Sets;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.ccc.domain.components.MultiplicityUtil;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.QLFInquiryType;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.ITemplate;
import com.dradenor.suite.modules.qlf.frontend.util.generators.InitialGeneratorData;

import java.util.Collection;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

public class IgnoreTemplateScopePrefiller extends ScopePrefiller {

    @Override
    public void prefill(AbstractInquiry result, InitialGeneratorData data) {
        ITemplate template = data.getTemplate();
        QLFInquiryType inquiryType = template.getType();

        // Organizations are checked against the organization multiplicity, and material groups
        // against the category multiplicity.
        result.setScopeOrganizations(getPrefillScopeCollection(data.getScopeOrganizations(), inquiryType.getOrganizationMultiplicity()));
        result.setScopeMaterialGroups(getPrefillScopeCollection(data.getScopeMaterialGroups(), inquiryType.getCategoryMultiplicity()));
    }


    /**
     * Returns a new set, never null, so the inquiry never shares the source collection and
     * duplicate elements collapse.
     */
    private Set getPrefillScopeCollection(Collection sourceDataCollection, Multiplicity multiplicity) {
        Set result;
        // CollectionUtils.isEmpty also treats null as empty, so a null source never reaches the
        // multiplicity check.
        if (!CollectionUtils.isEmpty(sourceDataCollection) &&
                MultiplicityUtil.checkCollectionMultiplicity(sourceDataCollection, multiplicity)) {
            result = Sets.newHashSet(sourceDataCollection);
        } else {
            // A collection that fails the multiplicity check is dropped entirely, not trimmed; it
            // ends up with the same empty set as a null one.
            result = Sets.newHashSet();
        }
        return result;
    }
}
