/*
 * Wraps one Wicket component built by the subclass and renders the control's state, label,
 * tooltip, width and error text onto it through attribute writers registered in the constructor. A
 * lifecycle listener on the component applies the state before each render and drops the cached
 * state afterwards. State follows one of two paths. The older one keeps a stored state and visible
 * flag, which setState, setMode and processAuthorities change. The newer one is switched on per
 * control or inherited from a parent control, and derives the state from an evaluator, the parent
 * control or the enclosing box mode, narrowed when authorities are denied.
 */
package com.dradenor.suite.view.controls.base;

import com.dradenor.suite.common.exception.infrastructure.UnsupportedException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.controls.base.authority.IControlAuthoritiesProcessor;
import com.dradenor.suite.view.controls.base.evaluator.IStateEvaluator;
import com.dradenor.suite.view.controls.base.evaluator.IStateEvaluatorNew;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.ExtractingRelatedObjectHolder;
import com.dradenor.suite.view.controls.base.holder.relativity.IRelatedObjectHolder;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.common.action.IAction;
import com.dradenor.suite.view.model.common.action.descriptor.IActionDescriptor;
import com.dradenor.suite.view.model.common.color.IColor;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.box.IBox;
import com.dradenor.suite.view.wicket.behavior.ajax.submit.DisabledComponentSubmittingAjaxBehavior;
import com.dradenor.suite.view.wicket.components.common.IComponent;
import com.dradenor.suite.view.wicket.components.common.IComponentLifecycleListener;
import com.dradenor.suite.view.wicket.dojo.attribute.DisabledAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.DojoTypeAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.IdAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.ReadOnlyAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.wicket.Component;
import org.apache.wicket.Session;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.feedback.FeedbackMessage;
import org.apache.wicket.feedback.IFeedbackMessageFilter;
import org.apache.wicket.model.IModel;
import org.apache.wicket.util.string.Strings;

public abstract class CControlImpl<MO, W extends Component> implements CMControl<MO>, IWrappingControl {
    /**
     * Per-mode state table filled by setStateFixed(BoxMode, ControlState). A null mode, or a mode
     * with no entry, yields null, which lets resolveState fall through to the parent control or
     * the box mode. Registering the same mode again overwrites its earlier state.
     */
    private class AggregatingStateEvaluator implements IStateEvaluatorNew {
        /**
         * ConcurrentHashMap rejects null keys and values, so registering a null mode or null state
         * throws NullPointerException.
         */
        private final Map<BoxMode, ControlState> statesMap = new ConcurrentHashMap<>(BoxMode.values().length);

        @Override
        public ControlState evaluate(IValueHolder<BoxMode> boxModeHolder) {
            final BoxMode boxMode = boxModeHolder.getValue();
            // The null check is needed because ConcurrentHashMap.get(null) would throw instead of
            // returning null.
            return boxMode == null ? null : statesMap.get(boxMode);
        }

        public AggregatingStateEvaluator register(final BoxMode targetMode, final ControlState requiredState) {
            statesMap.put(targetMode, requiredState);
            return this;
        }
    }

    /**
     * Wicket id used by the one-argument constructor.
     */
    public static final String CONTROL_WICKET_ID = "control";

    private Object parentObject;
    private W wrappedComponent;
    /**
     * Result of calculateState, cached in onBeforeRendering only on the new path and reset to null
     * in onAfterRendering. During one render every attribute writer therefore sees the same state,
     * while calls outside a render compute it afresh.
     */
    private ControlState calculatedState;

    /**
     * State for the older path. setState never stores INVISIBLE here; it clears the visible flag
     * instead, so this keeps the last visible state, which returns once visibility is restored.
     */
    private ControlState state = ControlState.ACTIVE;

    private IRelatedObjectHolder relatedObjectHolder;
    private TranslatableLabel label = new TranslatableLabel();
    private TranslatableLabel tooltip = new TranslatableLabel();
    private LabelPlacement labelPlacement = LabelPlacement.AUTO;
    private LabelPresentation labelPresentation = LabelPresentation.NORMAL;
    /**
     * Used only by setMode on the older path; by default it maps a box mode through
     * MappingStateEvaluator.
     */
    private IStateEvaluator modeToStateEvaluator = new MappingStateEvaluator();
    /**
     * A non-null evaluator switches this control, and any child control that asks
     * isUseNewStateManagement, onto the new path.
     */
    private IStateEvaluatorNew stateEvaluator;
    private Integer width;
    private IAction onLabelClickedAction;

