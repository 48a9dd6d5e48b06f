/*
 * Marker type for domain objects whose participants are loaded by their id and class; it declares
 * no members of its own.
 */
package com.dradenor.suite.modules.participant.decomposed.domain;

import com.dradenor.suite.kernel.domain.IDomainObject;

public interface IParticipantsSupport extends IDomainObject {

}
