/*
 * Read-only view of a criterion layout, exposing whether it is expanded and whether a comment
 * exists.
 */
package com.dradenor.suite.modules.sti.frontend.controls.layout.criterion;

import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.layout.role.CRoleDrivenLayout;

public interface CStiCriterion<C extends CControl> extends CRoleDrivenLayout<C>
{
	boolean isExpanded();
	boolean isCommentExist();
}
