/*
 * Persists measures through the permissionable base persister and adds the per-project measure
 * limit check to its post-persist validation hook, after the inherited checks.
 */
package com.dradenor.suite.modules.meacontrolling.services.impl.daoservices;

import com.dradenor.suite.kernel.services.newapproach.impl.PermissionableDOPersisterImpl;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;

public class MctMeasurePersisterImpl extends PermissionableDOPersisterImpl<MctMeasure> {

    public MctMeasurePersisterImpl(Class domainObjectClass) {
        super(domainObjectClass);
    }

    @Override
    protected void validateAfterPersist(MctMeasure domainObject) {
        super.validateAfterPersist(domainObject);
        // Reached only if the inherited validation returns without throwing; an exceeded limit
        // surfaces as a ValidationBusinessException.
        measureValidator.validate(domainObject);
    }

    private MctMeasureValidatorImpl measureValidator = new MctMeasureValidatorImpl();

}
