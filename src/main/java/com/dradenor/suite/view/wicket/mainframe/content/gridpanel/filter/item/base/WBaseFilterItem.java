/*
 * Abstract Wicket component that renders one filter item: it binds the item as its model, writes
 * dojo type and label attributes, and adds a condition dropdown and a value control. Subclasses
 * supply the value control and the icon mapper for condition options, and may give a short
 * condition text. The constructor calls these hooks, so they run before any subclass field
 * initializers or constructor body. The caption is the item's own, or else the caption mapper's
 * entry for the item's key.
 */
package com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.base;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.selectable.renderer.ConvertingOptionRenderer;
import com.dradenor.suite.view.controls.base.selectable.single.WSingleSelectable;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.Condition;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;
import com.dradenor.suite.view.utils.OptionsUtil;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;
import com.dradenor.suite.view.utils.iconmapper.filter.FilterConditionIconMapper;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.DojoTypeAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.LabelAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.LabelIdAttributeWriter;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.Arrays;

import org.apache.wicket.Component;
import org.apache.wicket.model.Model;

public abstract class WBaseFilterItem<FI extends IFilterItem> extends WComponent<FI> {

    /**
     * Dojo type used by the three-argument constructor.
     */
    private static final DojoType DOJO_TYPE = DojoType.FILTER_FIELD;

    /**
     * Fallback caption source, used only when the filter item has no caption of its own.
     */
    private ICaptionMapper captionMapper;

    protected WBaseFilterItem(String wicketId, String dojoType, FI filterItem, ICaptionMapper captionMapper) {
        super(wicketId, true);
        // The model and caption mapper must be set first, because getFilterItemCaption below reads
        // both.
        setDefaultModelObject(filterItem);
        setCaptionMapper(captionMapper);

        add(new DojoTypeAttributeWriter(dojoType));
        // The caption is looked up on each getValue call rather than fixed here, so a later
        // caption change is picked up.
        add(new LabelAttributeWriter(new IValueHolder<String>() {

            @Override
            public String getValue() {
                return WBaseFilterItem.this.getFilterItemCaption().getTranslation();
            }
        }));
        // The label id attribute carries the caption's key instead of its translated text.
        add(new LabelIdAttributeWriter(new IValueHolder<String>() {

            @Override
            public String getValue() {
                return WBaseFilterItem.this.getFilterItemCaption().getKey();
            }
        }));
        // This calls getIconMapper, a subclass hook, while the base constructor is still running.
        add(createConditionsListComponent("conditionsList"));
        CMControl filteringValueControl = createFilteringValueControl("filteringValue");
        filteringValueControl.setLabel(getFilterItemCaption());
        // The wrapped component is added, not the control itself.
        add(ControlUtility.getWrappedComponent(filteringValueControl));
    }

    /**
     * Uses the filter-field dojo type by default.
     */
    protected WBaseFilterItem(String wicketId, FI filterItem, ICaptionMapper captionMapper) {
        this(wicketId, DOJO_TYPE.getName(), filterItem, captionMapper);
    }

    /**
     * Called from the base constructor with the wicket id "filteringValue".
     */
    protected abstract CMControl createFilteringValueControl(String wicketId);

    protected abstract FilterConditionIconMapper getIconMapper();

    /**
     * Options are the item's available conditions, mapped through the icon mapper. The model reads
     * and writes the selected condition directly on the filter item, so the dropdown holds no
     * copy. The wrapped selectable is returned, not the dropdown.
     */
    protected Component createConditionsListComponent(String wicketId) {
        CDropDownImpl<Condition> conditionsList = new CDropDownImpl<>(wicketId);
        conditionsList.setAvailableOptions(OptionsUtil.getOptions(getIconMapper(), Arrays.asList(getFilterItem().getAvailableConditions())));
        // Both accessors are overridden, so the Model's own stored object is never used.
        conditionsList.setModel(new Model<Condition>() {

            @Override
            public Condition getObject() {
                return WBaseFilterItem.this.getFilterItem().getSelectedCondition();
            }

            @Override
            public void setObject(Condition object) {
                WBaseFilterItem.this.getFilterItem().setSelectedCondition(object);
            }
        });
        // The user cannot clear the condition.
        conditionsList.setAllowedNullSelection(false);

        WSingleSelectable<Condition> conditionsListComponent = conditionsList.getWrappedComponent();
        conditionsList.setValueRenderer(new ConvertingOptionRenderer<Condition>(conditionsListComponent) {

            @Override
            public String representForDisplaying(Condition condition) {      // overridden so that specific, e.g. short representation of Condition could be returned
                String specificConditionRepresentation = WBaseFilterItem.this.getSpecificConditionRepresentation(condition);
                return (specificConditionRepresentation != null) ? specificConditionRepresentation : super.representForDisplaying(condition);
            }
        });
        return conditionsListComponent;
    }

    /**
     * Returning null keeps the default option rendering.
     */
    protected String getSpecificConditionRepresentation(Condition condition) {
        return null;
    }

    protected TranslatableLabel getFilterItemCaption() {
        // An explicit caption on the item wins over the mapper lookup by key.
        return getFilterItem().getCaption() != null
                ? getFilterItem().getCaption()
                : getCaptionMapper().getCaptionByKey(getFilterItem().getKey());
    }

    public final FI getFilterItem() {
        // Unchecked cast of the default model object, which the constructor set to the filter
        // item.
        return (FI) getDefaultModelObject();
    }

    /**
     * Returns this so calls can be chained.
     */
    public WBaseFilterItem setCaptionMapper(ICaptionMapper captionMapper) {
        this.captionMapper = captionMapper;
        return this;
    }

    public ICaptionMapper getCaptionMapper() {
        return captionMapper;
    }

}
