package com.dradenor.suite.view.controls.box.grid;

import com.dradenor.suite.view.controls.box.CBox;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.GridBox;

/**
 * Grid box control interface. 
 *
 */
public interface CGridBox extends CBox<GridBox> {

}
