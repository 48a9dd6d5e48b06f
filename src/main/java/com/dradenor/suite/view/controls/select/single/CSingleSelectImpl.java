/*
 * Implements a single-value select control around a wrapped Wicket component. The constructor
 * attaches Ajax behaviors for the info, choose, clear and delete actions. It also adds attribute
 * writers for the entity icon, the selected-value icon, the warning flag, the front icon and the
 * background color, plus autocomplete behaviors when isAutoCompleteSupported allows. Autocomplete
 * choices come from getApplicableValues and are rendered as list items keyed by id. A chosen id
 * returns as a request parameter derived from the markup id and is resolved through getValueById
 * into the model, notified by Ajax GET or by a form-submitting POST depending on whether a
 * value-changed command is set. A nested container for additional controls is created last, and
 * its state is derived from the owner's state with ACTIVE lowered to READONLY.
 */
package com.dradenor.suite.view.controls.select.single;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.authority.IControlAuthoritiesProcessor;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.select.CSelectImpl;
import com.dradenor.suite.view.controls.select.representer.IValueRepresenter;
import com.dradenor.suite.view.controls.select.representer.SimpleValueRepresenter;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.exception.handler.ExceptionHandler;
import com.dradenor.suite.view.exception.handler.IExceptionHandler;
import com.dradenor.suite.view.model.common.action.descriptor.ActionDescriptor;
import com.dradenor.suite.view.model.common.action.descriptor.IActionDescriptor;
import com.dradenor.suite.view.model.common.color.IColor;
import com.dradenor.suite.view.utils.IconsUtil;
import com.dradenor.suite.view.wicket.behavior.IAttributeWriter;
import com.dradenor.suite.view.wicket.behavior.ajax.submit.DisabledComponentSubmittingAjaxBehavior;
import com.dradenor.suite.view.wicket.behavior.ajax.submit.SubmittingAjaxBehavior;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.DojoTypeAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.EntityClassAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.page.base.WBasePage;
import com.dradenor.suite.view.wicket.utils.WicketUtility;
import com.dradenor.suite.view.wicket.utils.components.CustomReference;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import org.apache.wicket.Component;
import org.apache.wicket.Page;
import org.apache.wicket.RequestCycle;
import org.apache.wicket.Response;
import org.apache.wicket.ajax.AbstractDefaultAjaxBehavior;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.extensions.ajax.markup.html.autocomplete.AutoCompleteBehavior;
import org.apache.wicket.extensions.ajax.markup.html.autocomplete.IAutoCompleteRenderer;
import org.apache.wicket.markup.ComponentTag;
import org.apache.wicket.markup.html.IHeaderResponse;
import org.apache.wicket.util.string.Strings;

