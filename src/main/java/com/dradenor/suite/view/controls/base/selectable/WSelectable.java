/*
 * Renders a select-style form component whose option tags come from an option-list model. A
 * ListView creates one option component per option and writes its list index as the value,
 * together with selected, icon class and disabled attributes. Subclasses decide selection by index
 * through isSelected, and submitted index strings are turned back into values through
 * getValueByIndex. When the forced-unselected holder reports true, the option list reads as empty.
 * In tree mode each option also gets a parent attribute holding its parent's index, found in an
 * index map filled during rendering.
 */
package com.dradenor.suite.view.controls.base.selectable;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.view.controls.base.checkable.WCheckable;
import com.dradenor.suite.view.controls.base.selectable.option.IOption;
import com.dradenor.suite.view.controls.base.selectable.renderer.ConvertingOptionRenderer;
import com.dradenor.suite.view.controls.base.selectable.renderer.IOptionRenderer;
import com.dradenor.suite.view.model.common.icon.Icon;
import com.dradenor.suite.view.wicket.behavior.tag.listener.ComponentTagListener;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.components.common.hidden.WReadonlyHiddenInput;
import com.dradenor.suite.view.wicket.dojo.attribute.DisabledAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.IconClassAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.ValueAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.models.ListModel;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.wicket.Component;
import org.apache.wicket.markup.ComponentTag;
import org.apache.wicket.markup.MarkupStream;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.model.IModel;
import org.apache.wicket.util.value.IValueMap;

public abstract class WSelectable<MO, SV> extends WCheckable<MO> {
    private static final String MARKUP_OPTIONS_ID = "options";
    private static final String MARKUP_OPTION_ID = "option";

    /**
     * Read on every render; when true, option indexes are recorded and the parent attribute is
     * written.
     */
    private boolean treeMode;

    protected class OptionsContainer extends ListView<IOption<SV>> {
        /**
         * Maps each item's option model to its list index for the current render only, so an index
         * left over from an earlier render never becomes a parent index.
         */
        private final Map<IModel<IOption<SV>>, Integer> indexes = Maps.newHashMap();

        public OptionsContainer(String wicketId, IModel<List<IOption<SV>>> model) {
            super(wicketId, model);
        }

        @Override
        protected void onBeforeRender() {
            // Cleared before super.onBeforeRender, where the ListView populates its items and so
            // refills the map.
            indexes.clear();
            super.onBeforeRender();
        }

        @Override
        protected void populateItem(ListItem<IOption<SV>> optionItem) {
            final IModel<IOption<SV>> optionModel = optionItem.getModel();
            final int valueIndex = optionItem.getIndex();

            if (isTreeMode()) {
                indexes.put(optionModel, valueIndex);
            }

            final WComponent<IOption<SV>> wOption = createOptionComponent(MARKUP_OPTION_ID, optionModel, valueIndex);
            // The parent index is looked up when the tag is written, after every item has been
            // populated, so a parent listed after its child is still found.
            wOption.add(new BaseAttributeModifier<Integer>("parent", new IValueHolder<Integer>() {
                @Override
                public Integer getValue() {
                    return getParentIndex(optionModel.getObject());
                }
            }) {
                @Override
                public boolean isEnabled(Component component) {
                    return isTreeMode();
                }
            });

            // Only the option component's own tag is emitted, not markup of the list item.
            optionItem.setRenderBodyOnly(true);
            optionItem.add(wOption);
        }

        /**
         * Returns null for a root option or when the parent is not among the rendered options,
         * e.g. with A at index 0 and B whose parent is A, B gets 0.
         */
        protected Integer getParentIndex(final IOption<SV> option) {
            final IOption<SV> parent = option.getParent();
            if (parent == null) {
                return null;
            }

            // Searches the keys by option equality because the map is keyed by models; if several
            // models hold equal options, map iteration order decides which index wins.
            Optional<IModel<IOption<SV>>> parentModel = Iterables.tryFind(indexes.keySet(), new Predicate<IModel<IOption<SV>>>() {
                @Override
                public boolean apply(IModel<IOption<SV>> option) {
                    return parent.equals(option.getObject());
                }
            });

            if (parentModel.isPresent()) {
                return indexes.get(parentModel.get());
            } else {
                Log.getLogger(this.getClass()).warn("Could not find an index of the option's parent");
                return null;
            }
        }

