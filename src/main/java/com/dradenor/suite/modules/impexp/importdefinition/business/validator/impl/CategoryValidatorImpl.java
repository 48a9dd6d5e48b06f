/*
 * Checks that every category code on an import object matches an existing MaterialGroup, and
 * throws an ImportBusinessException naming the missing codes otherwise. A null or empty code
 * collection passes.
 */
package com.dradenor.suite.modules.impexp.importdefinition.business.validator.impl;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;
import com.dradenor.suite.modules.impexp.importdefinition.business.structure.BasicImportInfo;
import com.dradenor.suite.modules.impexp.importdefinition.business.validator.IImportValidator;
import com.dradenor.suite.modules.impexp.util.ImportHelper;
import com.dradenor.suite.modules.md.domain.MaterialGroup;

import java.util.Collection;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class CategoryValidatorImpl implements IImportValidator<BasicImportInfo> {

    /**
     * Injected by Spring from the bean named importHelper.
     */
    @Qualifier("importHelper")
    @Autowired
    ImportHelper importHelper;

    @Override
    public void validate(BasicImportInfo object) {
        Collection<String> categoryCodes = object.getCategoryCodes();
        if (CollectionUtils.isEmpty(categoryCodes)) {
            // skip
        } else {
            Collection<MaterialGroup> foundCategories =
                    importHelper.findEntitiesByCodes(MaterialGroup.class, categoryCodes);
            // Only the counts are compared: codes {A, B, C} with two groups found differ, so the
            // codes that getMissingEntities reports go into the message.
            if (categoryCodes.size() != foundCategories.size()) {
                String missingEntities = importHelper.getMissingEntities(categoryCodes, foundCategories);
                throw new ImportBusinessException(
                        new TranslatableLabel("base.import.validation.material.incorrect.code")
                                .setSubstitutor(new SimpleSubstitutor(missingEntities)));
            }
        }
    }
}