    private boolean visible = true;
    /**
     * Set by processAuthorities. isAuthoritiesGranted also requires every ancestor control to
     * grant.
     */
    private boolean authoritiesGranted = true;
    private boolean useNewStateManagement;
    private IColor backgroundColor;

    protected CControlImpl(String wicketId, String dojoType) {
        wrappedComponent = createWrappedComponent(wicketId);

        // Later steps cast the component to IComponent to add the lifecycle listener and call
        // setActive, so any other component type is refused here with UnsupportedException.
        if (!(wrappedComponent instanceof IComponent)) {
            throw new UnsupportedException(new TranslatableLabel("Wrapped component should have interface IComponent",
                    false));
        }
        ((IComponent) wrappedComponent).addLifecycleListener(new IComponentLifecycleListener() {
            // Computes the state once per render on the new path, then marks the component active
            // only for ACTIVE and hides it only for INVISIBLE; READONLY, DISABLED and INACTIVE
            // stay visible but inactive.
            @Override
            public void onBeforeRendering() {
                if (isUseNewStateManagement()) {
                    calculatedState = calculateState();
                }
                final ControlState state = getState();
                ((IComponent) wrappedComponent).setActive(ControlState.ACTIVE.equals(state));
                wrappedComponent.setVisible(!ControlState.INVISIBLE.equals(state));
            }

            @Override
            public void onAfterRendering() {
                // Clearing the cache makes later getState calls outside a render recompute instead
                // of reusing this render's value.
                calculatedState = null;
            }
        });

        // Every writer below gets its value through an IValueHolder callback that reads the
        // control's current fields, not a value captured now, so setters called after construction
        // still reach the markup.
        wrappedComponent.add(new DojoTypeAttributeWriter(dojoType));

        wrappedComponent.add(new ReadOnlyAttributeWriter(new IValueHolder<Boolean>() {
            @Override
            public Boolean getValue() {
                return ControlState.READONLY.equals(getState());
            }
        }));

        wrappedComponent.add(new DisabledAttributeWriter(new IValueHolder<Boolean>() {
            @Override
            public Boolean getValue() {
                // DISABLED and INACTIVE render the same disabled attribute, and both are also set
                // inactive in onBeforeRendering.
                return ControlState.DISABLED.equals(getState()) || ControlState.INACTIVE.equals(getState());
            }
        }));

        // setWidth keeps this value within 0 to 100.
        wrappedComponent.add(new BaseAttributeModifier<Integer>("widthInPercent", new IValueHolder<Integer>() {
            @Override
            public Integer getValue() {
                return getWidth();
            }
        }));

        wrappedComponent.add(new BaseAttributeModifier<String>("title", new IValueHolder<String>() {
            @Override
            public String getValue() {
                return getTooltip().getTranslation();
            }
        }));

        wrappedComponent.add(new BaseAttributeModifier<String>("error", new IValueHolder<String>() {
            @Override
            public String getValue() {
                final String errorText = getErrorText();
                // When the component has error messages but none with text, the placeholder
                // "%ERROR%" is written so the attribute still carries a value.
                return Strings.isEmpty(errorText) ? "%ERROR%" : errorText;
            }
        }) {
            @Override
            public boolean isEnabled(Component component) {
                // The error attribute is written only while shouldHighlightLabel holds, by default
                // when the wrapped component has an error message.
                return shouldHighlightLabel();
            }
        });

        wrappedComponent.add(new IdAttributeWriter(new IValueHolder<String>() {
            @Override
            public String getValue() {
                return getRenderingId();
            }
        }) {
            @Override
            public boolean isEnabled(Component component) {
                // Subclasses can suppress the id attribute by overriding shouldRenderId.
                return shouldRenderId();
            }
        });

        // This is a virtual call made during construction, so an override runs before its own
        // class's fields are initialized. Returning null or an empty name skips every
        // label-related writer and the label-click behavior.
        final String labelAttributeName = getLabelAttributeName();
        if (!Strings.isEmpty(labelAttributeName)) {
            wrappedComponent.add(new BaseAttributeModifier<String>(labelAttributeName,
                    new IValueHolder<String>() {
                        @Override
                        public String getValue() {
                            if (LabelPlacement.NONE.equals(getLabelPlacement())) {
                                // The VA_REMOVE marker is returned whenever placement is NONE, the
                                // same marker used for AUTO placement and for non-bold
                                // presentation.
                                return "VA_REMOVE";
                            }
                            return getTranslatedLabel();
                        };
                    }));
            // With the default name this writes "labelId", carrying the untranslated label key
            // rather than its translation.
            wrappedComponent.add(new BaseAttributeModifier<String>(labelAttributeName + "Id",
                    new IValueHolder<String>() {
                        @Override
                        public String getValue() {
                            if (LabelPlacement.NONE.equals(getLabelPlacement())) {
                                return "VA_REMOVE";
                            }
                            return getLabelKey();
                        }
                    }));
            wrappedComponent.add(new LabelPositionAttributeWriter());
            wrappedComponent.add(new BaseAttributeModifier<String>("labelType",
                    new IValueHolder<String>() {
                        @Override
                        public String getValue() {
                            if (LabelPlacement.NONE.equals(getLabelPlacement())) {
                                return "VA_REMOVE";
                            }
                            // Only BOLD yields "boldStyle"; NORMAL falls through to the marker.
                            switch (getLabelPresentation()) {
                            case BOLD:
                                return "boldStyle";
                            default:
                                return "VA_REMOVE";
                            }
                        }
                    }));
            wrappedComponent.add(new DisabledComponentSubmittingAjaxBehavior("onLabelClick") {
                @Override
                public boolean isEnabled(Component component) {
                    // Label clicks are handled only when an action with an executable is set and a
                    // label is actually shown, that is, placement is not NONE and the translated
                    // text is non-empty.
                    return getOnLabelClickedAction() != null
                            && getOnLabelClickedAction().getExecutable() != null
                            && !LabelPlacement.NONE.equals(getLabelPlacement())
                            && !Strings.isEmpty(getTranslatedLabel());
                }

                @Override
                protected void onSubmit(final AjaxRequestTarget target) {
                    // The action runs before the base submit handling.
                    getOnLabelClickedAction().getExecutable().execute();
                    super.onSubmit(target);
                }

                @Override
                protected IActionDescriptor getActionDescriptor() {
                    return getOnLabelClickedAction();
                }
            });
        }
        // Installed last, after the component and its writers exist. setRelatedObjectHolder calls
        // the onRelatedObjectChanged hook, so a subclass override runs here during construction.
        setRelatedObjectHolder(new ExtractingRelatedObjectHolder<MO>(this));
    }