        @Override
        protected void onAfterRender() {
            super.onAfterRender();
            // Clearing after rendering drops this render's models from the map.
            indexes.clear();
        }
    }

    /**
     * An option tag whose value attribute is its position in the list, not its value; isSelected
     * receives that same index, and getValueByIndex turns it back into a value.
     */
    public class WOption extends WComponent<IOption<SV>> {
        public WOption(String wicketId, IModel<IOption<SV>> model, final int index) {
            super(wicketId);
            setDefaultModel(model);

            // The selected attribute is dropped instead of written as false, and forced
            // unselection overrides whatever isSelected returns.
            add(new BaseAttributeModifier(getSelectedAttributeName(), BaseAttributeModifier
                    .removeAttributeIfFalseAdapter(new IValueHolder<Boolean>() {
                        @Override
                        public Boolean getValue() {
                            return (!isForciblyUnselected() && isSelected(index)) ? true : false;
                        }
                    })));
            add(new ValueAttributeWriter(index));
            add(new IconClassAttributeWriter(new IValueHolder<String>() {
                @Override
                public String getValue() {
                    // Icon and disabled flag are read from the current option when the tag is
                    // rendered.
                    Icon icon = getOption().getIcon();
                    return icon != null ? icon.getStyle() : null;
                }
            }));
            add(new DisabledAttributeWriter(new IValueHolder<Boolean>() {
                @Override
                public Boolean getValue() {
                    return getOption().isDisabled();
                }
            }));
        }

        @Override
        protected void onComponentTagBody(MarkupStream markupStream, ComponentTag openTag) {
            // The markup body is replaced with the option's display text.
            replaceComponentTagBody(markupStream, openTag, getOptionBodyText());
        }

        protected String getOptionBodyText() {
            return getOptionText();
        }

        protected String getSelectedAttributeName() {
            return "selected";
        }

        @SuppressWarnings("unchecked")
        public final IOption<SV> getOption() {
            return (IOption<SV>) getDefaultModelObject();
        }

        public final String getOptionText() {
            // The renderer turns the value into display text, and markup characters in that text
            // are escaped before it becomes the tag body.
            return WicketUtility.replaceEscapeMarkupCharacters(getOptionRenderer().getDisplayingRepresentation(getOption().getValue()));
        }
    }

    private IModel<List<IOption<SV>>> availableValuesModel;
    private IOptionRenderer<SV> optionRenderer;
    private IValueHolder<Boolean> forciblyUnselectedHolder;

    protected WSelectable(String wicketId, boolean supportsMultipleSelection) {
        super(wicketId, true);

        setTagName("select");

        // Starts with an empty list, so the options container never sees a null model before a
        // real one is set.
        setAvailableValuesModel(new ListModel<IOption<SV>>(new ArrayList<IOption<SV>>(0)));
        setOptionRenderer(new ConvertingOptionRenderer<SV>(this));

        add(new BaseAttributeModifier("multiple", supportsMultipleSelection));

        // a hidden input carrying the control's name and value when it isn't rendered as a select tag
        final WReadonlyHiddenInput reservedValueHolder = new WReadonlyHiddenInput("reservedValueHolder", false) {
            @Override
            public boolean isVisible() {
                // Checked on each render, so the hidden input follows a tag-name change made after
                // construction.
                return !"select".equals(WSelectable.this.getTagName());
            }
        };
        add(reservedValueHolder);

        // The container reads through getAvailableValues rather than the stored model, so forced
        // unselection or a null list renders zero options.
        add(createOptionsContainer(MARKUP_OPTIONS_ID, new ListModel<IOption<SV>>() {
            @Override
            public List<IOption<SV>> getObject() {
                return getAvailableValues();
            }
        }));

        // Each time the select tag is rendered, its final name and value attributes are copied
        // onto the hidden input so both carry the same data.
        addComponentTagListener(new ComponentTagListener() {
            @Override
            public void onComponentTag(Component component, ComponentTag tag) {
                IValueMap attributes = tag.getAttributes();
                reservedValueHolder.setName(attributes.getString("name"));
                reservedValueHolder.setValue(attributes.getString("value"));
            }
        });
    }

