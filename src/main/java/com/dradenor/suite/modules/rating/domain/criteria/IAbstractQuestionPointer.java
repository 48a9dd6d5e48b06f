/*
 * Historizable pointer type whose slices are questions; adds no members.
 */
package com.dradenor.suite.modules.rating.domain.criteria;

import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;

public interface IAbstractQuestionPointer<T extends IAbstractQuestion> extends IHistorizableObjectPointer<T>{

}
