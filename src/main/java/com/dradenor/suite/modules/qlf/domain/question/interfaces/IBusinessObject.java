/*
 * Describes a serializable domain object tagged with a BusinessClass and owning a group of
 * attributes. The getter returns a Collection, while the setter requires a Set.
 */
package com.dradenor.suite.modules.qlf.domain.question.interfaces;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.qlf.domain.question.enums.BusinessClass;

import java.io.Serializable;
import java.util.Collection;
import java.util.Set;

public interface IBusinessObject extends IDomainObject, Serializable
{

	Collection<IObjectAttribute> getAttributes();

	void setAttributes(Set<IObjectAttribute> attributes);

	BusinessClass getBusinessClass();

	void setBusinessClass(BusinessClass businessClass);

}
