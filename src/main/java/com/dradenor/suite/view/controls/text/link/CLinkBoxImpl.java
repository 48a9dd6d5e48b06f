/*
 * Base for link-style controls that wrap a plain WCheckable rendered as an HTML input; when no
 * wicket id is given, "control" is used.
 */
package com.dradenor.suite.view.controls.text.link;

import com.dradenor.suite.view.controls.base.checkable.CCheckableImpl;
import com.dradenor.suite.view.controls.base.checkable.WCheckable;

public abstract class CLinkBoxImpl<V> extends CCheckableImpl<V, WCheckable<V>> implements CLinkBox<V> {

    protected CLinkBoxImpl(String wicketId, String dojoType) {
        super(wicketId, dojoType);
        getWrappedComponent().rendersLikeHtmlInput();
    }

    protected CLinkBoxImpl(String dojoType) {
        this("control", dojoType);
    }

    @Override
    protected WCheckable<V> createWrappedComponent(String wicketId) {
        return new WCheckable(wicketId);
    }

}
