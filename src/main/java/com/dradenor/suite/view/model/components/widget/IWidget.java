/*
 * Read-only contract a widget exposes to its renderer, together with the two enums that fix its
 * layout size. It extends Serializable, so implementations can be serialized along with their
 * fields.
 */
package com.dradenor.suite.view.model.components.widget;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;

import java.io.Serializable;

public interface IWidget extends Serializable {

	public enum WidgetWidth {
		ONE_THIRD,
		TWO_THIRDS,
		THREE_THIRDS
	}
	
	public enum WidgetHeight {
		// One row
		ONE,
		// Two rows
		TWO
	}

	public TranslatableLabel getCaption();

	public ICommand getOnSetupCommand();

	public WidgetIcon getCaptionIcon();
	
	public WidgetWidth getWidth();
	
	public WidgetHeight getHeight();

}
