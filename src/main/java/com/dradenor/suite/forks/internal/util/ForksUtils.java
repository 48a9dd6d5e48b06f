/*
 * Static helpers for the forks module that share no state and can be called in any order. They
 * turn a stored step's executor settings into a fork reference. They also turn identities and
 * domain objects into plain ids or IdClassPair identities.
 */
package com.dradenor.suite.forks.internal.util;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.forks.api.obj.Identity;
import com.dradenor.suite.forks.api.obj.impl.IdClassPairIdentity;
import com.dradenor.suite.forks.api.obj.impl.LongIdentity;
import com.dradenor.suite.forks.internal.configuration.IForkRef;
import com.dradenor.suite.forks.internal.configuration.impl.ClassForkRef;
import com.dradenor.suite.forks.internal.configuration.impl.SpringBeanNameForkRef;
import com.dradenor.suite.forks.internal.domain.DomainForkOperationStep;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.util.StringUtil;

import javax.validation.constraints.NotNull;

public class ForksUtils {

    public static IForkRef createRefBasedOn(
            DomainForkOperationStep step) {

        // A null or blank bean name selects class loading by name; any other bean name wins, even
        // if a class name is also set.
        if (StringUtil.isNullOrBlank(step.getExecutorFactoryBeanName())) {
            try {
                return new ClassForkRef((Class) Class.forName(step.getExecutorFactoryClass()));
            } catch (ClassNotFoundException e) {
                // A class name that cannot be loaded surfaces to callers as an
                // InfrastructureException.
                throw new InfrastructureException();
            }
        } else return new SpringBeanNameForkRef(step.getExecutorFactoryBeanName());
    }

    @SuppressWarnings("ConstantConditions")
    public static Long getIdFromIdentity(@NotNull final Identity identity) {
        // Only these two identity kinds are accepted; any other Identity implementation ends in
        // UnsupportedOperationException.
        if (identity instanceof IdClassPairIdentity) {
            return ((IdClassPairIdentity) identity).getIdentity().getId();
        } else if (identity instanceof LongIdentity) {
            return ((LongIdentity) identity).getIdentity();
        } else
            throw new UnsupportedOperationException();

    }

    public static Identity<IdClassPair> getIdentity(IDomainObject domainObject) {
        return new IdClassPairIdentity(domainObject.toIdClassPair());
    }


}
