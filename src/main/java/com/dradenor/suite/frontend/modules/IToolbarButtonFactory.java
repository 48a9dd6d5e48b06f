/*
 * Contract for building a toolbar button for a domain object class; ToolbarButtonFactory returns
 * null when unsupported.
 */
package com.dradenor.suite.frontend.modules;

import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IMToolbarButton;

public interface IToolbarButtonFactory {

public IMToolbarButton createToolbarButton(Class domainObjectClass);

}