    protected CControlImpl(String dojoType) {
        this(CONTROL_WICKET_ID, dojoType);
    }
 
    /**
     * Called once from the constructor, before subclass field initializers have run, so an
     * implementation can rely only on the wicketId and static data; the result must implement
     * IComponent or construction fails.
     */
    protected abstract W createWrappedComponent(final String wicketId);

    @Override
    public final W getWrappedComponent() {
        return wrappedComponent;
    }

    protected String getLabelKey() {
        return getLabel().getKey();
    }

    protected String getTranslatedLabel() {
        return getLabel().getTranslation();
    }

    protected String getLabelAttributeName() {
        return "label";
    }

    /**
     * Hook fired by setRelatedObjectHolder and setModel; empty here.
     */
    protected void onRelatedObjectChanged() {
    }

    protected boolean shouldHighlightLabel() {
        return getWrappedComponent().hasErrorMessage();
    }

    /**
     * Joins the text of the session's error messages reported by the wrapped component, separated
     * by "#". Messages with null or empty text are skipped, but the separator is appended whenever
     * another message follows, before that message is checked: messages "A" then "B" give "A#B",
     * while "A" then "" give "A#".
     */
    protected String getErrorText() {
        final Iterator<FeedbackMessage> errorMessages = Session.get().getFeedbackMessages()
                .messages(new IFeedbackMessageFilter() {
                    @Override
                    public boolean accept(FeedbackMessage message) {
                        // Reporter identity restricts the result to this control's own component;
                        // errors from other components are ignored.
                        if (message.getReporter() == getWrappedComponent() && message.isError()) {
                            return true;
                        }
                        return false;
                    }
                }).iterator();
        StringBuilder result = new StringBuilder();
        while (errorMessages.hasNext()) {
            final Serializable msg = errorMessages.next().getMessage();
            if (msg != null && !Strings.isEmpty(msg.toString())) {
                result.append(msg);
                if (errorMessages.hasNext()) {
                    result.append("#");
                }
            }
        }
        return result.toString();
    }

