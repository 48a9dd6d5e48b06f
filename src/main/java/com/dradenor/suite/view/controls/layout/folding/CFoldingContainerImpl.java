/*
 * Folding container control rendered under the folding container Dojo type, with its expanded flag
 * kept in this object. The wrapped Wicket container gets a state field that reads and writes the
 * flag through this object's isExpanded and setExpanded. That field is placed before all other
 * rendered components.
 */
package com.dradenor.suite.view.controls.layout.folding;

import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainerImpl;
import com.dradenor.suite.view.controls.layout.base.WControlsContainer;
import com.dradenor.suite.view.wicket.components.state.WExpandedStateField;
import com.dradenor.suite.view.wicket.dojo.DojoType;

import java.util.List;

import org.apache.wicket.Component;

public class CFoldingContainerImpl extends CAutoControlsContainerImpl<CMControl>
        implements CMFoldingContainer {

    public CFoldingContainerImpl(String wicketId) {
        super(wicketId, DojoType.FOLDING_CONTAINER.getName());
    }

    public CFoldingContainerImpl() {
        this("control");
    }

    @Override
    protected WControlsContainer<CMControl> createWrappedComponent(String wicketId) {
        return new WControlsContainer<CMControl>(wicketId, new ControlsContainerModel()) {
            // Created once per wrapped container, so the same field instance is reused on every
            // render. Its callbacks delegate to the outer object, so the flag has a single owner.
            private final WExpandedStateField expandedStateField = new WExpandedStateField("control", "cpstateholder") {
                @Override
                protected boolean isExpanded() {
                    return CFoldingContainerImpl.this.isExpanded();
                }

                @Override
                protected void setExpanded(boolean expanded) {
                    CFoldingContainerImpl.this.setExpanded(expanded);
                }
            };

            @Override
            protected List<Component> getComponentsForRendering() {
                List<Component> components = super.getComponentsForRendering();

                // Inserting at index 0 puts the state field ahead of every child control. This
                // relies on the list returned by super being modifiable.
                components.add(0, this.expandedStateField);
                return components;
            }
        };
    }

    @Override
    protected String getLabelAttributeName() {
        // The container's label is emitted as the title attribute.
        return "title";
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

	@Override
	public boolean isExpanded() {
		return expanded;
	}
    
    /**
     * Starts false, so a new container is not expanded until setExpanded(true) is called or the
     * state field changes the flag.
     */
    private boolean expanded;
}
