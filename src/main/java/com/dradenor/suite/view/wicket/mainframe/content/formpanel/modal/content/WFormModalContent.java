/*
 * Renders form modal content as a filters area and a grid. Both are taken from the model object
 * once, in the constructor.
 */
package com.dradenor.suite.view.wicket.mainframe.content.formpanel.modal.content;

import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.mainframe.content.formpanel.modal.content.filter.WFormModalFiltersArea;

import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

public class WFormModalContent extends WComponent<IFormModalContent> {

    public WFormModalContent(final String id, final IModel<IFormModalContent> modalContent) {
        super(id, true);

        // The model must be set before the children are built, because they read it through
        // getFormModalContent.
        setDefaultModel(modalContent);
        setRenderBodyOnly(true);

        // The ids "filtersArea" and "grid" must match the markup of this component.
        WFormModalFiltersArea filtersArea = new WFormModalFiltersArea("filtersArea", getFormModalContent().getFiltersArea());
        filtersArea.setRenderBodyOnly(true);
        add(filtersArea);

        CGridImpl grid = new CGridImpl("grid");
        grid.setObjectToModel(getFormModalContent().getGrid());
        // Marks the grid's wrapped component with a vertScroll attribute set to true.
        add(grid.getWrappedComponent().add(new BaseAttributeModifier("vertScroll", true)));
    }

    public WFormModalContent(final String id, final IFormModalContent modalContent) {
        this(id, new Model<>(modalContent));
    }

    protected final IFormModalContent getFormModalContent() {
        return (IFormModalContent) getDefaultModelObject();
    }
}