    /**
     * Receives the option's list index, the same number written to its value attribute.
     */
    protected abstract boolean isSelected(int index);

    protected ListView<IOption<SV>> createOptionsContainer(String wicketId, IModel<List<IOption<SV>>> model) {
        return new OptionsContainer(wicketId, model);
    }

    protected WComponent<IOption<SV>> createOptionComponent(String wicketId, IModel<IOption<SV>> model, int index) {
        return new WOption(wicketId, model, index);
    }

    @Override
    public boolean isChangedByUser() {
        String userInput = getUserInput();
        String modelValue = getModelValue();

        // A null input counts as a change only when the model has a value; otherwise the strings
        // are compared, e.g. input "2" against model value "1" is a change.
        if (userInput == null) {
            return (modelValue != null) ? true : false;
        }
        return !userInput.equals(modelValue);
    }

    public boolean isForciblyUnselected() {
        // Without a holder, the component is never forcibly unselected.
        return (forciblyUnselectedHolder == null) ? false : forciblyUnselectedHolder.getValue();
    }

    public WSelectable<MO, SV> setForciblyUnselected(IValueHolder<Boolean> forciblyUnselectedHolder) {
        this.forciblyUnselectedHolder = forciblyUnselectedHolder;
        return this;
    }

    protected List<IOption<SV>> getAvailableValues() {
        final List<IOption<SV>> availableValuesModelObject = getAvailableValuesModel().getObject();
        // Forced unselection and a null list both give a new empty list, so callers can iterate
        // without null checks.
        return !isForciblyUnselected() && (availableValuesModelObject != null) ? availableValuesModelObject : new ArrayList<IOption<SV>>(0);
    }

    public WSelectable<MO, SV> setAvailableValuesModel(IModel<List<IOption<SV>>> availableValuesModel) {
        this.availableValuesModel = availableValuesModel;
        // Pending input is cleared because its indexes point into the old option list.
        clearInput();
        return this;
    }

    public IModel<List<IOption<SV>>> getAvailableValuesModel() {
        return availableValuesModel;
    }

    public IOptionRenderer<SV> getOptionRenderer() {
        return optionRenderer;
    }

    public WSelectable<MO, SV> setOptionRenderer(IOptionRenderer<SV> optionRenderer) {
        this.optionRenderer = optionRenderer;
        return this;
    }

    /**
     * Returns the first index whose value equals the given one, with null matching a null value,
     * or null if none does, e.g. [a, null, b] gives 1 for null and 2 for b.
     */
    protected Integer getValueIndex(SV value) {
        List<IOption<SV>> availableOptions = getAvailableValues();
        for (int i = 0; i < availableOptions.size(); i++) {
            SV optionValue = availableOptions.get(i).getValue();
            if (optionValue == null) {
                if (value == null) {
                    return i;
                }
            } else if (optionValue.equals(value)) {
                return i;
            }
        }
        return null;
    }

    /**
     * The index must lie within the current available list, otherwise List.get throws; under
     * forced unselection every index is out of range.
     */
    protected final SV getValueByIndex(int index) {
        return getAvailableValues().get(index).getValue();
    }

    protected final SV getValueByIndex(String index) {
        // Parses the submitted index string, so a non-numeric string throws NumberFormatException.
        return getValueByIndex(Integer.parseInt(index));
    }

    public void setTreeMode(boolean treeMode) {
        this.treeMode = treeMode;
    }

    public boolean isTreeMode() {
        return treeMode;
    }

}