    @Override
    public String getRenderingId() {
        return getWrappedComponent().getMarkupId();
    }

    protected boolean shouldRenderId() {
        return true;
    }

    @Override
    public TranslatableLabel getLabel() {
        return label;
    }

    @Override
    public CMControl<MO> setLabel(TranslatableLabel label) {
        this.label = label;
        return this;
    }

    /**
     * Older-path flag only; the new path never reads it.
     */
    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public CControl<MO> setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    /**
     * On the new path this returns the value cached for the current render, or computes one.
     * Otherwise it returns INVISIBLE while the visible flag is off, and the stored state when it
     * is on.
     */
    @Override
    public ControlState getState() {
        if (isUseNewStateManagement()) {
            return calculatedState == null ? calculateState() : calculatedState;
        }
        return isVisible() ? state : ControlState.INVISIBLE;
    }

    /**
     * On the new path getState ignores both fields set here, so this call has no visible effect
     * there.
     */
    @Override
    public CControl<MO> setState(ControlState state) {
        if (ControlState.INVISIBLE.equals(state)) {
            setVisible(false);
        } else {
            this.state = state;
            setVisible(true);
        }
        return this;
    }

    @Override
    public CControl<MO> setStateEvaluator(IStateEvaluator stateEvaluator) {
        modeToStateEvaluator = stateEvaluator;
        return this;
    }

    /**
     * Maps the mode through modeToStateEvaluator; a null result leaves the current state and
     * visibility unchanged.
     */
    @Override
    public CControl<MO> setMode(BoxMode mode) {
        final ControlState targetState = modeToStateEvaluator.evaluate(mode);
        if (targetState != null) {
            setState(targetState);
        }
        return this;
    }

    @Override
    public IRelatedObjectHolder getRelatedObjectHolder() {
        return relatedObjectHolder;
    }

    @Override
    public CMControl<MO> setRelatedObjectHolder(IRelatedObjectHolder holder) {
        relatedObjectHolder = holder;
        onRelatedObjectChanged();
        return this;
    }

    @Override
    public Object getParentObject() {
        return parentObject;
    }

    @Override
    public void setParentObject(Object obj) {
        parentObject = obj;
    }

    /**
     * Change tracking does nothing at this level, and isChanged below always reports false unless
     * a subclass overrides these methods.
     */
    @Override
    public void resetModelChangedStatus() {
    }

    @Override
    public void setModelChanged(boolean isModelChanged) {
    }

    @Override
    public boolean isChanged() {
        return false;
    }

    /**
     * Replaces only the object inside the current model and does not fire onRelatedObjectChanged,
     * unlike setModel.
     */
    @Override
    public CMControl<MO> setObjectToModel(MO object) {
        getWrappedComponent().setDefaultModelObject(object);
        return this;
    }

    /**
     * The cast is unchecked, so a model object of another type surfaces as a ClassCastException
     * where the caller uses it as MO.
     */
    @SuppressWarnings("unchecked")
    @Override
    public MO getObjectFromModel() {
        return (MO) getWrappedComponent().getDefaultModelObject();
    }

    @Override
    public CMControl<MO> setModel(IModel<MO> model) {
        getWrappedComponent().setDefaultModel(model);
        onRelatedObjectChanged();
        return this;
    }

    @Override
    public IModel<MO> getModel() {
        return (IModel<MO>) getWrappedComponent().getDefaultModel();
    }

