/*
 * Concrete internal-person service bound to InternalPerson, inheriting every query from
 * InternalPersonServiceImpl unchanged.
 */
package com.dradenor.suite.modules.persons.services;

import com.dradenor.suite.modules.persons.domain.InternalPerson;
import com.dradenor.suite.modules.persons.services.impl.InternalPersonServiceImpl;

public class ProfessionalInternalPersonServiceImpl extends InternalPersonServiceImpl<InternalPerson> {
}
