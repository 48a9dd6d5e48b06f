/*
 * Base main-frame form that holds the frame as its model. It gives the frame a value holder whose
 * getValue runs this form's process() and returns its result, so the frame can trigger input
 * processing whenever it needs to.
 */
package com.dradenor.suite.view.wicket.mainframe.form.base;

import com.dradenor.suite.view.model.mainframe.IMainFrame;
import com.dradenor.suite.view.wicket.components.common.form.WGeneralForm;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.model.Model;

public class WForm extends WGeneralForm<IMainFrame> {


	public WForm(final String wicketId, final IMainFrame mainFrame) {
		super(wicketId, new Model<IMainFrame>(mainFrame));
		mainFrame.setInputProcessingExecutor(new IValueHolder<Boolean>() {
			@Override
			public Boolean getValue() {
				return process();
			}
		});
	}
	
	/**
	 * Returns the frame passed to the constructor, cast back from the default model.
	 */
	protected final IMainFrame getMainFrame() {
		return (IMainFrame) getDefaultModelObject();
	}
	
}
