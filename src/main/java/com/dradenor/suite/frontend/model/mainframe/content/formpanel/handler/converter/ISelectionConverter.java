/*
 * Turns a class and an identifier into a reference of type R.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.converter;

import com.dradenor.suite.kernel.transfer.object.IReference;

public interface ISelectionConverter<R extends IReference> {

    public R convert(Class clazz, Long identifier);
}
