/*
 * Pair of an enum icon and a value, both readable and settable.
 */
package com.dradenor.suite.kernel.domain;

public interface IIconTextComponent <E extends Enum, P> {
    E getIcon();
    void setIcon(final E value);
    P getValue();
    void setValue(final P value);
}