    @Override
    public CMControl<MO> setLabelKey(String labelKey) {
        return setLabel(new TranslatableLabel(labelKey));
    }

    @Override
    public LabelPlacement getLabelPlacement() {
        return labelPlacement;
    }

    @Override
    public CMControl<MO> setLabelPlacement(LabelPlacement labelPlacement) {
        this.labelPlacement = labelPlacement;
        return this;
    }

    @Override
    public CMControl<MO> setLabelPresentation(LabelPresentation labelPresentation) {
        this.labelPresentation = labelPresentation;
        return this;
    }

    @Override
    public LabelPresentation getLabelPresentation() {
        return labelPresentation;
    }

    @Override
    public MO getValue() {
        return getObjectFromModel();
    }

    @Override
    public CControl<MO> setValue(MO value) {
        setObjectToModel(value);
        return this;
    }

    /**
     * Validation always succeeds at this level, and isValid below likewise always returns true.
     */
    @Override
    public boolean validate() {
        return true;
    }

    @Override
    public void clearUnsavedUserInput() {
    }

    @Override
    public boolean isValid() {
        return true;
    }

    /**
     * When the control is already invisible, the processor is not asked and true is returned.
     * Otherwise the processor's answer is recorded, and a denial sets INACTIVE on the older path.
     * On the new path that setState has no effect, but the recorded flag makes calculateState turn
     * any non-invisible state into INACTIVE.
     */
    @Override
    public boolean processAuthorities(IControlAuthoritiesProcessor authoritiesProcessor) {
        if (ControlState.INVISIBLE.equals(getState())) {
            // Control is invisible already. Nothing to do.
            return true;
        }
        boolean hasAuthorities = authoritiesProcessor.process(this);
        setAuthoritiesGranted(hasAuthorities);
        if (!hasAuthorities) {
            setState(ControlState.INACTIVE);
        }
        return hasAuthorities;
    }

    /**
     * Clamps to 0 to 100: 150 becomes 100 and -5 becomes 0, while null is kept unchanged.
     */
    @Override
    public CMControl<MO> setWidth(Integer width) {
        if (width != null) {
            if (width < 0) {
                width = 0;
            }
            if (width > 100) {
                width = 100;
            }
        }
        this.width = width;
        return this;
    }

    @Override
    public Integer getWidth() {
        return width;
    }
    
    @Override
    public CMControl<MO> setOnLabelClickedAction(IAction onLabelClickedAction) {
        this.onLabelClickedAction = onLabelClickedAction;
        return this;
    }

    @Override
    public IAction getOnLabelClickedAction() {
        return onLabelClickedAction;
    }
    
    @Override
    public CMControl<MO> setTooltip(TranslatableLabel tooltip) {
        this.tooltip = tooltip;
        return this;
    }

    @Override
    public TranslatableLabel getTooltip() {
        return tooltip;
    }

    /**
     * Replaces any evaluator with one that always returns the given state, which also switches on
     * the new path. A null state makes the evaluator return null, so resolveState falls through to
     * the parent or the box mode.
     */
    @Override
    public CControl<MO> setStateFixed(final ControlState state) {
        return setStateEvaluator(new IStateEvaluatorNew() {
            @Override
            public ControlState evaluate(IValueHolder<BoxMode> boxModeHolder) {
                return state;
            }
        });
    }

    /**
     * The first call creates an aggregating evaluator and later calls add to it. Any other
     * evaluator set earlier, including one from setStateFixed(ControlState), is replaced rather
     * than combined.
     */
    @Override
    public CControl<MO> setStateFixed(final BoxMode targetMode, final ControlState requiredState) {
        if (stateEvaluator instanceof CControlImpl.AggregatingStateEvaluator) {
            ((AggregatingStateEvaluator) stateEvaluator).register(targetMode, requiredState);
        } else {
            setStateEvaluator(new AggregatingStateEvaluator().register(targetMode, requiredState));
        }
        return this;
    }

    /**
     * Setting null returns this control to the older path unless the flag or a parent control
     * keeps it on the new one.
     */
    @Override
    public CControl<MO> setStateEvaluator(IStateEvaluatorNew stateEvaluator) {
        this.stateEvaluator = stateEvaluator;
        return this;
    }

