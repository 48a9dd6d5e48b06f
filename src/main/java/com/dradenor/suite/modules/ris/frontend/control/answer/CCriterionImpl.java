/*
 * Renders an answer criterion as a Dojo RIS_CRITERION widget with a caption, a result label and
 * two column chapters, each placed by role. Its state, icon class and background color are written
 * as attributes whose values are read from the fields at render time, so setters take effect on
 * the next render without a rebuild. A hidden input carries the expanded flag: it is rendered with
 * the current value, and on form submit the posted text is parsed back into expanded. This lets an
 * open or closed choice survive the round trip.
 */
package com.dradenor.suite.modules.ris.frontend.control.answer;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainerImpl;
import com.dradenor.suite.view.controls.layout.base.WControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.role.CRoleDrivenLayoutImpl;
import com.dradenor.suite.view.model.common.color.IColor;
import com.dradenor.suite.view.utils.IconsUtil;
import com.dradenor.suite.view.wicket.components.common.editable.WEditable;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.IconClassAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.NameAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.TypeAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.ValueAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.DradenorRoleAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.List;

import org.apache.wicket.Component;
import org.apache.wicket.behavior.IBehavior;
import org.apache.wicket.model.IModel;
import org.apache.wicket.util.convert.converters.BooleanConverter;

/**
 * Basic implementation for CCriterion.
 */
class CCriterionImpl extends CRoleDrivenLayoutImpl<CMCriterion.RISControlRole> implements CMCriterion {
    private boolean expanded;
    private IIcon captionIcon;
    private final CMChapter<CMControl> leftColumn;
    private final CMChapter<CMControl> rightColumn;
    private final ExpandedStateField expandedStateField;

    public CCriterionImpl() {
        super(DojoType.RIS_CRITERION.getName());

        ((WControlsContainer) (Object) getWrappedComponent())
                .add(new IBehavior[]{new BaseAttributeModifier("state", new IValueHolder<String>() {

            @Override
            public String getValue() {
                return isExpanded() ? "Open" : "Close";
            }
        })});

        ((WControlsContainer) (Object) getWrappedComponent())
                .add(new IBehavior[]{new IconClassAttributeWriter(new IValueHolder<String>() {

            @Override
            public String getValue() {
                return IconsUtil.getIconName(getCaptionIcon());
            }
        })});

        ((WControlsContainer) (Object) getWrappedComponent())
                .add(new IBehavior[]{new BaseAttributeModifier("bgColor", new IValueHolder<String>() {
           @Override
           public String getValue() {
              final IColor bgColor = getBackgroundColor();
              // With no background color, the attribute is written as VA_REMOVE instead of a color
              // value; buildOldValueControl in the answer builders sets BLUE.
              return (bgColor == null) ? "VA_REMOVE" : bgColor.getValue();
           }
        })});

        // Both columns exist from construction and are final, so the add-to-column methods never
        // see null; the left column is added before the right one.
        this.leftColumn = (CMChapter) new CChapterImpl();
        addControl(leftColumn, RISControlRole.LEFT_COLUMN);
        this.rightColumn = (CMChapter) new CChapterImpl();
        addControl(rightColumn, RISControlRole.RIGHT_COLUMN);

        // This field is not added through addControl; the wrapped container inserts it when
        // rendering, after construction, so assigning it last is enough.
        this.expandedStateField = new ExpandedStateField("control");
    }

    @Override
    protected WControlsContainer<CMControl> createWrappedComponent(String wicketId) {
        return new WControlsContainer<CMControl>(wicketId,
                (IModel) new CAutoControlsContainerImpl.ControlsContainerModel(this)) {

            @Override
            protected List<Component> getComponentsForRendering() {
                // Index 0 puts the hidden input before all other children, so the list returned by
                // the superclass must accept insertion.
                final List<Component> components = super.getComponentsForRendering();
                components.add(0, expandedStateField);
                return components;
            }
        };
    }

    @Override
    protected String getLabelAttributeName() {
        // The criterion label set by AnswerControlBuilder is written to the widget's caption
        // attribute.
        return "caption";
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public CMCriterion setExpanded(boolean expanded) {
        // Only changes the flag; the new state shows through the state attribute and the hidden
        // input on the next render.
        this.expanded = expanded;
        return this;
    }

    protected final CMChapter<CMControl> getLeftColumn() {
        return leftColumn;
    }

    protected final CMChapter<CMControl> getRightColumn() {
        return rightColumn;
    }

    @Override
    public CMCriterion setCaptionIcon(IIcon captionIcon) {
        this.captionIcon = captionIcon;
        return this;
    }

    @Override
    public IIcon getCaptionIcon() {
        return captionIcon;
    }

    @Override
    public CMCriterion setResultLabelControl(CText resultLabel) {
        // The result label goes into neither column; it gets its own RESULT_LABEL role in the
        // layout.
        addControl((CMControl) resultLabel, RISControlRole.RESULT_LABEL);
        return this;
    }

    @Override
    public CMCriterion addControlToLeftColumn(CMControl control) {
        getLeftColumn().addControl(control);
        return this;
    }

    @Override
    public CMCriterion addControlToRightColumn(CMControl control) {
        getRightColumn().addControl(control);
        return this;
    }

    /**
     * Hidden input carrying the expanded state between client and server.
     */
    protected class ExpandedStateField extends WEditable {

        /**
         * Hidden input whose name comes from getInputName, so the posted value is read back by
         * this same component.
         */
        public ExpandedStateField(String wicketId) {
            super(wicketId);

            setTagName("input");
            add(new IBehavior[]{new TypeAttributeWriter("hidden")});
            add(new IBehavior[]{new NameAttributeWriter(new IValueHolder<String>() {

                @Override
                public String getValue() {
                    return getInputName();
                }
            })});
            add(new IBehavior[]{new ValueAttributeWriter(new IValueHolder<Boolean>() {

                @Override
                public Boolean getValue() {
                    return isExpanded();
                }
            })});

            add(new IBehavior[]{new DradenorRoleAttributeWriter("expandostate")});
        }

        @Override
        public void onFormSubmitted() {
            super.onFormSubmitted();

            // Parses the posted text with BooleanConverter in the component's locale and stores it
            // through the outer criterion's setExpanded. Example: a posted true sets expanded to
            // true, and the next render writes state Open.
            setExpanded((Boolean) BooleanConverter.INSTANCE.convertToObject(getInput(), getLocale()));
        }
    }
}
