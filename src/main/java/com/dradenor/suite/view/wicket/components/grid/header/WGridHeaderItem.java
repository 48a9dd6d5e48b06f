/*
 * Renders one grid header cell from the IHeaderItem in its default model. The body is the item's
 * translated title, and the tag carries the columnId, sort, presentmentType, columnWidth and
 * frozen attributes. Each attribute value comes from an IValueHolder that reads the header item
 * through getHeaderItem when asked, so the values follow the model's current item rather than the
 * one present at construction. The sort attribute also depends on the shared control state holder,
 * which lets an inactive control show every column as unsorted.
 */
package com.dradenor.suite.view.wicket.components.grid.header;

import com.dradenor.suite.common.exception.infrastructure.UnsupportedException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.model.components.grid.IHeaderItem;
import com.dradenor.suite.view.model.components.grid.SortOrder;
import com.dradenor.suite.view.model.components.grid.representation.data.column.IColumnDataPresentation;
import com.dradenor.suite.view.model.components.grid.representation.data.column.NumberColumnDataPresentation;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import org.apache.wicket.markup.ComponentTag;
import org.apache.wicket.markup.MarkupStream;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

/**
 * <code>Grid</code>'s header item <code>Component</code> implementation.<br>
 * <br>
 */
public class WGridHeaderItem extends WComponent<IHeaderItem>
{
    public WGridHeaderItem(String wicketId, IModel<IHeaderItem> model, final IValueHolder<CControl.ControlState> stateHolder)
    {
        super(wicketId);
        this.setDefaultModel(model);

        add(new BaseAttributeModifier("columnId", new IValueHolder<String>()
        {
            @Override
            public String getValue()
            {
                return getHeaderItem().getId();
            }
        }));

        add(new SortAttributeWriter(stateHolder));

        add(new BaseAttributeModifier("presentmentType", new IValueHolder<String>()
        {
            @Override
            public String getValue()
            {
                IColumnDataPresentation columnDataPresentation = getHeaderItem().getDataPresentation();
                // Any presentation other than NumberColumnDataPresentation, including a null one,
                // keeps this value: a number column yields "number", and every other column yields
                // VA_REMOVE.
                String presentmentType = "VA_REMOVE";

                if (columnDataPresentation instanceof NumberColumnDataPresentation)
                {
                    presentmentType = "number";
                }

                return presentmentType;
            }
        }));

        add(new BaseAttributeModifier("columnWidth", new IValueHolder<Integer>()
        {
            @Override
            public Integer getValue()
            {
                return getHeaderItem().getWidth();
            }
        }));

        // The isFixed value is wrapped in removeAttributeIfFalseAdapter before the modifier
        // receives it, unlike the other attributes, which pass their holder directly.
        add(new BaseAttributeModifier("frozen", BaseAttributeModifier.removeAttributeIfFalseAdapter(new IValueHolder<Boolean>()
        {
            @Override
            public Boolean getValue()
            {
                return getHeaderItem().isFixed();
            }
        })));
    }

    public WGridHeaderItem(String wicketId, IHeaderItem headerItem, final IValueHolder<CControl.ControlState> stateHolder)
    {
        // Wraps the item in a plain Model so both constructors end in the same attribute setup.
        this(wicketId, new Model(headerItem), stateHolder);
    }

    @Override
    protected void onComponentTagBody(MarkupStream markupStream, ComponentTag openTag)
    {
        // The template's body is replaced by the title's translation after it passes through
        // WicketUtility.replaceEscapeMarkupCharacters.
        replaceComponentTagBody(markupStream, openTag, WicketUtility.replaceEscapeMarkupCharacters(this.getHeaderItem().getTitle().getTranslation()));
    }

    /**
     * Provides access to model's data.
     */
    protected final IHeaderItem getHeaderItem()
    {
        return (IHeaderItem)getDefaultModelObject();
    }

    /**
     * Header item's sort attribute writer.<br>
     * <br>
     */
    protected class SortAttributeWriter extends BaseAttributeModifier<String>
    {
        /**
         * The state holder is captured by the anonymous value holder, so the control state is read
         * at each evaluation of the sort value, not once at construction.
         */
        public SortAttributeWriter(final IValueHolder<CControl.ControlState> stateHolder)
        {
            super("sort", new IValueHolder<String>()
            {
                @Override
                public String getValue()
                {
                    String sortOrderAlias;

                    // Unsortable items and items of an INACTIVE control both yield "none" before
                    // the sort order is looked at, so getSortOrder is never called for them.
                    // Because equals is called on the constant, a null state from the holder
                    // counts as not inactive.
                    if (!getHeaderItem().isSortable() || CControl.ControlState.INACTIVE.equals(stateHolder.getValue()))
                    {
                        sortOrderAlias = "none";
                    } else
                    {
                        SortOrder sortOrder = getHeaderItem().getSortOrder();

                        switch (sortOrder)
                        {
                            // NONE yields VA_REMOVE, ASCENDING yields "asc" and DESCENDING yields
                            // "desc". For example, a sortable column sorted descending in an
                            // active control yields "desc".
                            case NONE:
                            {
                                sortOrderAlias = "VA_REMOVE";
                            }
                            break;

                            case ASCENDING:
                            {
                                sortOrderAlias = "asc";
                            }
                            break;

                            case DESCENDING:
                            {
                                sortOrderAlias = "desc";
                            }
                            break;

                            // Reached only by SortOrder constants not listed above, and the
                            // message names the value. A null sort order fails earlier, in the
                            // switch itself, with a NullPointerException.
                            default:
                            {
                                throw new UnsupportedException(new TranslatableLabel("Unsupported " + SortOrder.class.getSimpleName() + " value: " + sortOrder, false));
                            }
                        }
                    }

                    return sortOrderAlias;
                }
            });
        }
    }
}