public abstract class CSingleSelectImpl<V> extends
	CSelectImpl<V, V, WSingleSelect<V>> implements CSingleSelect<V> {

    /**
     * Default Dojo type name used by the single-argument constructor; when autocomplete is
     * supported, a DojoTypeAttributeWriter writes the autocomplete type as well.
     */
    protected static final DojoType DOJO_TYPE = DojoType.ENTITY_SELECT;
    /**
     * Extra switch checked by the onInfo behavior; when false, the info action stays disabled even
     * if a command and a selected value exist.
     */
    protected boolean infoButtonEnable = true;
    /**
     * Only records the last value passed to setEnabledDisplayingAdditionalFieldsOfSelectedEntity;
     * the visible effect is the container swap done there.
     */
    private boolean enabledDisplayingAdditionalFields;
    /**
     * Assigned at the end of the constructor; setState and processAuthorities forward to it.
     */
    private CMAutoControlsContainer<CMControl> additionalControlsContainer;
    /**
     * This and the POST behavior below are assigned only when autocomplete is supported and stay
     * null otherwise.
     */
    private OnAutoCompleteSelectAjaxGetBehavior onAutoCompleteSelectAjaxGetBehavior;	
    private OnAutoCompleteSelectAjaxPostBehavior onAutoCompleteSelectAjaxPostBehavior;	
    /**
     * Caller-set flag, ORed with isValueHighlightedInternal to drive the warning attribute.
     */
    private boolean valueHighlighted;
    private IIcon frontIcon;
    private boolean valueHidden;
    /**
     * Kept on this control, whereas the info and select commands are stored on the wrapped
     * component.
     */
    private ICommand deleteButtonClickingCommand;

    /**
     * The wrapped component comes from the super constructor, so behaviors can be added right
     * away. isAutoCompleteSupported and initAdditionalControlsContainer are called during
     * construction, before subclass field initializers have run.
     */
    protected CSingleSelectImpl(String wicketId, String dojoType) {
	super(wicketId, dojoType);
	WSingleSelect wrappedComponent = getWrappedComponent();

	// Enabled only when the state is not INACTIVE, a value is selected, an info command is set and
	// infoButtonEnable is true; for example READONLY with a selected value and a command is
	// enabled.
	wrappedComponent.add(new DisabledComponentSubmittingAjaxBehavior("onInfo") {

	    @Override
	    public boolean isEnabled(Component component) {
		if (!ControlState.INACTIVE.equals(getState())
			&& getWrappedComponent().isValueSelected()
			&& getInfoButtonClickingCommand() != null
			&& infoButtonEnable) {
		    return true;
		};
		return false;
	    }

	    @Override
	    protected void onSubmit(AjaxRequestTarget target) {
		// Checks the same four conditions again at request time, so the command runs only while
		// they all still hold; the page is refreshed afterwards.
		if (isEnabled(getComponent())) {
		    getInfoButtonClickingCommand().execute();
		    refreshPage(target);
		}
	    }
	});

	// Only an ACTIVE control accepts choose requests; the select command runs without a page
	// refresh.
	wrappedComponent.add(new SubmittingAjaxBehavior("onChoose") {

	    @Override
	    public boolean isEnabled(Component component) {
		return ControlState.ACTIVE.equals(getState());
	    }

	    @Override
	    protected void onSubmit(AjaxRequestTarget target) {
		getSelectButtonClickingCommand().execute();
	    }
	});

	wrappedComponent.add(new SubmittingAjaxBehavior("onClear") {

	    // Built in the instance initializer so that, on success, only the wrapped component is
	    // re-rendered.
	    IActionDescriptor ownerDescriptor;
		{
			ownerDescriptor = new ActionDescriptor().setRelatedComponentsOnSuccess(new CustomReference(getWrappedComponent()));
		}
	    @Override
	    public boolean isEnabled(Component component) {
		// Clearing needs an ACTIVE state and a selected value; there is nothing to clear
		// otherwise.
		if (ControlState.ACTIVE.equals(getState())
			&& getWrappedComponent().isValueSelected()) {
		    return true;
		};
		return false;
	    }

	    @Override
	    protected void onSubmit(AjaxRequestTarget target) {
		if (isEnabled(getComponent())) {
		    // The model is emptied before the base submit handling runs with the descriptor chosen
		    // below.
		    onClear();
		    super.onSubmit(target);
		}
	    }

	    @Override
	    protected IActionDescriptor getActionDescriptor() {
		// Without a value-changed command, only the select itself is refreshed; otherwise the
		// shared value-changed action is used.
		return getOnValueChangedCommand() == null ?
		ownerDescriptor : CSingleSelectImpl.this
			.getOnValueChangedAction();
	    }
	});
	
	wrappedComponent.add(new SubmittingAjaxBehavior("onDelete") {

		    @Override
		    public boolean isEnabled(Component component) {
			// Unlike onClear, delete does not require a selected value, only an ACTIVE state and a
			// delete command.
			if (ControlState.ACTIVE.equals(getState())
				&& getDeleteButtonClickingCommand() != null) {
			    return true;
			};
			return false;
		    }

		    @Override
		    protected void onSubmit(AjaxRequestTarget target) {
			getDeleteButtonClickingCommand().execute();
			refreshPage(target);
		    }
		});

		// The entity icon name is recomputed through the value holder on every render, from
		// getIconOfSelectableObjectType.
		wrappedComponent.add(new EntityClassAttributeWriter(new IValueHolder<String>() {

		    @Override
		    public String getValue() {
			return getEntityIconName();
		    }
		}));

		wrappedComponent.add(new BaseAttributeModifier("iconClass", 
			new IValueHolder<String>() {
		    @Override
		    public String getValue() {			
			// Shows the object's icon only when an object is in the model, the state is not
			// INACTIVE and the value is not hidden; in every other case the literal VA_REMOVE is
			// written.
			V selectedObject = getObjectFromModel();
			if (selectedObject != null && 
				!ControlState.INACTIVE.equals(getState()) &&
				!isValueHidden()) {
			    return getIconicRepresentation(selectedObject);
			}
			return "VA_REMOVE";
		    }
		}));		

		wrappedComponent.add(new BaseAttributeModifier("warning",
			BaseAttributeModifier.removeAttributeIfFalseAdapter(new IValueHolder<Boolean>() {
		    @Override
		    public Boolean getValue() {
			if (getWrappedComponent().isValueSelected()
				&& !ControlState.INACTIVE.equals(getState())
				&& (isValueHighlightedInternal() || isValueHighlighted())) {
			    return true;
			} else {
			    return false;
			}

		    }
		})));
		wrappedComponent.add(new BaseAttributeModifier("frontIconClass",
			new IValueHolder<String>() {
			    @Override
			    public String getValue() {
				return IconsUtil.getIconName(getFrontIcon());
			    }
			}) {
		    
		    // The front icon class is written only while a value is selected and the control is
		    // not INACTIVE.
		    @Override
		    public boolean isEnabled(Component component) {
			if (getWrappedComponent().isValueSelected()
				&& !ControlState.INACTIVE.equals(getState())) {
			    return true;
			} else {
			    return false;
			}
		    }
			});

			wrappedComponent.add(new BaseAttributeModifier("bgColor", new IValueHolder<String>() {
		@Override
		public String getValue() {
			IColor bgColor = getBackgroundColor();
			// A null background color writes the literal VA_REMOVE instead of a color value.
			return bgColor == null ? "VA_REMOVE" : bgColor.getValue();
		}
		}));

		// Both notification behaviors are added, but each enables itself from
		// getAutoCompleteSelectionNotificationMode, so only one is active for a given render.
		if (isAutoCompleteSupported()) {
			onAutoCompleteSelectAjaxGetBehavior = new OnAutoCompleteSelectAjaxGetBehavior();
			wrappedComponent.add(onAutoCompleteSelectAjaxGetBehavior);
			onAutoCompleteSelectAjaxPostBehavior = new OnAutoCompleteSelectAjaxPostBehavior();
			wrappedComponent.add(onAutoCompleteSelectAjaxPostBehavior);
			SingleSelectAutoCompleteBehavior autoCompleteBehavior = new SingleSelectAutoCompleteBehavior();
			wrappedComponent.add(autoCompleteBehavior);
			// Registers the autoCompleteInit attribute name with the properties aggregator.
			wrappedComponent.getPropertiesAggregator().duplicateProperties(
					autoCompleteBehavior.getAttributeName());
			wrappedComponent
					.add(new DojoTypeAttributeWriter(
							DojoType.AUTOCOMPLETE_ENTITY_SELECT.getName()));
		}
		// Built last; it calls the initAdditionalControlsContainer hook, so subclasses populate
		// the container during base construction.
		createAdditionalControlsContainer();
	}

	protected CSingleSelectImpl(String wicketId) {
	this(wicketId, DOJO_TYPE.getName());
    }

    protected CSingleSelectImpl() {
	this("control");
    }

    @Override
    protected WSingleSelect<V> createWrappedComponent(String wicketId) {
	// Always builds the autocomplete-aware variant, whose result-field and clearing logic depend
	// on the notification mode.
	return new WAutoCompleteSingleSelect(wicketId);
    }

    /**
     * Executed when value is cleared.
     */
    protected void onClear() {
	// Also called from WAutoCompleteSingleSelect.onFormSubmitted when the input text was emptied.
	setObjectToModel(null);
    }
    
    /**
     * Initialize additional controls container. Here you may add additional controls that need
     * to be rendered in the container inside the entity select.
     *
     * @param additionalControlsContainer
     *            additional controls container
     */
    protected void initAdditionalControlsContainer(CMAutoControlsContainer<CMControl> additionalControlsContainer) {
	//to be overwritten in inheritors
    }

    /**
     * Get iconic representation of selected object
     *
     * @param selectedObject
     *            the selected object
     * @return iconic representation of the object
     */
    protected String getIconicRepresentation(final V selectedObject) {
	// With this default, the iconClass holder yields null even when an object is selected.
	return null;
    }

    /**
     * Get additional controls container state. Can be used for controlling children states.
     * An "active" state is turned into "read-only"; when the value is hidden, the state from
     * {@link #getAdditionalControlsContainerStateWhenValueHidden(ControlState)} is used.
     *
     * @return additional controls container's state
     */
    protected ControlState getAdditionalControlsContainerState(final ControlState initialState) {
	// Example: ACTIVE and not hidden gives READONLY; hidden gives the hook's value, INACTIVE by
	// default. If the hook returns ACTIVE, the switch still lowers it to READONLY.
	ControlState result;
	if (isValueHidden()) {
	    result = getAdditionalControlsContainerStateWhenValueHidden(initialState);
	} else {
	    result = initialState;
	}
	switch (result) {
	    case ACTIVE:
		return ControlState.READONLY;
	    default:
		return result;
	}
    }

    protected ControlState getAdditionalControlsContainerStateWhenValueHidden(final ControlState initialState) {
	return ControlState.INACTIVE;
    }

	protected class OnAutoCompleteSelectAjaxGetBehavior extends AbstractDefaultAjaxBehavior {
		@Override
		public boolean isEnabled(Component component) {
			// The GET variant is active only when no value-changed command is set.
			return AutoCompleteSelectionNotificationMode.AJAX_GET.equals(getAutoCompleteSelectionNotificationMode());
		}

		@Override
		public CharSequence getCallbackUrl(boolean onlyTargetActivePage) {
			// Example: with markup id sel1, the URL gains "&sel1.autoCompleteSelectionResult=%id",
			// carrying the literal %id token.
			return new StringBuilder().append(super.getCallbackUrl(onlyTargetActivePage)
				).append("&").append(getAutoCompleteSelectionParameterName()
				).append("=").append("%id").toString();
		}

		@Override
		protected void respond(AjaxRequestTarget target) {
			// Resolves the id from the request into the model, then re-renders the wrapped
			// component.
			onAutoCompleteSelect();
			target.addComponent(getWrappedComponent());
		}

		public String getEventCallback() {
			return getCallbackScript().toString();
		}
	}

	/**
	 * Notifies the server of an autocomplete selection by submitting the form.
	 */
	protected class OnAutoCompleteSelectAjaxPostBehavior extends SubmittingAjaxBehavior {
		/**
		 * True only while onEvent runs; onFormSubmitted reads it to skip its own clearing during
		 * this behavior's submit.
		 */
		private boolean eventIsInProcessing;

		public OnAutoCompleteSelectAjaxPostBehavior() {
			super("notEmptyString");
			setAttributeIsolated(true);
		}

		@Override
		public boolean isEnabled(Component component) {
			// AjaxPost only if there is a value changed handler set
			return AutoCompleteSelectionNotificationMode.AJAX_POST.equals(getAutoCompleteSelectionNotificationMode());
		}

		/**
		 * Writes nothing into the tag; the handler reaches the page only through getEventCallback
		 * inside the autocomplete init script.
		 */
		@Override
		protected void onComponentTag(ComponentTag tag) {
		}

		@Override
		protected void onEvent(AjaxRequestTarget target) {
			// The finally block resets the flag even if event handling throws.
			try {
				eventIsInProcessing = true;
				super.onEvent(target);
			} finally {
				eventIsInProcessing = false;
			}
		}

		@Override
		protected void onSubmit(AjaxRequestTarget target) {
			// The model is updated and the component queued before the base submit runs the
			// value-changed action.
			onAutoCompleteSelect();
			target.addComponent(getWrappedComponent());
			super.onSubmit(target);
		}

		@Override
		protected IActionDescriptor getActionDescriptor() {
			return CSingleSelectImpl.this.getOnValueChangedAction();
		}

		@Override
		protected boolean shouldAppendReturnFalseToCallbackScript() {
			// The handler is embedded inside another script string, so no trailing return false is
			// appended.
			return false;
		}

		@Override
		protected CharSequence getEventHandler() {
	    String eventHandler = super.getEventHandler().toString();
	    // Turns escaped "a &amp;&amp; b" back into "a && b", because the text is placed into the
	    // init script rather than written as a separate escaped attribute.
	    eventHandler = eventHandler.replace("&amp;&amp;", "&&");
	    return eventHandler;
		}

		public String getEventCallback() {
			return getEventHandler().toString();
		}
	}

    /**
     * Handles am autocomplete selection.
     */
    protected void onAutoCompleteSelect() {
	// Example: a parameter value of "42" loads getValueById(42L) into the model. An empty or
	// missing value sets null, and non-numeric text makes Long.valueOf throw
	// NumberFormatException.
	String selectedValueId = RequestCycle.get().getRequest().
		getParameter(getAutoCompleteSelectionParameterName());
	setObjectToModel(Strings.isEmpty(selectedValueId) ? null : getValueById(Long.valueOf(selectedValueId)));
    }

	/**
	 * Gets callback script that notifies the Autocomplete selection to server
	 * 
	 * @return
	 */
	protected String getOnAutoCompleteSelectCallbackScript() {
		// Called from SingleSelectAutoCompleteBehavior, which exists only when the behavior fields
		// were assigned; the default branch returns null.
		switch (getAutoCompleteSelectionNotificationMode()) {
		case AJAX_GET:
			return onAutoCompleteSelectAjaxGetBehavior.getEventCallback();
		case AJAX_POST:
			return onAutoCompleteSelectAjaxPostBehavior.getEventCallback();
		default:
			return null;
		}
	}

    /**
     * Gets auto complete selection parameter name 
     *
     * @return
     */
    protected String getAutoCompleteSelectionParameterName() {
	// Example: markup id sel1 yields "sel1.autoCompleteSelectionResult". The GET URL, the result
	// field name and the request lookup in onAutoCompleteSelect all use this name.
	return new StringBuilder(getWrappedComponent().getMarkupId()).append(".").
		append("autoCompleteSelectionResult").toString();
    }

    /**
     * Gets auto complete selection notification mode 
     *
     * @return
     */
	protected AutoCompleteSelectionNotificationMode getAutoCompleteSelectionNotificationMode() {
		// Decided on every call, so setting a value-changed command later switches the mode from
		// GET to POST.
		return getOnValueChangedCommand() == null ? AutoCompleteSelectionNotificationMode.AJAX_GET
				: AutoCompleteSelectionNotificationMode.AJAX_POST;
	}

    /**
     * Shows if autocomplete is supported for current class
     *
     * @return true or false.
     */
    protected boolean isAutoCompleteSupported() {
	// Read once, in the constructor; returning false skips every autocomplete behavior and the
	// autocomplete Dojo type.
	return true;
    }

    /**
     * Gets icon of selectable object type.
     *
     * @return icon
     */
    protected abstract IIcon getIconOfSelectableObjectType();


    /**
     * Gets type of selectable object.
     *
     * @return type of selectable object.
     */
    protected abstract Class getTypeOfSelectableObject();

    /**
     * Gets map of applicable values by search query. The {key, value} pairs are matching ids and their
     * representations.
     *
     * @param searchQuery
     *            search query used to filter applicable values
     * @return applicable values
     */
    protected abstract Map<Long, String> getApplicableValues(final String searchQuery);

    /**
     * Gets object by id.
     *
     * @param valueId
     * @return entity
     */
    protected abstract V getValueById(Long valueId);

    /**
     * Shows if value of control is highlighted
     * @return
     */
    protected abstract boolean isValueHighlightedInternal();

    @Override
    public CControl<V> setState(final ControlState state) {
	// The base state is set first; then the container state is recomputed from the same owner
	// state.
	super.setState(state);
	setAdditionalControlsContainerState(state);
	return this;
    }

    protected final void setAdditionalControlsContainerState(final ControlState ownerState) {
	additionalControlsContainer.setState(getAdditionalControlsContainerState(ownerState));
    }

    @Override
    public boolean processAuthorities(final IControlAuthoritiesProcessor authoritiesProcessor) {
	// Authorities reach the additional controls only when the base processing returns true.
	if (super.processAuthorities(authoritiesProcessor)) {
	    additionalControlsContainer.processAuthorities(authoritiesProcessor);
	    return true;
	}
	return false;
    }

    @Override
    public CSingleSelect<V> setValueRepresenter(IValueRepresenter<V> valueRepresenter) {
	getWrappedComponent().setValueRepresenter(valueRepresenter);
	return this;
    }

    @Override
    public boolean isEnabledDisplayingAdditionalFieldsOfSelectedEntity() {
	return enabledDisplayingAdditionalFields;
    }

    @Override
    public CSingleSelect<V> setEnabledDisplayingAdditionalFieldsOfSelectedEntity(
	    boolean enabledDisplaying) {
	enabledDisplayingAdditionalFields = enabledDisplaying;

	Component subControlsContainerComponent;
	// When true, the additional controls container, rendering only its body, replaces the
	// sub-controls slot; when false, the wrapped component's default container is put back.
	if (enabledDisplaying) {
	    subControlsContainerComponent = ControlUtility.getWrappedComponent(additionalControlsContainer).
		    setRenderBodyOnly(true);
	} else {
	    subControlsContainerComponent = getWrappedComponent().getDefaultSubControlsContainerComponent();
	}
	getWrappedComponent().replaceSubControlsContainerComponent(subControlsContainerComponent);

	return this;
    }

    public CSingleSelectImpl<V> setInfoButtonClickingCommand(ICommand
	    infoButtonClickingCommand) {
	getWrappedComponent().setInfoButtonClickingCommand(infoButtonClickingCommand);
	return this;
    }

    protected CSingleSelectImpl<V> setSelectButtonClickingCommand(ICommand selectButtonClickingCommand) {
	getWrappedComponent().setSelectButtonClickingCommand(selectButtonClickingCommand);
	return this;
    }

    @Override
    public ICommand getSelectButtonClickingCommand() {
	return getWrappedComponent().getSelectButtonClickingCommand();
    }

    public ICommand getInfoButtonClickingCommand() {
	return getWrappedComponent().getInfoButtonClickingCommand();
    }

    @Override
    public CSingleSelect<V> setDeleteButtonClickingCommand(ICommand
	    deleteButtonClickingCommand) {
	this.deleteButtonClickingCommand = deleteButtonClickingCommand;
	return this;
    }

    @Override
    public ICommand getDeleteButtonClickingCommand() {
	return deleteButtonClickingCommand;
    }


    @Override
    public CSingleSelect<V> setValueHighlighted(boolean valueHighlighted) {
	this.valueHighlighted = valueHighlighted;
	return this;
    }

    @Override
    public boolean isValueHighlighted() {
	return valueHighlighted;
    }

    @Override
    public CSingleSelect<V> setFrontIcon(IIcon frontIcon) {
	this.frontIcon = frontIcon;
	return this;
    }
    
    @Override
    public IIcon getFrontIcon() {
	return frontIcon;
    }

    protected void setValueHidden(boolean valueHidden) {
	this.valueHidden = valueHidden;
    }

    /**
     * Gets flag indicates that value of control is hidden.
     *
     * @return true if value of control is hidden.
     */
    protected boolean isValueHidden() {
	return valueHidden;
    }

    /**
     * Gets icon's name of entity.
     *
     * @return
     */
    protected String getEntityIconName() {
	// Converts the abstract type icon into the name written by the EntityClassAttributeWriter.
	return IconsUtil.getIconName(getIconOfSelectableObjectType());
    }
    
    private void createAdditionalControlsContainer() {
	additionalControlsContainer = new CTransparentLayoutImpl<CMControl>("subControlsContainer") {

	    @Override
	    public ControlState getState() {
		// The derived state is applied only under the new state management; otherwise the
		// container keeps its own state.
		ControlState initialState = super.getState();
		if (isUseNewStateManagement()) {
		    return CSingleSelectImpl.this.getAdditionalControlsContainerState(initialState);
		} else {
		    return initialState;
		}
	    }

	    @Override
	    protected void configureControl(CMControl control) {
		super.configureControl(control);
		// Mark these controls as placed in the internal "inner" box.
		ControlUtility.addRenderingBehavior(control, new BaseAttributeModifier<>("inner", Boolean.TRUE));

	    }
	};
	// Linked to this control as parent before the subclass hook fills it.
	additionalControlsContainer.setParentObject(this);
	initAdditionalControlsContainer(additionalControlsContainer);
    }

    protected enum AutoCompleteSelectionNotificationMode {
    	AJAX_GET, 
    	AJAX_POST 
    }

    protected class SingleSelectAutoCompleteBehavior extends AutoCompleteBehavior<Map.Entry<Long, String>> implements IAttributeWriter {

	public SingleSelectAutoCompleteBehavior() {
	    super(new AutoCompleteRenderer());
	}

	@Override
	public boolean isEnabled(Component component) {
	    // Suggestions are served only while the control is ACTIVE.
	    return ControlState.ACTIVE.equals(getState());
	}

	@Override
	protected void onComponentTag(ComponentTag tag) {
	    super.onComponentTag(tag);
	    // Builds the Wicket.AutoComplete call from the markup id, callback URL, settings and the
	    // selection callback, quoted in double quotes; the script is written as an attribute
	    // value.
	    String autoCompleteInitScript = String.format(
		    "new Wicket.AutoComplete('%s','%s',%s,\"%s\");",
		    getComponent().getMarkupId(), getCallbackUrl(), constructSettingsJS(),
			    getOnAutoCompleteSelectCallbackScript());
	    tag.put(getAttributeName(), autoCompleteInitScript);
	}

	@Override
	public String getAttributeName() {
	    return "autoCompleteInit";
	}

	@Override
	public boolean isAttributeIsolated() {
	    return false;
	}

	@Override
	public boolean isValueAFunction() {
	    return true;
	}

	/**
	 * Left empty, so the base header contributions are not added; initialization goes through the
	 * autoCompleteInit attribute instead.
	 */
	@Override
	public void renderHead(IHeaderResponse response) {
	}

	@Override
	protected Iterator<Map.Entry<Long, String>> getChoices(String searchQuery) {
	    Map<Long, String> applicableValues;
	    try {
		// A RuntimeException from the lookup is logged with its message, and an empty suggestion
		// list is returned instead of propagating the error.
		applicableValues = getApplicableValues(searchQuery);
	    } catch (RuntimeException e) {
		String messageTranslation = e.getMessage();
		getExceptionHandler().getExceptionLogger().logException(e, messageTranslation);
		applicableValues = Collections.<Long, String>emptyMap();
	    }
	    return applicableValues.entrySet().iterator();
	}

	protected IExceptionHandler getExceptionHandler() {
	    final Page page = getComponent().getPage();
	    // Uses the exception handler of the page's main frame on WBasePage pages; on other pages a
	    // new ExceptionHandler is created.
	    return page instanceof WBasePage ?
		    ((WBasePage) page).getCurrentFrame().getMainFrame().getExceptionHandler() :
		    new ExceptionHandler();
	}
    }

    protected class AutoCompleteRenderer implements IAutoCompleteRenderer<Map.Entry<Long, String>> {

	@Override
	public void renderHeader(Response response) {
	    response.write("<ul class=\"dijitMenu\">");
	}

	@Override
	public void render(Map.Entry<Long, String> idToRepresentation, Response response, String searchQuery) {
	    // The id goes into the textvalue attribute unescaped, since it is a Long, while the
	    // representation text is escaped. For example, entry 7 gives an li element with
	    // textvalue="7".
	    response.write(new StringBuilder("<li class=\"dijitMenuItem\" textvalue=\"").
		    append(idToRepresentation.getKey()).append("\">").toString());
	    response.write(WicketUtility.replaceEscapeMarkupCharacters(idToRepresentation.getValue()));
	    response.write("</li>");
	}

	@Override
	public void renderFooter(Response response) {
	    response.write("</ul>");
	}
    }

    protected class WAutoCompleteSingleSelect extends WSingleSelect<V> {

	public WAutoCompleteSingleSelect(String wicketId) {
	    // Starts with a SimpleValueRepresenter; setValueRepresenter can replace it later.
	    super(wicketId, new SimpleValueRepresenter<V>());
	}

	@Override
	protected boolean isAutoCompleteSelectionResultFieldVisible() {
	    // The autoCompleteSelectionResult field visible only if AjaxPost used
	    return !AutoCompleteSelectionNotificationMode.AJAX_GET.equals(getAutoCompleteSelectionNotificationMode());
	}

	@Override
	protected String getAutoCompleteSelectionResultFieldName() {
	    return getAutoCompleteSelectionParameterName();
	}

	@Override
	public void onFormSubmitted() {
	    // Base submission handling runs first, so getModelValue below still returns the value held
	    // before this method's own clearing.
	    super.onFormSubmitted();
	    // Clears the value when the input was emptied outside of an autocomplete selection event
	    if (!(onAutoCompleteSelectAjaxPostBehavior != null && onAutoCompleteSelectAjaxPostBehavior.eventIsInProcessing)) {
		String autoCompleteSelectionResult = getRequest().getParameter(getAutoCompleteSelectionResultFieldName());
		if (isVisible() && isEnabled() && isAutoCompleteSelectionResultFieldVisible()) {
		    // Clears only when the result parameter is present but empty and the text input went
		    // from non-empty to empty; for example, old value Smith with empty input and an empty
		    // result triggers onClear, while an already empty old value does nothing.
		    if (autoCompleteSelectionResult != null && Strings.isEmpty(autoCompleteSelectionResult)) {
			String oldValue = getModelValue();
			String newValue = getRequest().getParameter(getInputName());
			if (Strings.isEmpty(newValue) && !Strings.isEmpty(oldValue)) {
			    onClear();
			}
		    }
		}
	    }
	}
    }
}
