/*
 * Presents a slider and an extra status field as one CSlider by placing both in a two-control
 * layout and forwarding each method it implements to one of the two. The constructor builds the
 * slider, then the layout, then adds the slider and the status field in that order, taking each
 * piece from a protected factory method that subclasses may override. Value, model, selection,
 * validation, required flags, tooltip, colour, fixed state and state evaluators go to the slider.
 * Label, visibility, state, mode, width, parent object, authorities and rendering id go to the
 * layout.
 */
package com.dradenor.suite.view.controls.slider.ext;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.IModelHolder;
import com.dradenor.suite.view.controls.base.IOnValueChangedHandler;
import com.dradenor.suite.view.controls.base.IWrappingControl;
import com.dradenor.suite.view.controls.base.authority.IControlAuthoritiesProcessor;
import com.dradenor.suite.view.controls.base.editable.CEditable;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.IStateEvaluator;
import com.dradenor.suite.view.controls.base.evaluator.IStateEvaluatorNew;
import com.dradenor.suite.view.controls.base.holder.relativity.IRelatedObjectHolder;
import com.dradenor.suite.view.controls.base.selectable.CSelectable;
import com.dradenor.suite.view.controls.base.selectable.option.IOption;
import com.dradenor.suite.view.controls.base.selectable.renderer.IOptionRenderer;
import com.dradenor.suite.view.controls.base.selectable.single.CSingleSelectable;
import com.dradenor.suite.view.controls.layout.twincontrols.CMTwinControlsLayout;
import com.dradenor.suite.view.controls.layout.twincontrols.CTwinControlsLayoutImpl;
import com.dradenor.suite.view.controls.slider.CClassicSliderImpl;
import com.dradenor.suite.view.controls.slider.CSlider;
import com.dradenor.suite.view.controls.status.CStatusFieldImpl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.common.action.IAction;
import com.dradenor.suite.view.model.common.color.IColor;
import com.dradenor.suite.view.model.common.mode.BoxMode;

import java.util.List;

import org.apache.wicket.Component;
import org.apache.wicket.model.IModel;
import org.apache.wicket.validation.IValidator;

public class CExtSliderImpl<V> implements CSlider<V>, IWrappingControl {

    /**
     * Inner control that holds the value and the selection settings; set once in the constructor
     * from createSlider.
     */
    private CSlider<V> slider;

    /**
     * Layout that holds the slider and the status field and carries the label, visibility and
     * state of the composite as a whole.
     */
    private CMTwinControlsLayout container;

    public CExtSliderImpl(String wicketID) {
        // Both children get the fixed id "control" whatever wicketID is, and only the layout
        // receives the caller's id. The factories run from the constructor, so an override in a
        // subclass executes before that subclass's own fields are initialized and must not rely on
        // them.
        slider = createSlider("control");
        container = createContainer(wicketID);
        // The slider is added first, so it becomes the first control, whose width createContainer
        // sets to 70 percent; the status field becomes the second control.
        container.addControl(slider);
        // The status field is not kept in a field, so after construction it can be reached only
        // through the layout.
        container.addControl(createAdditionalInfoControl("control"));
    }

    public CExtSliderImpl() {
        // The default id "control" goes to the layout, the same id its children use.
        this("control");
    }

    protected CSlider<V> createSlider(String wicketID) {
        // The default CClassicSliderImpl disallows null selection from its own constructor.
        return new CClassicSliderImpl<>(wicketID);
    }

    protected CMTwinControlsLayout createContainer(String wicketID) {
        // CTwinControlsLayoutImpl is the default; the 70 percent first-control width applies to
        // whichever control is added first, here the slider.
        CMTwinControlsLayout result = new CTwinControlsLayoutImpl(wicketID);
        result.setFirstControlWidthPercent(70);
        return result;
    }

    protected CMControl createAdditionalInfoControl(String wicketID) {
        // The default extra control is a CStatusFieldImpl typed by the slider's value type V; an
        // override may return any CMControl.
        return new CStatusFieldImpl<V>(wicketID);
    }

