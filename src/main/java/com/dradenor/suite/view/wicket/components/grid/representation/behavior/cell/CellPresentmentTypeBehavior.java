package com.dradenor.suite.view.wicket.components.grid.representation.behavior.cell;

import com.dradenor.suite.common.exception.infrastructure.UnsupportedException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.components.grid.representation.aspect.PresentmentTypeAspect;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.IconTextTransformation;
import com.dradenor.suite.view.model.components.grid.representation.data.view.VCell;
import com.dradenor.suite.view.wicket.behavior.transformer.TransformerBehavior;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.wicket.Component;
import org.apache.wicket.util.string.Strings;

/**
 * <code>VCell</code>'s <code>Component</code>'s presentment type <code>IBehavior</code>.<br>
 * <br>
 */
public class CellPresentmentTypeBehavior extends TransformerBehavior
{
    /** Before the cell's closing tag, whatever element the grid's markup makes the cell. */
    private static final Pattern CELL_END = Pattern.compile("(?=</\\w+>\\s*$)");

    private PresentmentTypeAspect aspect;

    public CellPresentmentTypeBehavior(PresentmentTypeAspect aspect)
    {
        this.aspect = aspect;
    }

    @Override
    public boolean isTemporary()
    {
        return true;
    }

    /**
     * Do presentment type version of value stored in cell model by replacing all "&gt;cellValue&lt;"-like sequences with something different (depends on policy)
     */
    @Override
    public CharSequence transform(Component component, CharSequence output) throws Exception
    {
        PresentmentTypeAspect.PresentmentType presentmentType = aspect.getValue();

        // Plain text needs no change, so it is returned before the model is checked.
        if (PresentmentTypeAspect.PresentmentType.TEXT.equals(presentmentType))
        {
            return output;
        }

        Object model = component.getDefaultModelObject();

        if (!(model instanceof VCell))
        {
            throw new UnsupportedException(new TranslatableLabel("This behaviour supports only component with model's object of type: " + VCell.class.getName(), false));
        }

        VCell cell = (VCell)model;

        if (!cell.isVisible())
        {
            return output;
        }

        String data = cell.getData();

        // Empty data would make the "><" pattern match every empty element, so it is skipped.
        if (Strings.isEmpty(data))
        {
            return output;
        }

        String text = "";
        String iconName = "";

        switch (presentmentType)
        {
            case IMAGE:
            {
                iconName = data;
            }
            break;

            case IMAGE_TEXT:
            {
                iconName = IconTextTransformation.getIconName(data);
                text = IconTextTransformation.getText(data);
            }
            break;

            // Any other presentment type still passes through the replacement below, with an empty
            // icon name and no text.
            default:
            {
                // do nothing
            }
        }

        String transformedHTML = output.toString();

        // Removes the raw value; unlike the bold behavior the data is not escaped first, so it
        // matches only output that contains it unescaped.
        transformedHTML = transformedHTML.replace(">" + data + "<", "><");

        // The cell's closing tag (whatever element the grid's markup makes the cell) receives the
        // icon span, and the text span only when text is not empty.
        transformedHTML = CELL_END.matcher(transformedHTML).replaceFirst(Matcher.quoteReplacement(new StringBuilder().append("<span class=\"").append(Strings.escapeMarkup(iconName)).append("\"></span>")
                .append(Strings.isEmpty(text) ? "" : new StringBuilder().append("<span>").append(WicketUtility.replaceEscapeMarkupCharacters(text)).append("</span>").toString()).toString()));

        return transformedHTML;
    }
}
