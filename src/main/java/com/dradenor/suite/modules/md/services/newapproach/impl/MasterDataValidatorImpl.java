/*
 * Validates master data entities by running the generic domain object checks, then the
 * hierarchical checks built for the same class, then requiring a non-empty name; the first failing
 * step throws and the later ones do not run.
 */
package com.dradenor.suite.modules.md.services.newapproach.impl;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.kernel.exception.business.MandatoryFieldException;
import com.dradenor.suite.kernel.services.newapproach.impl.DOValidatorImpl;
import com.dradenor.suite.kernel.services.newapproach.impl.HierarchicalBasicEntityValidatorImpl;
import com.dradenor.suite.modules.md.domain.MasterDataEntity;

public class MasterDataValidatorImpl<MD extends MasterDataEntity>
        extends DOValidatorImpl<MD> {

    private HierarchicalBasicEntityValidatorImpl<MD> hierarchicalBasicEntityValidator;

    public MasterDataValidatorImpl(Class domainObjectClass) {
        hierarchicalBasicEntityValidator = new HierarchicalBasicEntityValidatorImpl<>(domainObjectClass);
    }

    @Override
    public void validate(MD domainObject) throws ValidationBusinessException {
        super.validate(domainObject);
        hierarchicalBasicEntityValidator.validate(domainObject);

        if (domainObject.getName() == null) {
            throw new MandatoryFieldException();
        }

        // && binds tighter than ||, so this throws when the name is a multilanguage string with no
        // translation, or when the name equals an empty string.
        if (domainObject.getName() instanceof IMultilanguageString
                && ((IMultilanguageString) domainObject.getName()).hasNoTranslation()
                || domainObject.getName().equals("")
                ) {
            throw new MandatoryFieldException();
        }
    }
}
