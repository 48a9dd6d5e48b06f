/*
 * Holds the display settings every widget shares: caption, caption icon, width, height and a setup
 * command. Subclasses extend it. Setters return this so calls can be chained, but their return
 * type is BaseWidget, so a chain loses the subclass type after the first base setter.
 */
package com.dradenor.suite.view.model.components.widget;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;

public abstract class BaseWidget implements IWidget {

	/**
	 * Starts as a label built with no arguments rather than null, so getCaption returns an object
	 * even if no caption is ever set.
	 */
	private TranslatableLabel caption = new TranslatableLabel();

	private ICommand onSetupCommand;

	private WidgetIcon captionIcon;

	private WidgetWidth width = WidgetWidth.ONE_THIRD;

	/**
	 * No default, so getHeight returns null unless a subclass or caller sets it.
	 */
	private WidgetHeight height;

	public BaseWidget setCaption(TranslatableLabel caption) {
		this.caption = caption;
		return this;
	}

	@Override
	public TranslatableLabel getCaption() {
		return caption;
	}

	@Deprecated
	protected BaseWidget setOnSetupCommand(ICommand onSetupCommand) {
		this.onSetupCommand = onSetupCommand;
		return this;
	}

	@Override
	public ICommand getOnSetupCommand() {
		return onSetupCommand;
	}

	public BaseWidget setCaptionIcon(WidgetIcon captionIcon) {
		this.captionIcon = captionIcon;
		return this;
	}

	@Override
	public WidgetIcon getCaptionIcon() {
		return captionIcon;
	}

	public BaseWidget setWidth(WidgetWidth width) {
		this.width = width;
		return this;
	}

	@Override
	public WidgetWidth getWidth() {
		return width;
	}
	
	public BaseWidget setHeight(WidgetHeight height) {
		this.height = height;
		return this;
	}

	@Override
	public WidgetHeight getHeight() {
		return height;
	}

}
