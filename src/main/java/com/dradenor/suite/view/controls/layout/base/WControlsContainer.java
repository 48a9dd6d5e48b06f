package com.dradenor.suite.view.controls.layout.base;

import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.components.common.editable.processing.IFormProcessingLifecycleListener;
import com.dradenor.suite.view.wicket.components.common.editable.processing.WFormProcessingLifecycleNotifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.models.ListModel;
import com.dradenor.suite.view.wicket.models.SimpleValueHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.wicket.Component;
import org.apache.wicket.MarkupContainer;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.model.IModel;

/**
 * Wicket component  that displays collection of controls
 *
 * @param <C> type of control to display
 */
public class WControlsContainer<C extends CControl> extends WComponent<List<C>> {

    /**
     * Id of markup segment displaying single control
     */
    public final static String MARKUP_CONTROL_ID = "control";
    /**
     * Shared by every render of the repeater; it is appended after the controls and shares their
     * markup id, so it renders in the same slot as a control.
     */
    private final WFormProcessingLifecycleNotifier formProcessingLifecycleNotifier;
    //state behavior
    private IValueHolder<CControl.ControlState> stateHolder = new SimpleValueHolder<>(CControl.ControlState.ACTIVE);

    /**
     * Special repeater for displaying the wrapped components of the controls
     */
    protected class ControlsRepeater extends ListView<Component> {

        /**
         * Constructor
         * @param strId - id attribute value
         */
	    public ControlsRepeater(final String strId) {
		    // The list is rebuilt on each getObject call, so controls added to or removed from the
		    // model after construction show up on the next render.
		    super(strId, new ListModel<Component>() {
			    @Override
			    //To create list of controls components
			    public List<Component> getObject() {
				    return getComponentsForRendering();
			    }
		    });
	    }

        // /////////////Overriden methods
        @Override
        protected void populateItem(final ListItem<Component> controlItem) {
	        // Only the wrapped component's own markup is emitted, not a wrapping element for the
	        // list item.
	        controlItem.setRenderBodyOnly(true);
            Component itemModelComponent = controlItem.getModelObject();
            // Every rendered component must carry the id "control", since each item's markup holds
            // exactly one segment with that id.
            assert (MARKUP_CONTROL_ID.equals(itemModelComponent.getId()));
            controlItem.add(itemModelComponent);
        }

    }

    /////////////////////////////Constructors////////////////////////
    /**
     * Creates a container displaying the controls of the given model
     * @param wicketId wicket id
     * @param controls model providing the list of controls
     */
    public WControlsContainer(final String wicketId, final IModel<List<C>> controls) {
	    // The model is set after the super call; the repeater added next reads it only at render
	    // time.
	    super(wicketId, true);
	    setDefaultModel(controls);
        formProcessingLifecycleNotifier = new WFormProcessingLifecycleNotifier(MARKUP_CONTROL_ID);
	    addInternalComponents(this);
    }
	
	//////////////////////////Protected methods///////////////////////////////////////
    /**
     * Fill given component container with internal component(s) that need to function stuff
     *
     * @param container Component
     */
    protected void addInternalComponents(MarkupContainer container) {
        container.add(new ControlsRepeater("controls"));
    }
    /**
     * To get list of components for rendering
     * @return list of components for rendering
     */
    protected List<Component> getComponentsForRendering() {
	    final List<C> controls = getControlsFromModel();
	    // One extra slot is reserved for the lifecycle notifier that may be appended after the
	    // controls.
	    final List<Component> components = new ArrayList<Component>(controls.size() + 1);
	    for (C control : controls) {
			    components.add(ControlUtility.getWrappedComponent(control));
    	}

        // The notifier is rendered only when it reports itself active and the container state is
        // ACTIVE; in any other state no lifecycle events are fired from this container.
        if (formProcessingLifecycleNotifier.isActive() && CControl.ControlState.ACTIVE.equals(stateHolder.getValue())) {
            components.add(formProcessingLifecycleNotifier);
        }

	    return components;
    }

    /**
     * To get controls list from model
     * @return list of controls from model
     */
    protected final List<C> getControlsFromModel() {
	    // Unchecked cast; the model must hold a List of C, and a null list fails in
	    // getComponentsForRendering at controls.size().
	    return (List<C>) getDefaultModelObject();
    }

    //////////////////////Public methods//////////////////////////////

    public final WControlsContainer<C> addFormProcessingLifecycleListener(IFormProcessingLifecycleListener listener) {
        formProcessingLifecycleNotifier.addListener(listener);
        return this;
    }

    public final WControlsContainer<C> addFormProcessingLifecycleListeners(Collection<IFormProcessingLifecycleListener> listeners) {
        formProcessingLifecycleNotifier.addListeners(listeners);
        return this;
    }

    public final WControlsContainer<C> removeFormProcessingLifecycleListener(IFormProcessingLifecycleListener listener) {
        formProcessingLifecycleNotifier.removeListener(listener);
        return this;
    }

    public final WControlsContainer<C> removeAllFormProcessingLifecycleListeners() {
        formProcessingLifecycleNotifier.removeAllListeners();
        return this;
    }

    /**
     * Replaces the default holder, which always reports ACTIVE; a null holder fails at the next
     * render.
     */
    public WControlsContainer<C> setStateHolder(IValueHolder<CControl.ControlState> stateHolder) {
        this.stateHolder = stateHolder;
        return this;
    }

}
