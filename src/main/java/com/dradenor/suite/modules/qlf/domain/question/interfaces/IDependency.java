/*
 * Models one condition between questions. The depending side is held as the question itself, while
 * the side it depends on is held only as a historizable pointer. A condition kind, a dependency
 * type, a comparison value, an optional regular expression and an include-children flag qualify
 * it. copy returns a separate IDependency instance.
 */
package com.dradenor.suite.modules.qlf.domain.question.interfaces;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.modules.qlf.domain.question.enums.DependencyType;
import com.dradenor.suite.modules.qlf.domain.question.enums.DependingCondition;

import java.io.Serializable;

public interface IDependency extends Serializable, IDomainObject {

    DependingCondition getCondition();

    void setCondition(DependingCondition condition);

    IHistorizableObjectPointer getDependsOn();

    void setDependsOn(IHistorizableObjectPointer dependsOn);

    IAbstractQuestion getDepending();

    void setDepending(IAbstractQuestion depending);

    String getValue();

    void setValue(String value);

    IDependency copy();

    DependencyType getDependingType();

    void setDependingType(DependencyType dependingType);

    boolean isIncludeChildren();

    void setIncludeChildren(boolean includeChildren);

    String getRegularExpression();

    void setRegularExpression(String regularExpression);
}
