/*
 * Copies follow-up data into a new ClaClassification. The mandatory step sets the name from the
 * follow-up name. The scope step copies material groups and organizations into fresh sets, and it
 * sets a supplier only when exactly one original supplier is resolved from the follow-up's scope
 * suppliers.
 */
package com.dradenor.suite.modules.cla.services.followup;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.followup.GenericBusinessFunction;
import com.dradenor.suite.modules.followup.domain.IFollowupDTO;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.services.newapproach.impl.SupplierScopeUtil;

import java.util.Collection;
import java.util.HashSet;

/**
 * Business function for new ClaClassification
 */
public class NewClaClassificationBusinessFunction extends GenericBusinessFunction<ClaClassification>
{

    protected NewClaClassificationBusinessFunction()
    {
        super(ClaClassification.class, "businessFunction.NewClaClassification");
    }

    public String getFunctionName()
    {
        // Uses the same key as the superclass constructor and translates it on every call.
        return new TranslatableLabel("businessFunction.NewClaClassification").getTranslation();
    }

    @Override
    protected void transferMandatoryObjectData(IFollowupDTO transferObject, ClaClassification targetObject)
    {
        targetObject.setName(transferObject.getFollowupName());
    }

    @Override
    protected void transferScopeObjectData(IFollowupDTO transferObject, ClaClassification targetObject)
    {
        // Fresh HashSet copies keep the classification's collections separate from the transfer
        // object's lists and drop duplicate entries.
        targetObject.setCategories(new HashSet<>(transferObject.getFollowupScopeMaterialGroups()));
        targetObject.setOrganizations(new HashSet<>(transferObject.getFollowupScopeOrganizations()));
        final Collection<Supplier> originalSuppliers = SupplierScopeUtil.findOriginalSuppliers(transferObject.getFollowupScopeSuppliers());
        // With no original suppliers, a null result or several suppliers, the supplier is left
        // unset. For example, two resolved suppliers leave it unchanged.
        if ((originalSuppliers != null) && (originalSuppliers.size() == 1))
        {
            targetObject.setSupplier(originalSuppliers.iterator().next());
        }
    }
}
