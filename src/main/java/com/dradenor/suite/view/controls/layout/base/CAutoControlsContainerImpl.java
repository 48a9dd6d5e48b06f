package com.dradenor.suite.view.controls.layout.base;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CControlImpl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.authority.IControlAuthoritiesProcessor;
import com.dradenor.suite.view.controls.base.editable.CEditable;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IReferenceHolder;
import com.dradenor.suite.view.utils.captionmapper.MetadataCaptionMapper;
import com.dradenor.suite.view.wicket.components.common.editable.processing.IFormProcessingLifecycleListener;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.wicket.model.IModel;
import org.apache.wicket.model.PropertyModel;

/**
 * <p/>
 * Base implementation of a container of controls. Editable controls added to it
 * are bound automatically to the domain object of their parent box or form panel.
 * <p/>
 */
public abstract class CAutoControlsContainerImpl<C extends CMControl>
        extends CControlImpl<List<C>, WControlsContainer<C>>
        implements CMAutoControlsContainer<C> {
	/**
	 * Flag set directly from program code; isChanged also reports changes from the children.
	 */
	private boolean changed;

	// model holding the list of the contained controls
	public class ControlsContainerModel implements IModel<List<C>> {
		/**
		 * Kept in this model's own list, so setObject copies the given controls into it one by one
		 * through addControls.
		 */
		private final List<C> controls = new ArrayList<C>();

		public ControlsContainerModel(final IModel<List<C>> subModel) {
			// Only the current object of the given model is copied; later changes to subModel are
			// not followed.
			this(subModel.getObject());
		}

		public ControlsContainerModel(final List<C> controls) {
			// Goes through removeAllControls and addControls, so each control is checked for
			// duplicates, gets its parent set and is configured. Those calls reach the wrapped
			// component's model, not this new instance.
			setObject(controls);
		}

		public ControlsContainerModel() {
		}

		/**
		 * For subclasses building their own wrapped component: the container passed is the
		 * enclosing one, whose controls this model already holds, so it starts empty like the
		 * default model.
		 */
		public ControlsContainerModel(final CAutoControlsContainerImpl<C> container) {
			this();
		}

		/**
		 * This method allows to get modifiable List of the contained Controls
		 * @return reference to controls list of this auto-container
		 */
		public List<C> getModifiableControlsList() {
			return this.controls;
		}

		/**
		 * This method allows to get an unmodifiable List of the contained Controls
		 * @return reference to un-modifiable controls list of this auto-container
		 */
		public List<C> getUnmodifiableControlsList() {
			return Collections.unmodifiableList(this.controls);
		}

		@Override
		public List<C> getObject() {
			// Callers get a read-only view; changes must go through addControl or removeControl.
			return getUnmodifiableControlsList();
		}

		@Override
		public void setObject(final List<C> controls) {
			removeAllControls();
			addControls(controls);
		}

		@Override
		public void detach() {
			// do nothing
		}
	}

	protected CAutoControlsContainerImpl(final String wicketId, final String dojoType) {
		super(wicketId, dojoType);

		// get state from outer interface
		getWrappedComponent().setStateHolder(
				new IValueHolder<CControl.ControlState>() {
					@Override
					public CControl.ControlState getValue() {
						return getState();
					}
				});
	}

	protected CAutoControlsContainerImpl(final String dojoType) {
		this("control", dojoType);
	}

	@Override
	protected WControlsContainer<C> createWrappedComponent(final String wicketId) {
        // Every container starts with an empty ControlsContainerModel; getControlsContainerModel
        // casts the default model and depends on this.
        return new WControlsContainer<C>(wicketId, new ControlsContainerModel());
	}

	@Override
	public CMControl<List<C>> setModel(final IModel<List<C>> model) {
		// Whatever model is passed in is replaced by a new container model, so its list is copied
		// and each control is added and configured.
		final List<C> controls = new ArrayList<C>(model.getObject());
		removeAllControls();
		final CMControl<List<C>> result = super.setModel(new ControlsContainerModel());
		addControls(controls);
		return result;
	}

    @Override
    public IModel<List<C>> getModel() {
        return super.getModel();
    }

	@Override
	public CControl<List<C>> setState(final CControl.ControlState state) {
		// Own state is set first, then the same state is pushed to every child, overwriting any
		// state set on a child.
		super.setState(state);
		// push state to all children
		setControlsState(state);
		return this;
	}

	@Override
	public CControl<List<C>> setMode(final BoxMode mode) {
		super.setMode(mode);
		// push mode to all children
		setControlsMode(mode);
		return this;
	}

	@Override
	public boolean validate() {
		// Every child is validated, even after a failure, so all of them can report their errors.
		boolean validationResult = true;
		// try to validate all the children objects
		for (CMControl control : getControls()) {
			if (!control.validate()) {
				validationResult = false;
			}
		}
		return validationResult;
	}

	@Override
	public void clearUnsavedUserInput() {
		// try to clear user input from all children objects
		for (CMControl control : getControls()) {
			control.clearUnsavedUserInput();
		}
	}

	@Override
	public boolean isChanged() {
		// there can be no changes if the container has not active state (for example, ControlState.HIDDEN)
		if (!CControl.ControlState.ACTIVE.equals(getState())) {
			return false;
		}

		// if there are directly assigned program-side changes
		if (this.changed) {
			return true;
		}

		// try to find any changed state
		for (CMControl control : getControls()) {
			if (control.isChanged()) {
				return true;
			}
		}

		// no changes
		return false;
	}

	@Override
	public boolean isValid() {
		// check for any wrong children
		if (super.isValid()) {
			for (CControl control : getControls()) {
				if (!control.isValid()) {
					return false;
				}
			}

			// no invalid children found
			return true;
		}

		// invalid itself
		return false;
	}

	@Override
	public boolean processAuthorities(final IControlAuthoritiesProcessor authoritiesProcessor) {
		// process authorities of self and then of the children contained
		if(super.processAuthorities(authoritiesProcessor)) {
			for (CMControl control : getControls()) {
				control.processAuthorities(authoritiesProcessor);
			}
			return true;
		}
		return false;
	}

	/**
	 * Binds an editable control having a binding name to the domain object of its
	 * parent box (or form panel), assigns the field caption as label and finally resets
	 * the control's changed status.
	 */
	protected void configureControl(final C control) {
		// process the control as it is editable
		if (control instanceof CEditable) {
			final CEditable editableControl = (CEditable) control;
			// get the binding name
			final String entityFieldName = editableControl.getBindingName();
			if (entityFieldName != null) {
				// find the form panel of the control
				IMFormPanel formPanel = ControlUtility.findFormPanel(control);
				// find the parent box of the control
				Object parentObject = ControlUtility.findParentBox(control);
				// A parent box takes priority over the form panel.
				if (parentObject == null) {
					// try to use form panel
					parentObject = formPanel;
				}

				if ((parentObject == null) || !(parentObject instanceof IReferenceHolder)) {
					throw new InappropriateUsageException(new TranslatableLabel(
							"Configuring of the control via DomainObject was failed, " +
									"as configuration was triggered for the control, that wasn't placed on" +
									" valid DomainObject's FormPanel.", false));
				} else {

					// get the domain object to derive the entity object to get field name for caption
					final Object domainObject = ((IReferenceHolder) parentObject).getObject();
                    // The model is bound to the field path of the domain object, e.g. binding name
                    // "name" on a Person binds to person.name.
                    editableControl.setModel(new PropertyModel(domainObject, entityFieldName));

					final IEntity entity = MetadataUtil.getStaticEntityByClass(domainObject.getClass());
					if (entity != null) {
						try {
							// get the field caption
							final TranslatableLabel fieldCaption = new MetadataCaptionMapper().
									getCaption(entity.getName() + '#' + entityFieldName, false);
							// if ok - assign the label
							if (fieldCaption != null) {
								editableControl.setLabel(fieldCaption);
							}
						}
						// do nothing if an error was thrown
						catch (NullPointerException ignored) {
						}
					}

					// apply binding
					editableControl.bindToDomainObject(null);
				}
			}

			// set sate as "Non Changed" in any case
			editableControl.resetModelChangedStatus();
		}
	}

	@Override
	public void resetModelChangedStatus() {
		this.changed = false;
		// Clears the container's own flag and then those of all children.
		for (C control : getControls()) {
			control.resetModelChangedStatus();
		}
	}

	@Override
	public void setModelChanged(final boolean modelChanged) {
		this.changed = modelChanged;
	}

	@Override
	public CMAutoControlsContainer<C> addControl(final C control) {
		assert control != null;
		// Adding a duplicate throws; equality follows the control's equals.
		if (getControlsContainerModel().getModifiableControlsList().contains(control)) {
			throw new InappropriateUsageException(
					new TranslatableLabel("The same control (label = '" +
							control.getLabel().getTranslation() + "') already contained in this container.",
							false));
		}

		// add control at the end of the array
		internalAddControl(control);
		// do configuration
		configureControl(control);
		return this;
	}

	@Override
	public CMAutoControlsContainer<C> addControls(final List<C> controls) {
		// process list of controls
		for (C control : controls) {
			// add each control
			addControl(control);
		}
		return this;
	}

	@Override
	public CMAutoControlsContainer<C> removeControl(final C control) {
		assert control != null;
		// Also clears the control's parent reference; removing a control that is not contained
		// only clears its parent.
		internalRemoveControl(control);
		return this;
	}

	@Override
	public CMAutoControlsContainer<C> removeAllControls() {
		// iterate over a copy, as removing a control modifies the underlying list
		final List<C> allControls = new ArrayList<C>(getControls());
		for (C control : allControls) {
			removeControl(control);
		}
		return this;
	}

	/**
	 * This method is using model to bring the list of controls back
	 * @return list of controls currently contained in this auto container
	 */
	@Override
	public final List<C> getControls() {
		// Read-only view of the model list.
		return getObjectFromModel();
	}

	@Override
	public void setControlsState(final CControl.ControlState state) {
		// set state for all children controls
		for (C control : getControls()) {
			control.setState(state);
		}
	}

	@Override
	public void setControlsStateFixed(final CControl.ControlState state) {
		// set state for all children controls
		for (C control : getControls()) {
			control.setStateFixed(state);
		}
	}

	public void setControlsMode(final BoxMode mode) {
		// set mode for all children controls
		for (C control : getControls()) {
			control.setMode(mode);
		}
	}

	public CMAutoControlsContainer<C> addFormProcessingLifecycleListener(
			final IFormProcessingLifecycleListener listener) {
		getWrappedComponent().addFormProcessingLifecycleListener(listener);
		return this;
	}

	public CMAutoControlsContainer<C> addFormProcessingLifecycleListeners(
			final Collection<IFormProcessingLifecycleListener> listeners) {
		getWrappedComponent().addFormProcessingLifecycleListeners(listeners);
		return this;
	}

	public CMAutoControlsContainer<C> removeFormProcessingLifecycleListener(
			final IFormProcessingLifecycleListener listener) {
		getWrappedComponent().removeFormProcessingLifecycleListener(listener);
		return this;
	}

	public CMAutoControlsContainer<C> removeAllFormProcessingLifecycleListeners() {
		getWrappedComponent().removeAllFormProcessingLifecycleListeners();
		return this;
	}

	protected final void internalAddControl(final C control) {
		// add control at the end of the array
		getControlsContainerModel().getModifiableControlsList().add(control);
		control.setParentObject(this);
	}

	protected final void internalAddControl(final C control, final int newPositionIndex) {
		// add control at the selected position of the array
		getControlsContainerModel().getModifiableControlsList().add(newPositionIndex, control);
		control.setParentObject(this);
	}

	protected final void internalRemoveControl(final C control) {
		getControlsContainerModel().getModifiableControlsList().remove(control);
		control.setParentObject(null);
	}

	protected final ControlsContainerModel getControlsContainerModel() {
		// Assumes the default model is still a ControlsContainerModel; any other model causes a
		// ClassCastException.
		return (ControlsContainerModel) getWrappedComponent().getDefaultModel();
	}
}
