/*
 * Post-processes a cell component's rendered markup to apply a font effect aspect; only BOLD is
 * handled, by wrapping the cell's text in b tags. The aspect is fixed at construction and read on
 * every transform. The component's model object must be a VCell, whose data is searched for in the
 * output. Because isTemporary returns true, Wicket applies the behavior to a single render.
 */
package com.dradenor.suite.view.wicket.components.grid.representation.behavior.cell;

import com.dradenor.suite.common.exception.infrastructure.UnsupportedException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.components.grid.representation.aspect.FontEffectAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.view.VCell;
import com.dradenor.suite.view.wicket.behavior.transformer.TransformerBehavior;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import org.apache.wicket.Component;
import org.apache.wicket.util.string.Strings;

/**
 * <code>VCell</code>'s <code>Component</code>'s font effect <code>IBehavior</code>.<br>
 * <br>
 */
public class CellFontEffectBehavior extends TransformerBehavior
{
    private FontEffectAspect aspect;

    public CellFontEffectBehavior(FontEffectAspect aspect)
    {
        this.aspect = aspect;
    }

    @Override
    public boolean isTemporary()
    {
        return true;
    }

    /**
     * Do font effect version of code stored in cell model by replacing all "&gt;cellValue&lt;"-like sequences with "&gt;&lt;b&gt;cellValue&lt;/b&gt;&lt;"-like sequences.
     */
    @Override
    public CharSequence transform(Component component, CharSequence output) throws Exception
    {
        // BOLD is the only effect handled; any other effect reaches the default branch and throws.
        FontEffectAspect.FontEffect fontEffect = aspect.getValue();

        switch (fontEffect)
        {
            case BOLD:
            {
                Object model = component.getDefaultModelObject();

                if (!(model instanceof VCell))
                {
                    throw new UnsupportedException(new TranslatableLabel("This behaviour supports only component with model's object of type: " + VCell.class.getName(), false));
                }

                // The cell data is passed through WicketUtility.replaceEscapeMarkupCharacters
                // before the search, so the match is made against that form of the text. For
                // example, data 5 with output <td>5</td> becomes <td><b>5</b></td>, and every
                // other >5< in the output is wrapped too.
                String replacementString = WicketUtility.replaceEscapeMarkupCharacters(((VCell)model).getData());

                // Empty or null data skips the rewrite and falls through to the break, so the
                // output is returned unchanged.
                if (!Strings.isEmpty(replacementString))
                {
                    String transformedHTML = output.toString();

                    transformedHTML = transformedHTML.replace(">" + replacementString + "<", ">" + "<b>" + replacementString + "</b>" + "<");

                    return transformedHTML;
                }
            }
            break;

            default:
            {
                throw new UnsupportedException(new TranslatableLabel("This behaviour doesn't support such FontEffect: " + fontEffect, false));
            }
        }

        return output;
    }
}
