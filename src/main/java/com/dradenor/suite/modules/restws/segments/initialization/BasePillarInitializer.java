/*
 * Checks a business rule's base pillar setting and sets it on the descriptor. It stores either one
 * BasePillar, or, when the rule also lists additional pillars and its module belongs to a
 * configured set, an ordered list with the base pillar first. A blank base pillar and a name with
 * no matching enum constant both raise InvalidParameterException.
 */
package com.dradenor.suite.modules.restws.segments.initialization;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.restws.core.exceptions.InvalidParameterException;
import com.dradenor.suite.modules.restws.segments.BasePillar;
import com.dradenor.suite.modules.restws.segments.BusinessRule;
import com.dradenor.suite.modules.restws.segments.BusinessRuleDescriptor;
import com.dradenor.suite.modules.restws.segments.SegmentConstants;

import java.util.ArrayList;
import java.util.List;

public class BasePillarInitializer implements SegmentInitializer {

    protected Logger logger = Log.getLogger(this.getClass());

    @Override
    public void initialize(BusinessRuleDescriptor desc, BusinessRule businessRule) {

        // This check comes first, so a blank base pillar fails before any enum lookup.
        if (StringUtil.isNullOrBlank(businessRule.getBasePillar())) {
            throw new InvalidParameterException(new TranslatableLabel(
                    "You should define basePillar for segment in business module: " + businessRule.getModule()));
        }

        try {
            if (businessRule.getAdditionalPillars() != null) {
                // The module's string form must appear in the configured set. If it does not, a
                // warning is logged and neither a list nor a single base pillar is set on the
                // descriptor.
                if (SegmentConstants.MODULES_FOR_CONTAINERS_AND_MULTI_BASE_PILLARS.contains(businessRule.getModule().toString())) {
                    setBasePillarsList(desc, businessRule);
                } else {
                    logger.warn(String.format("'%s' segment is not support multi base pillars", businessRule.getModule().toString()));
                }
            } else {
                // Names are upper-cased before the lookup, so "supplier" and "Supplier" both map
                // to SUPPLIER.
                desc.setBasePillar(BasePillar.valueOf(businessRule.getBasePillar().toUpperCase()));
            }
        } catch (IllegalArgumentException ex) {
            // Catches the IllegalArgumentException that valueOf throws for unknown names,
            // including additional pillar keys. The message always quotes the base pillar value.
            throw new InvalidParameterException(new TranslatableLabel("Unsupported base pillar name: " + businessRule.getBasePillar()));
        }
    }

    /**
     * The additional pillar keys are added in the map's own iteration order, then the base pillar
     * is inserted at index 0. Base "region" with keys ["supplier", "category"] gives [REGION,
     * SUPPLIER, CATEGORY]. A key equal to the base name appears twice.
     */
    private void setBasePillarsList(BusinessRuleDescriptor desc, BusinessRule businessRule) {
        List<BasePillar> basePillarsList = new ArrayList<>();
        for (String basePillar : businessRule.getAdditionalPillars().keySet()) {
            basePillarsList.add(BasePillar.valueOf(basePillar.toUpperCase()));
        }
        //Put base pillar with index 0;
        basePillarsList.add(0, BasePillar.valueOf(businessRule.getBasePillar().toUpperCase()));
        desc.setAdditionalPillars(basePillarsList);
    }
}
