package com.dradenor.suite.view.model.components.tab;

/**
 * Callback for selection changes; the tab may be null.
 */
public interface IMTabListener {
	
	void onSelectTab(IMTab imTab);

}
