/*
 * Rejects an import object whose code is already used by an entity of the configured class, so
 * imported codes must be new. A null or empty code passes.
 */
package com.dradenor.suite.modules.impexp.importdefinition.business.validator.impl;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;
import com.dradenor.suite.modules.impexp.importdefinition.business.structure.BasicImportInfo;
import com.dradenor.suite.modules.impexp.importdefinition.business.validator.IImportValidator;
import com.dradenor.suite.modules.impexp.util.ImportHelper;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Required;

public class CodeValidatorImpl implements IImportValidator {

    @Qualifier("importHelper")
    @Autowired
    ImportHelper importHelper;

    private Class<BasicEntity> clazz;

    @Required
    public void setClazz(Class<BasicEntity> clazz) {
        this.clazz = clazz;
    }

    @Override
    public void validate(BasicImportInfo object) {
        if (StringUtils.isNotEmpty(object.getCode())) {
            // A match raises an exception whose message carries the duplicate code.
            if (importHelper.isObjectExists(object.getCode(), clazz)) {
                throw new ImportBusinessException(
                        new TranslatableLabel(
                                "base.import.validation.entity.code.exists")
                                .setSubstitutor(new SimpleSubstitutor(object.getCode())));
            }
        }
    }
}
