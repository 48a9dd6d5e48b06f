/*
 * Checks an imported measure's main focus against the template's type. A null or empty value
 * passes with no check. Otherwise the type must allow focus, and the value must equal the
 * translated name of one of the type's main focuses. Either failure throws the same main-focus
 * label.
 */
package com.dradenor.suite.modules.dev.importdefinition.measure.validator.custom;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.dev.importdefinition.measure.structure.MeasureInfo;
import com.dradenor.suite.modules.dev.importdefinition.measure.validator.IBasedOnMeaTemplateImportValidator;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;
import com.dradenor.suite.modules.meacontrolling.domain.MctActionTemplate;
import com.dradenor.suite.modules.meacontrolling.domain.MctMainFocus;
import com.dradenor.suite.modules.meacontrolling.domain.MctType;

import org.apache.commons.lang.StringUtils;

public class MeasureImportMainFocusValidator implements IBasedOnMeaTemplateImportValidator {

    @Override
    public void validate(MeasureInfo measureInfo, MctActionTemplate template) {

        String mainFocusValue = measureInfo.getMainFocus();
        MctType type = template.getType();

        if (StringUtils.isNotEmpty(mainFocusValue)) {
            if (!type.isAllowFocus()) {
                throw new ImportBusinessException(
                        new TranslatableLabel("dev.import.validation.main.focus.value.incorrect"));
            }

            boolean valueCorrect = false;
            for (MctMainFocus mainFocus : type.getMainFocuses()) {
                // The match is exact and case-sensitive against getTranslation(), so the imported
                // text must equal the translated name as that call returns it. The loop stops at
                // the first match.
                if (mainFocusValue.equals(mainFocus.getName().getTranslation())) {
                    valueCorrect = true;
                    break;
                }
            }

            if (!valueCorrect) {
                throw new ImportBusinessException(
                        new TranslatableLabel("dev.import.validation.main.focus.value.incorrect"));
            }
        }
    }
}
