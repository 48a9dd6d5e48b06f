package com.dradenor.suite.modules.rating.domain.process.contribution;

import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.IDomainObject;

/**
 * NA Responder Contribution
 *
 */
public interface INAResponderContribution extends IDomainObject, Cloneable, IBasicEntity, IAbstractResponderContribution {

}