    protected void setAuthoritiesGranted(boolean granted) {
        authoritiesGranted = granted;
    }

    /**
     * Walks up the parent control chain, so a denial at any ancestor denies this control too.
     */
    protected final boolean isAuthoritiesGranted() {
        if (authoritiesGranted) {
            final CControlImpl parentControl = getParentControl();
            return parentControl == null ? true : parentControl.isAuthoritiesGranted();
        }
        return false;
    }

    /**
     * Only a parent object that is a CControlImpl counts; any other parent ends the chain.
     */
    protected CControlImpl getParentControl() {
        return getParentObject() instanceof CControlImpl ? ((CControlImpl) getParentObject()) : null;
    }

    /**
     * Without authorities, any resolved state other than INVISIBLE becomes INACTIVE: READONLY
     * turns into INACTIVE, while INVISIBLE stays INVISIBLE.
     */
    private ControlState calculateState() {
        final ControlState resolvedState = resolveState();
        if (isAuthoritiesGranted()) {
            // No more processing required.
            return resolvedState;
        }
        // There are no authorities.
        return ControlState.INVISIBLE.equals(resolvedState) ? ControlState.INVISIBLE : ControlState.INACTIVE;
    }

    /**
     * Resolution order: the evaluator's answer, then the parent control's state, then the box mode
     * mapped by MappingStateEvaluator, and ACTIVE when no parent box exists. For example, an
     * aggregating evaluator with no entry for the current mode returns null, so the parent's state
     * is used instead.
     */
    private ControlState resolveState() {
        // 1. Check evaluator.
        if (stateEvaluator != null) {
            // The holder looks up the box lazily, so the parent box is searched only when the
            // evaluator asks for the mode.
            final ControlState evaluatedState = stateEvaluator.evaluate(new IValueHolder<BoxMode>() {
                @Override
                public BoxMode getValue() {
                    return getBoxMode();
                }
            });
            if (evaluatedState != null) {
                return evaluatedState;
            }
        }

        final CControl parentControl = getParentControl();
        // 2. Ask parent control if exists.
        if (parentControl != null) {
            // The parent answers through its own getState, so a parent on the older path
            // contributes its stored state and visibility.
            return parentControl.getState();
        }
        final BoxMode boxMode = getBoxMode();
        // 3. Map the mode of the parent box.
        return boxMode == null
                ? ControlState.ACTIVE
                : new MappingStateEvaluator().evaluate(boxMode);
    }

    /**
     * Returns null when ControlUtility finds no enclosing box.
     */
    protected BoxMode getBoxMode() {
        final IBox box = ControlUtility.findParentBox(this);
        return box == null ? null : box.getBoxMode();
    }

    @Override
    public CControl<MO> setUseNewStateManagement(boolean value) {
        useNewStateManagement = value;
        return this;
    }

    /**
     * True when the flag is set, an evaluator is present, or any ancestor control uses the new
     * path, so switching a parent on switches all of its child controls as well.
     */
    protected boolean isUseNewStateManagement() {
        if (useNewStateManagement || stateEvaluator != null) {
            return true;
        }
        final CControlImpl parentControl = getParentControl();
        return parentControl == null ? false : parentControl.isUseNewStateManagement();
    }

    @Override
    public IColor getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public void setBackgroundColor(IColor backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    protected class LabelPositionAttributeWriter extends BaseAttributeModifier<String> {
        public LabelPositionAttributeWriter() {
            super("labelPos", new IValueHolder<String>() {
                @Override
                public String getValue() {
                    final LabelPlacement labelPlacement = getLabelPlacement();
                    // A null placement makes this switch throw NullPointerException before any
                    // case is reached; AUTO yields the marker, and the remaining values map to
                    // "left", "top" and "none".
                    switch (labelPlacement) {
                    case AUTO:
                        return "VA_REMOVE";
                    case LEFT:
                        return "left";
                    case TOP:
                        return "top";
                    case NONE:
                        return "none";
                    default:
                        throw new UnsupportedException(new IllegalArgumentException("Unsupported LabelPlacement value: " + labelPlacement));
                    }
                }
            });
        }
    }
}
