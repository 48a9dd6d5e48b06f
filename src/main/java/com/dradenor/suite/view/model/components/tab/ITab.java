package com.dradenor.suite.view.model.components.tab;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.stl.Queue;
import com.dradenor.suite.view.model.common.IIdentifiable;
import com.dradenor.suite.view.model.mainframe.IMainFrame;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IFormPanel;

import java.io.Serializable;

public interface ITab extends Serializable, IIdentifiable {

	TranslatableLabel getTitle();

	IIcon getEntityIcon();
	
	Queue<? extends IFormPanel> getFormPanels();
	
	
	void click();
	
	void close();
	
	/**
	 * This method invoked after ProcessedSubmit of FormPanels.
	 * Override it to perform additional actions after FormPanels saving.
	 */
	void afterProcessedSubmit();
	
	IMainFrame getMainFrame();

}
