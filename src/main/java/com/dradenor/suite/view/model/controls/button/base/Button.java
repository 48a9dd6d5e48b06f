/*
 * Mutable button model holding a translatable title, a click command, an icon, an id, and visible,
 * enabled and form-processing flags that all default to true. Every constructor ends in the
 * three-argument one, so the title is always set through setTitle. click runs the stored command,
 * and the constructors without a command install one that calls the overridable onClick. Setters
 * return this so calls can be chained, and the related-component lists live in a private
 * ActionDescriptor.
 */
package com.dradenor.suite.view.model.controls.button.base;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.model.common.action.descriptor.ActionDescriptor;
import com.dradenor.suite.view.model.common.action.descriptor.IMActionDescriptor;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;

import java.util.List;

public class Button<I extends IIcon> implements IMButton<I> {

	public final static boolean DEFAULT_VISIBLE_MODE = true;
	public final static boolean DEFAULT_ENABLED_MODE = true;
	public final static boolean DEFAULT_FORM_PROCESSING_ENABLING_STATE = true;

	private IButton.Id id;
	/**
	 * Every constructor passes its key to setTitle, which replaces this initial label.
	 */
	private TranslatableLabel title = new TranslatableLabel();
	private ICommand onClickCommand;
	private boolean visible = DEFAULT_VISIBLE_MODE;
	private boolean enabled = DEFAULT_ENABLED_MODE;
	private boolean shouldProcessFormOnSubmit = DEFAULT_FORM_PROCESSING_ENABLING_STATE;
	private I icon;
	private final IMActionDescriptor actionDescriptor = new ActionDescriptor();

	public Button(String titleTranslationKey, ICommand onClickCommand, boolean shouldProcessFormOnSubmit) {
		setTitle(titleTranslationKey);
		setOnClickCommand(onClickCommand);
		setShouldProcessFormOnSubmit(shouldProcessFormOnSubmit);
	}

	public Button(String titleTranslationKey, ICommand onClickCommand) {
		this(titleTranslationKey, onClickCommand, true);
	}

	/**
	 * An anonymous class that captures Button.this cannot be created inside the this(...) call, so
	 * null is passed first and the delegating command is set afterwards. Subclasses then react to
	 * clicks by overriding onClick.
	 */
	public Button(String titleTranslationKey, boolean shouldProcessFormOnSubmit) {
		this(titleTranslationKey, null, shouldProcessFormOnSubmit);
		setOnClickCommand(new ICommand(){public void execute() { Button.this.onClick(); }}); 
	}

	public Button(String titleTranslationKey) {
		this(titleTranslationKey, true);
	}

	/**
	 * Hook that runs only through the command installed by the constructors without an ICommand
	 * argument; it does nothing by default.
	 */
	protected void onClick() {}

	@Override
	public TranslatableLabel getTitle() {
		return title;
	}

	/**
	 * Final, so every click goes through the stored command. When no command is set, for example
	 * after setOnClickCommand(null), the click does nothing.
	 */
	@Override
	public final void click() {
		if(getOnClickCommand() != null) getOnClickCommand().execute();
	}

	@Override
	public boolean shouldProcessFormOnSubmit() {
		return shouldProcessFormOnSubmit;
	}

	@Override
	public IMButton setOnClickCommand(ICommand onClickCommand) {
		this.onClickCommand = onClickCommand;
		return this;
	}

	@Override
	public ICommand getOnClickCommand() {
		return onClickCommand;
	}

	/**
	 * Wraps the key in a new TranslatableLabel and hands it to the label overload.
	 */
	@Override
	public IMButton setTitle(String titleTranslationKey) {
		return setTitle(new TranslatableLabel(titleTranslationKey));
	}

	@Override
	public IMButton setTitle(TranslatableLabel title) {
		this.title = title; 
		return this;
	}

	@Override
	public boolean isVisible() {
		return visible;
	}

	@Override
	public IMButton setVisible(boolean visible) {
		this.visible = visible;
		return this;
	}
	
	@Override
	public IMButton setShouldProcessFormOnSubmit(boolean shouldProcessFormOnSubmit) {
		this.shouldProcessFormOnSubmit = shouldProcessFormOnSubmit;
		return this;
	}

	@Override
	public IMButton setEnabled(boolean enabled) {
		this.enabled = enabled;
		return this;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}
	
	@Override
	public IMButton setId(IButton.Id id) {
		this.id = id;
		return this;
	}
	
	@Override
	public IButton.Id getId() {
		return id;
	}
	
	@Override
	public IMButton setIcon(I icon) {
		this.icon = icon;
		return this;
	}

	@Override
	public I getIcon() {
		return icon;
	}

	/**
	 * Both related-component setters write to the same ActionDescriptor, and the getters return
	 * whatever list it returns.
	 */
	@Override
	public IMButton setRelatedComponentsOnError(IViewComponentReference... components) {
		actionDescriptor.setRelatedComponentsOnError(components);
		return this;
	}

	@Override
	public IMButton setRelatedComponentsOnSuccess(IViewComponentReference... components) {
		actionDescriptor.setRelatedComponentsOnSuccess(components);
		return this;
	}

	@Override
	public List<IViewComponentReference> getRelatedComponentsOnSuccess() {
		return actionDescriptor.getRelatedComponentsOnSuccess();
	}

	@Override
	public List<IViewComponentReference> getRelatedComponentsOnError() {
		return actionDescriptor.getRelatedComponentsOnError();
	}
}
