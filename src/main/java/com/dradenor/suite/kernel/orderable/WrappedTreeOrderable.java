package com.dradenor.suite.kernel.orderable;

/**
 * This interface is used for wrapping some orderable elements in order to build tree
 * based on alternative tree structure, which consist of pure ordered elements.
 *
 * @param <T> object, which must be showed in tree
 */
public interface WrappedTreeOrderable<T> extends TreeOrderable{

    /**
     * Method return wrapped element, which should be shown in tree or placed in packed form.
     * If the element is packed, this element implements interface @TreeOrderable. In other case, it implements Orderable.
     * @return wrapped element
     */
    T getWrappedElement();

}
