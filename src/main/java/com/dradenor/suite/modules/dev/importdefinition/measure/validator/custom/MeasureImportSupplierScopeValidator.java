/*
 * Checks an imported measure's supplier codes against the supplier scope type configured on its
 * measure template, using three MctScopeUtil predicates on that type. validate runs the checks in
 * a fixed order, and the first one that fails throws an ImportBusinessException. All three
 * failures use the same multiplicity label, so the message does not show which rule broke.
 */
package com.dradenor.suite.modules.dev.importdefinition.measure.validator.custom;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.dev.importdefinition.measure.structure.MeasureInfo;
import com.dradenor.suite.modules.dev.importdefinition.measure.validator.IBasedOnMeaTemplateImportValidator;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;
import com.dradenor.suite.modules.meacontrolling.domain.MctActionTemplate;
import com.dradenor.suite.modules.meacontrolling.services.MctScopeUtil;

import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

public class MeasureImportSupplierScopeValidator implements IBasedOnMeaTemplateImportValidator {
    @Override
    public void validate(MeasureInfo measureInfo, MctActionTemplate measureTemplate) {
        Set<String> suppliers = measureInfo.getSupplierCodes();

        // A null supplier set counts as empty here, while the two later checks skip a null set, so
        // only this check can reject a missing set.
        checkScopeMandatory(measureTemplate, suppliers);
        // For example, two supplier codes under a single-scope type fail here even though the
        // mandatory check already passed.
        checkScopeSingle(measureTemplate, suppliers);
        checkScopeNone(measureTemplate, suppliers);
    }

    private void checkScopeNone(MctActionTemplate measureTemplate, Set<String> suppliers) {
        // When the type does not support a scope, any supplier at all is rejected, even a single
        // one.
        if(! MctScopeUtil.isSupportScope(measureTemplate.getScopeConfigurator().getMultiSupplierType()) && suppliers != null && suppliers.size() > 0) {
            throw new ImportBusinessException(new TranslatableLabel("dev.import.validation.suppliers.multiplicity.incorrect"));
        }
    }

    private void checkScopeSingle(MctActionTemplate measureTemplate, Set<String> suppliers) {
        if(MctScopeUtil.isSingleScope(measureTemplate.getScopeConfigurator().getMultiSupplierType()) && suppliers != null && suppliers.size() > 1) {
            throw new ImportBusinessException(new TranslatableLabel("dev.import.validation.suppliers.multiplicity.incorrect"));
        }
    }

    private void checkScopeMandatory(MctActionTemplate measureTemplate, Set<String> suppliers) {
        if(MctScopeUtil.isScopeMandatory(measureTemplate.getScopeConfigurator().getMultiSupplierType()) && CollectionUtils.isEmpty(suppliers)) {
            throw new ImportBusinessException(new TranslatableLabel("dev.import.validation.suppliers.multiplicity.incorrect"));
        }
    }
}
