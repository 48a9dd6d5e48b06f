/*
 * Checks that every region code on an import object matches an existing Region by comparing the
 * number of codes with the number of regions found.
 */
package com.dradenor.suite.modules.impexp.importdefinition.business.validator.impl;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;
import com.dradenor.suite.modules.impexp.importdefinition.business.structure.BasicImportInfo;
import com.dradenor.suite.modules.impexp.importdefinition.business.structure.IRegionSupportable;
import com.dradenor.suite.modules.impexp.importdefinition.business.validator.IImportValidator;
import com.dradenor.suite.modules.impexp.util.BaseImportUtil;
import com.dradenor.suite.modules.md.domain.Region;

import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class RegionValidatorImpl<T extends BasicImportInfo & IRegionSupportable>
        implements IImportValidator<T> {

    @Qualifier("baseImportUtil")
    @Autowired
    BaseImportUtil importUtil;

    @Override
    public void validate(T object) {
        Set<Region> regions = importUtil.findRegionEntitiesByCodes(object.getRegionCodes());
        // Codes {N, S} with only N found give 1 against 2 and throw. Unlike the category and
        // organization checks, the message names no codes.
        if (regions.size() != object.getRegionCodes().size()) {
            throw new ImportBusinessException(new TranslatableLabel("base.import.validation.regions.not.found"));
        }
    }

}
