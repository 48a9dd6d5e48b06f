/*
 * Labels an Ajax lazy-loading pane for the request logger. It has no separate configuration, so
 * null is passed and the text comes from the component itself.
 */
package com.dradenor.suite.frontend.wicket.request.logger.info.component;

import com.dradenor.suite.view.wicket.application.request.logger.ComponentInfo;
import com.dradenor.suite.view.wicket.components.common.ajax.WAjaxLazyLoadingComponent;

public class LazyPaneInfo extends ComponentInfo<WAjaxLazyLoadingComponent, Object> {

    public LazyPaneInfo(final WAjaxLazyLoadingComponent component) {
        super(component, null, "lazy pane");
    }

    @Override
    protected String represent(final WAjaxLazyLoadingComponent component) {
        // e.g. a timeout of 500 gives "{loadAttemptTimeout: 500ms.}".
        return String.format("{loadAttemptTimeout: %dms.}", component.getLoadAttemptTimeout());
    }
}