    /**
     * Made final so subclasses read the slider the constructor stored and cannot point the
     * forwarding methods at another instance.
     */
    protected final CSlider<V> getSlider() {
        return slider;
    }

    protected final CMTwinControlsLayout getContainer() {
        return container;
    }

    @Override
    public Component getWrappedComponent() {
        // Resolves the layout's component through ControlUtility, so what this composite wraps is
        // the layout with both children rather than the bare slider.
        return ControlUtility.getWrappedComponent(getContainer());
    }

    @Override
    public boolean isAllowedNullSelection() {
        return getSlider().isAllowedNullSelection();
    }

    @Override
    public CSingleSelectable<V> setAllowedNullSelection(boolean allowedNullSelection) {
        // Forwarded to the slider; with the default CClassicSliderImpl this replaces the false
        // value set at construction.
        getSlider().setAllowedNullSelection(allowedNullSelection);
        // Returns this rather than the slider's result, so chained calls stay on the composite;
        // every fluent setter below follows the same rule.
        return this;

    }

    @Override
    public CSelectable<V, V> setAvailableValues(List<V> availableValues) {
        // Values and options live only in the slider; the status field is not handed them here.
        getSlider().setAvailableValues(availableValues);
        return this;

    }

    @Override
    public CSelectable<V, V> setAvailableValues(IModel<List<V>> availableValuesModel) {
        getSlider().setAvailableValues(availableValuesModel);
        return this;

    }

    @Override
    public List<V> getAvailableValues() {
        return getSlider().getAvailableValues();
    }

    @Override
    public CSelectable<V, V> setAvailableOptions(List<IOption<V>> availableOptions) {
        getSlider().setAvailableOptions(availableOptions);
        return this;
    }

    @Override
    public CSelectable<V, V> setAvailableOptions(IModel<List<IOption<V>>> availableOptionsModel) {
        getSlider().setAvailableOptions(availableOptionsModel);
        return this;
    }

    @Override
    public List<IOption<V>> getAvailableOptions() {
        return getSlider().getAvailableOptions();
    }

    @Override
    public CSelectable<V, V> setValueRenderer(IOptionRenderer<V> valueRenderer) {
        getSlider().setValueRenderer(valueRenderer);
        return this;
    }

    @Override
    public IOptionRenderer<V> getValueRenderer() {
        return getSlider().getValueRenderer();
    }

    @Override
    public CEditable<V> addValidators(IValidator... validators) {
        // Validators attach to the slider, which is also what validate and isValid query further
        // down.
        getSlider().addValidators(validators);
        return this;
    }

    @Override
    public ICommand getOnValueChangedCommand() {
        return getSlider().getOnValueChangedCommand();
    }

    @Override
    public List<IValidator> getValidators() {
        return getSlider().getValidators();
    }

    @Override
    public IOnValueChangedHandler setOnValueChangedCommand(ICommand onValueChangedCommand) {
        // Value-change commands, actions and the processing moment are all stored on the slider.
        getSlider().setOnValueChangedCommand(onValueChangedCommand);
        return this;
    }

    @Override
    public IOnValueChangedHandler setOnValueChangedAction(IAction onValueChangedAction) {
        getSlider().setOnValueChangedAction(onValueChangedAction);
        return this;
    }

    @Override
    public IAction getOnValueChangedAction() {
        return getSlider().getOnValueChangedAction();
    }

    @Override
    public CEditable<V> setRequired(boolean value, boolean shouldValidateForRequiredOnDraftSave) {
        // Required flags are tracked by the slider alone; the layout is not told about them.
        getSlider().setRequired(value, shouldValidateForRequiredOnDraftSave);
        return this;
    }

    @Override
    public CEditable<V> setRequired(boolean value) {
        getSlider().setRequired(value);
        return this;
    }

    @Override
    public boolean isRequired() {
        return getSlider().isRequired();
    }

    @Override
    public CEditable<V> setMarkedAsRequired(boolean value) {
        getSlider().setMarkedAsRequired(value);
        return this;
    }

    @Override
    public boolean isMarkedAsRequired() {
        return getSlider().isMarkedAsRequired();
    }

