/*
 * Updates measures through the permissionable base updator and adds the per-project measure limit
 * check to its post-update validation hook, after the inherited checks.
 */
package com.dradenor.suite.modules.meacontrolling.services.impl.daoservices;

import com.dradenor.suite.kernel.services.newapproach.impl.PermissionableDOUpdatorImpl;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;

public class MctMeasureUpdatorImpl extends PermissionableDOUpdatorImpl<MctMeasure> {

    public MctMeasureUpdatorImpl(Class domainObjectClass) {
        super(domainObjectClass);
    }

    @Override
    protected void validateAfterUpdate(MctMeasure domainObject) {
        super.validateAfterUpdate(domainObject);
        measureValidator.validate(domainObject);
    }

    /**
     * Each updator builds its own validator, and with it its own DAO, when the instance is
     * constructed.
     */
    private MctMeasureValidatorImpl measureValidator = new MctMeasureValidatorImpl();

}
