/*
 * Renders one grid cell from a VCell model. Before each render it reevaluates the cell's aspect
 * store and adds one behavior for each aspect that RepresentationAspectBehaviorFactory maps to a
 * behavior. It then replaces the tag body with the cell's data text, passed through
 * WicketUtility.replaceEscapeMarkupCharacters. Subclasses use the protected constructor to declare
 * markup of their own.
 */
package com.dradenor.suite.view.wicket.components.grid.content.row.cell;

import com.dradenor.suite.view.model.components.grid.representation.aspect.IRepresentationAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.view.VCell;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.components.grid.representation.RepresentationAspectBehaviorFactory;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.util.List;

import org.apache.wicket.behavior.IBehavior;
import org.apache.wicket.markup.ComponentTag;
import org.apache.wicket.markup.MarkupStream;
import org.apache.wicket.model.IModel;

public class WGridRowCell extends WComponent<VCell> {
    
    /////////////////////////////////////////////////////////////////////
    //               CONSTRUCTORS
    /////////////////////////////////////////////////////////////////////

    protected WGridRowCell(String wicketId, IModel<VCell> model, boolean hasAssociatedMarkup) {
        // Subclasses pass true here when they provide their own markup; WGridTreeNodeCell does so.
        super(wicketId, hasAssociatedMarkup);
        
        setDefaultModel(model);
    }
    
    public WGridRowCell(String wicketId, IModel<VCell> model) {
        super(wicketId);
        
        setDefaultModel(model);
    }
    
    /////////////////////////////////////////////////////////////////////
    //               PROTECTED AND PRIVATE METHODS
    /////////////////////////////////////////////////////////////////////

    @Override
    protected void onBeforeRender() {
        // Prepare aspects and their conditions.
        getCell().reevaluateAspectsStore();
        // Add behavior for each aspect.
        List<IRepresentationAspect> aspects = getCell().getAspectsStore().getAll();
        // The factory may return null for an aspect, and such aspects get no behavior.
        for (IRepresentationAspect aspect : aspects) {
            IBehavior behavior = RepresentationAspectBehaviorFactory.createCellBehavior(aspect);
            if (behavior != null) {
                add(behavior);
            }
        }
        // Wicket requires the overriding onBeforeRender to call the super method, and it runs
        // after the aspect behaviors are attached.
        super.onBeforeRender();
    }

    @Override
    protected void onComponentTagBody(MarkupStream markupStream, ComponentTag openTag) {
        // The whole tag body becomes the cell's data text, so any markup inside the cell tag is
        // not rendered.
        replaceComponentTagBody(markupStream, openTag, WicketUtility.replaceEscapeMarkupCharacters(getCell().getData()));
    }
    
    /**
     * Precondition: the default model holds a VCell, otherwise the cast throws ClassCastException.
     */
    protected final VCell getCell() {
        return (VCell) getDefaultModelObject();
    }
}
