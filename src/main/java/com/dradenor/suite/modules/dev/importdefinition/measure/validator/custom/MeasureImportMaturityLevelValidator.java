/*
 * Checks an imported measure's maturity level against the template's type. A null or empty level
 * passes untouched. Otherwise the type must allow maturity levels, and the value must equal the
 * translated name of one of the type's levels. Both failures use the same maturity-level label.
 */
package com.dradenor.suite.modules.dev.importdefinition.measure.validator.custom;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.dev.importdefinition.measure.structure.MeasureInfo;
import com.dradenor.suite.modules.dev.importdefinition.measure.validator.IBasedOnMeaTemplateImportValidator;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;
import com.dradenor.suite.modules.meacontrolling.domain.MctActionTemplate;
import com.dradenor.suite.modules.meacontrolling.domain.MctMaturityLevel;
import com.dradenor.suite.modules.meacontrolling.domain.MctType;

import org.apache.commons.lang.StringUtils;

public class MeasureImportMaturityLevelValidator implements IBasedOnMeaTemplateImportValidator {

    @Override
    public void validate(MeasureInfo measureInfo, MctActionTemplate template) {

        String maturityLevel = measureInfo.getMaturityLevel();
        MctType type = template.getType();

        if (StringUtils.isNotEmpty(maturityLevel)) {
            if (!type.isAllowMatLevel()) {
                throw new ImportBusinessException(new TranslatableLabel("dev.import.validation.maturity.level.value.incorrect"));
            }

            boolean valueCorrect = false;
            for (MctMaturityLevel matLevel : type.getMaturityLevels()) {
                // The comparison is exact and case-sensitive on getTranslation(), so a value that
                // differs only in case or spacing is rejected. The loop ends at the first level
                // that matches.
                if (maturityLevel.equals(matLevel.getName().getTranslation())) {
                    valueCorrect = true;
                    break;
                }
            }

            if (!valueCorrect) {
                throw new ImportBusinessException(new TranslatableLabel("dev.import.validation.maturity.level.value.incorrect"));
            }
        }
    }
}
