/*
 * Joins the criteria-container and mutable combo-container contracts for CMControl children,
 * adding no members.
 */
package com.dradenor.suite.modules.sti.frontend.controls.layout.criterion.container;

import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.combo.CMComboContainer;

public interface CMStiCriterionsContainer extends CStiCriterionsContainer<CMControl>, CMComboContainer<CMControl>
{
}