    @Override
    public boolean shouldValidateForRequiredOnDraftSave() {
        return getSlider().shouldValidateForRequiredOnDraftSave();
    }

    @Override
    public CEditable<V> bindToDomainObject(String entityFieldName) {
        // Binding is made on the slider, so getBindingName returns the slider's name.
        getSlider().bindToDomainObject(entityFieldName);
        return this;
    }

    @Override
    public OnValueChangedProcessingMoment getOnValueChangedProcessingMoment() {
        return getSlider().getOnValueChangedProcessingMoment();
    }

    @Override
    public String getBindingName() {
        return getSlider().getBindingName();
    }

    @Override
    public IOnValueChangedHandler setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment onValueChangedProcessingMoment) {
        getSlider().setOnValueChangedProcessingMoment(onValueChangedProcessingMoment);
        return this;
    }

    @Override
    public void setModelChanged(boolean isModelChanged) {
        // Change tracking reads and writes the slider's flag, so isChanged reflects only the
        // slider.
        getSlider().setModelChanged(isModelChanged);
    }

    @Override
    public void resetModelChangedStatus() {
        getSlider().resetModelChangedStatus();
    }

    @Override
    public boolean isChanged() {
        return getSlider().isChanged();
    }

    @Override
    public Object getParentObject() {
        // The parent object is kept on the layout, unlike the related-object holder just below,
        // which goes to the slider.
        return getContainer().getParentObject();
    }

    @Override
    public void setParentObject(Object parentObject) {
        getContainer().setParentObject(parentObject);
    }

    @Override
    public IRelatedObjectHolder getRelatedObjectHolder() {
        return getSlider().getRelatedObjectHolder();
    }

    @Override
    public CMControl<V> setRelatedObjectHolder(IRelatedObjectHolder relatedObjectHolder) {
        getSlider().setRelatedObjectHolder(relatedObjectHolder);
        return this;
    }

    @Override
    public CMControl<V> setLabelKey(String labelKey) {
        // Label key, label and placement are set on the layout rather than the slider, and the
        // label getters further down read them from the layout too.
        getContainer().setLabelKey(labelKey);
        return this;
    }

    @Override
    public CMControl<V> setLabel(TranslatableLabel label) {
        getContainer().setLabel(label);
        return this;
    }

    @Override
    public CMControl<V> setLabelPlacement(CControl.LabelPlacement labelPlacement) {
        getContainer().setLabelPlacement(labelPlacement);
        return this;
    }

    @Override
    public boolean validate() {
        // Validation runs on the slider only; the status field takes no part in it.
        return getSlider().validate();
    }

    @Override
    public void clearUnsavedUserInput() {
        getSlider().clearUnsavedUserInput();
    }

    @Override
    public CControl<V> setVisible(boolean targetState) {
        // Visibility is set and read on the layout rather than the slider.
        getContainer().setVisible(targetState);
        return this;
    }

    @Override
    public boolean isVisible() {
        return getContainer().isVisible();
    }

    @Override
    public CControl<V> setState(CControl.ControlState state) {
        // setState and setMode go to the layout, while setStateFixed and both setStateEvaluator
        // overloads go to the slider, so a plain state and a fixed state end up stored on
        // different objects.
        getContainer().setState(state);
        return this;
    }

    @Override
    public CControl.ControlState getState() {
        return getContainer().getState();
    }

    @Override
    public CControl<V> setMode(BoxMode mode) {
        getContainer().setMode(mode);
        return this;
    }

    @Override
    public CControl<V> setStateEvaluator(IStateEvaluator evaluator) {
        getSlider().setStateEvaluator(evaluator);
        return this;
    }

    @Override
    public CControl<V> setValue(V value) {
        // Value and model calls all reach the slider; the composite keeps no value of its own.
        getSlider().setValue(value);
        return this;
    }

    @Override
    public V getValue() {
        return getSlider().getValue();
    }

    @Override
    public TranslatableLabel getLabel() {
        return getContainer().getLabel();
    }

    @Override
    public CControl.LabelPlacement getLabelPlacement() {
        return getContainer().getLabelPlacement();
    }

    @Override
    public IModelHolder<V> setObjectToModel(V object) {
        getSlider().setObjectToModel(object);
        return this;
    }

    @Override
    public V getObjectFromModel() {
        return getSlider().getObjectFromModel();
    }

    @Override
    public IModelHolder<V> setModel(IModel<V> model) {
        getSlider().setModel(model);
        return this;
    }

    @Override
    public IModel<V> getModel() {
        return getSlider().getModel();
    }

    @Override
    public CEditable<V> forceAlwaysDisplayOnlyActualModelValue(boolean alwaysDisplayOnlyActualMV) {
        getSlider().forceAlwaysDisplayOnlyActualModelValue(alwaysDisplayOnlyActualMV);
        return this;
    }

    @Override
    public boolean isAlwaysDisplayingOnlyActualModelValue() {
        return getSlider().isAlwaysDisplayingOnlyActualModelValue();
    }

    @Override
    public boolean isValid() {
        return getSlider().isValid();
    }

    @Override
    public boolean processAuthorities(IControlAuthoritiesProcessor processor) {
        // Authorities are processed against the layout, and its boolean result is returned
        // unchanged.
        return getContainer().processAuthorities(processor);
    }

    /**
     * Sets the label presentation on the container.
     */
    @Override
    public CMControl<V> setLabelPresentation(CControl.LabelPresentation labelPresentation) {
        getContainer().setLabelPresentation(labelPresentation);
        return this;
    }

    /**
     * getter for Label Presentation
     * 
     * @return LabelPresentation of this control
     * @see com.dradenor.suite.view.controls.base.CMControl#getLabelPresentation()
     */
    @Override
    public CControl.LabelPresentation getLabelPresentation() {
        return getContainer().getLabelPresentation();
    }

    @Override
    public CMControl<V> setWidth(Integer width) {
        // The width applies to the layout as a whole; the 70 percent split inside it is set
        // separately in createContainer.
        getContainer().setWidth(width);
        return this;
    }

    @Override
    public Integer getWidth() {
        return getContainer().getWidth();
    }

    @Override
    public CMControl<V> setOnLabelClickedAction(IAction onLabelClickedAction) {
        // The label click action sits on the layout together with the label.
        getContainer().setOnLabelClickedAction(onLabelClickedAction);
        return this;
    }

    @Override
    public IAction getOnLabelClickedAction() {
        return getContainer().getOnLabelClickedAction();
    }

    @Override
    public CMControl<V> setTooltip(TranslatableLabel tooltip) {
        // The tooltip goes to the slider, not to the layout that carries the label.
        getSlider().setTooltip(tooltip);
        return this;
    }

    @Override
    public TranslatableLabel getTooltip() {
        return getSlider().getTooltip();
    }

    @Override
    public CControl<V> setStateFixed(CControl.ControlState state) {
        getSlider().setStateFixed(state);
        return this;
    }

    @Override
    public CControl<V> setStateFixed(BoxMode mode, CControl.ControlState state) {
        getSlider().setStateFixed(mode, state);
        return this;
    }

    @Override
    public CControl<V> setStateEvaluator(IStateEvaluatorNew evaluator) {
        getSlider().setStateEvaluator(evaluator);
        return this;
    }

    @Override
    public CControl<V> setUseNewStateManagement(boolean useNewStateManagement) {
        // New state management is switched on the layout, whereas the IStateEvaluatorNew overload
        // just above is given to the slider.
        getContainer().setUseNewStateManagement(useNewStateManagement);
        return this;
    }

    @Override
    public String getRenderingId() {
        // The rendering id is the layout's, in line with getWrappedComponent.
        return getContainer().getRenderingId();
    }

    @Override
    public void setBackgroundColor(IColor color) {
        // The background colour is applied to the slider only.
        getSlider().setBackgroundColor(color);

    }

    @Override
    public IColor getBackgroundColor() {
        return getSlider().getBackgroundColor();
    }

    @Override
    public CSelectable<V, V> setTreeMode(boolean treeMode) {
        // Tree mode is forwarded to the slider like the other selection settings.
        getSlider().setTreeMode(treeMode);
        return this;
    }

}
