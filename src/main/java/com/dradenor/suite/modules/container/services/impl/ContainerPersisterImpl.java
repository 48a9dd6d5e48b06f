/*
 * Saves containers through the permission-aware base persister, after running one extra
 * domain-object validation.
 */
package com.dradenor.suite.modules.container.services.impl;

import com.dradenor.suite.kernel.services.newapproach.Validator;
import com.dradenor.suite.kernel.services.newapproach.impl.DOValidatorImpl;
import com.dradenor.suite.kernel.services.newapproach.impl.PermissionableDOPersisterImpl;
import com.dradenor.suite.modules.container.domain.Container;

public class ContainerPersisterImpl extends PermissionableDOPersisterImpl<Container> {

    private final Validator validator = new DOValidatorImpl<Container>();

    public ContainerPersisterImpl(Class domainObjectClass) {
        super(domainObjectClass);
    }

    @Override
    protected void validateBeforePersist(Container domainObject) {
        // The class's own validator runs first. The base class's validation still runs afterwards,
        // unchanged.
        validator.validate(domainObject);
        super.validateBeforePersist(domainObject);
    }
}
