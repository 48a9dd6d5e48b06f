/*
 * Maps a grid representation aspect to the Wicket behavior that applies it, with separate entry
 * points for cells and rows. Each method tests the aspect against four aspect types in a fixed
 * order. It then either builds a behavior wrapping the aspect or throws UnsupportedException for a
 * combination it does not handle. Cells accept presentment type and font effect aspects, while
 * rows accept only font color aspects. An aspect of none of the four types, or a null aspect,
 * returns null rather than throwing.
 */
package com.dradenor.suite.view.wicket.components.grid.representation;

import com.dradenor.suite.common.exception.infrastructure.UnsupportedException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.components.grid.representation.aspect.BackgroundColorAspect;
import com.dradenor.suite.view.model.components.grid.representation.aspect.FontColorAspect;
import com.dradenor.suite.view.model.components.grid.representation.aspect.FontEffectAspect;
import com.dradenor.suite.view.model.components.grid.representation.aspect.IRepresentationAspect;
import com.dradenor.suite.view.model.components.grid.representation.aspect.PresentmentTypeAspect;
import com.dradenor.suite.view.wicket.components.grid.representation.behavior.cell.CellFontEffectBehavior;
import com.dradenor.suite.view.wicket.components.grid.representation.behavior.cell.CellPresentmentTypeBehavior;
import com.dradenor.suite.view.wicket.components.grid.representation.behavior.row.RowFontColorBehavior;

import java.io.Serializable;

import org.apache.wicket.behavior.IBehavior;

/**
 * <code>IRepresentationAspect</code>'s <code>IBehavior</code>s creator.<br>
 * <br>
 */
public class RepresentationAspectBehaviorFactory implements Serializable
{
    /**
     * The first matching branch wins, which matters only if one aspect class extends another. For
     * example, a FontEffectAspect returns a new CellFontEffectBehavior holding that aspect, while
     * a BackgroundColorAspect throws with its class in the message.
     */
    public static IBehavior createCellBehavior(IRepresentationAspect aspect)
    {
        IBehavior behavior = null;

        if (aspect instanceof PresentmentTypeAspect)
        {
            behavior = new CellPresentmentTypeBehavior((PresentmentTypeAspect)aspect);
        } else if (aspect instanceof BackgroundColorAspect)
        {
            throw new UnsupportedException(new TranslatableLabel("Required cell behavior is not implemented yet for such aspect's type: " + aspect.getClass(), false));
        } else if (aspect instanceof FontColorAspect)
        {
            throw new UnsupportedException(new TranslatableLabel("Required cell behavior is not implemented yet for such aspect's type: " + aspect.getClass(), false));
        } else if (aspect instanceof FontEffectAspect)
        {
            behavior = new CellFontEffectBehavior((FontEffectAspect)aspect);
        }

        return behavior;
    }

    /**
     * The supported set is the reverse of createCellBehavior's. Only FontColorAspect produces a
     * RowFontColorBehavior, the other three known types throw, and an unknown type or null returns
     * null.
     */
    public static IBehavior createRowBehavior(IRepresentationAspect aspect)
    {
        IBehavior behavior = null;

        if (aspect instanceof PresentmentTypeAspect)
        {
            throw new UnsupportedException(new TranslatableLabel("Required row behavior is not implemented yet for such aspect's type: " + aspect.getClass(), false));
        } else if (aspect instanceof BackgroundColorAspect)
        {
            throw new UnsupportedException(new TranslatableLabel("Required row behavior is not implemented yet for such aspect's type: " + aspect.getClass(), false));
        } else if (aspect instanceof FontColorAspect)
        {
            behavior = new RowFontColorBehavior((FontColorAspect)aspect);
        } else if (aspect instanceof FontEffectAspect)
        {
            throw new UnsupportedException(new TranslatableLabel("Required row behavior is not implemented yet for such aspect's type: " + aspect.getClass(), false));
        }

        return behavior;
    }
}
