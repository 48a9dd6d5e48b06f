package com.dradenor.suite.view.controls.box.filter;

import com.dradenor.suite.view.controls.box.CBox;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.FilterBox;

/**
 * Filter box control interface. 
 *
 */
public interface CFilterBox extends CBox<FilterBox> {

}
