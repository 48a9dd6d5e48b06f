/*
 * Contract for an object that creates a collection of sub-tab instances in one call.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controllers;

import com.dradenor.suite.view.model.components.subtab.SubTab;

import java.util.Collection;

public interface IDynamicSubTabsBuilder {
	
	Collection<? extends SubTab> buildDynamicSubTabInstances();

}
