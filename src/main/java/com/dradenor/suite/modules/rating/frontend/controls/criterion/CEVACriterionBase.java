/*
 * Shared base for EVA criterion nodes (chapter, criterion or scorecard) built on a role-driven
 * layout: each child control is registered under an EVAControlRole, and per-node flags are stored
 * in fields. The constructor attaches attribute modifiers whose value holders read those fields
 * through the getters, so setters called later still shape the rendered attributes. A hidden input
 * renders the expanded state and writes it back on form submit, which keeps expand/collapse state
 * across requests. Subclasses supply addDataControl and related methods, which decide which
 * container receives data controls such as the N/A and overwrite check boxes.
 */
package com.dradenor.suite.modules.rating.frontend.controls.criterion;

import com.dradenor.suite.modules.rating.frontend.controls.combo.container.CMEVACombosContainer;
import com.dradenor.suite.modules.rating.frontend.model.icon.EVAIcon;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.label.CLabel;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainerImpl;
import com.dradenor.suite.view.controls.layout.base.WControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CWideChapterImpl;
import com.dradenor.suite.view.controls.layout.multicolumn.CMMultiColumnLayout;
import com.dradenor.suite.view.controls.layout.multicolumn.CMultiColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.role.CRoleDrivenLayoutImpl;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.model.common.icon.SpecialIcon;
import com.dradenor.suite.view.utils.IconsUtil;
import com.dradenor.suite.view.wicket.components.common.editable.WEditable;
import com.dradenor.suite.view.wicket.dojo.attribute.IconClassAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.NameAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.TypeAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.ValueAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.DradenorRoleAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.List;

import org.apache.wicket.Component;
import org.apache.wicket.model.IModel;
import org.apache.wicket.util.convert.converters.BooleanConverter;

public abstract class CEVACriterionBase
        extends CRoleDrivenLayoutImpl<CMEVACriterion.EVAControlRole>
        implements
        CMEVACriterion {

    /**
     * Defaults to UNKNOWN, which makes the evaType holder return its default branch and disables
     * label highlighting.
     */
    private Type type = Type.UNKNOWN;
    private boolean expanded;
    private EVAIcon fulfillmentIcon;
    private boolean isCommentExist;
    private boolean attachmentExist;
    private boolean isDependencyHolder;

    /**
     * Created with the wicket id "control" and inserted at the front of the wrapped container's
     * render list, not registered under a role.
     */
    private final ExpandedStateField expandedStateField = new ExpandedStateField("control");
    private CText weightControl;
    private CLabel mainLabel;
    private CMControl secondaryLabel;

    private CMEVACriterion parentCMEVACriterion;
    private CCheckBox overwriteCheckBox;

    private CTextArea manualReasonTextField;

    /**
     * Stays null until setShownColumnsAmount is called; the multi-column layout reads it from here
     * on each query.
     */
    private Integer shownColumnsAmount;
    private CMMultiColumnLayout multiColumnLayout;

    public CEVACriterionBase(final String wicketId, final String dojoType) {
        super(wicketId, dojoType);

        // Collapsed nodes give "Close"; expanded nodes, including every scorecard since isExpanded
        // is forced true for them, give the marker "VA_REMOVE".
        getWrappedComponent().add(new BaseAttributeModifier("state", new IValueHolder<String>() {

            @Override
            public String getValue() {
                return isExpanded() ? "VA_REMOVE" : "Close";
            }

        }));

        // Maps the node kind to a lowercase name; UNKNOWN and any other value fall to the
        // "VA_REMOVE" marker.
        getWrappedComponent().add(new BaseAttributeModifier("evaType", new IValueHolder<String>() {

            @Override
            public String getValue() {
                switch (getType()) {
                    case CHAPTER:
                        return "chapter";
                    case CRITERION:
                        return "criterion";
                    case SCORECARD:
                        return "scorecard";
                    default:
                        return "VA_REMOVE";
                }
            }

        }));

        getWrappedComponent().add(new IconClassAttributeWriter(new IValueHolder<String>() {

            @Override
            public String getValue() {
                return IconsUtil.getIconName(getFulfillmentIcon());
            }

        }));

        // The three flag attributes (commentExists, attachmentExists, dependency) each pass their
        // holder through removeAttributeIfFalseAdapter, so a false flag is handled by that adapter
        // rather than written as the text false.
        getWrappedComponent()
                .add(new BaseAttributeModifier("commentExists", BaseAttributeModifier.removeAttributeIfFalseAdapter(new IValueHolder<Boolean>() {

                    @Override
                    public Boolean getValue() {
                        return isCommentExist();
                    }

                })));

        getWrappedComponent()
                .add(new BaseAttributeModifier("attachmentExists", BaseAttributeModifier.removeAttributeIfFalseAdapter(new IValueHolder<Boolean>() {

                    @Override
                    public Boolean getValue() {
                        return isAttachmentExist();
                    }

                })));
        
        getWrappedComponent()
                .add(new BaseAttributeModifier("dependency", BaseAttributeModifier.removeAttributeIfFalseAdapter(new IValueHolder<Boolean>() {

                    @Override
                    public Boolean getValue() {
                        return isDependencyHolder();
                    }

                })));

    }

    @Override
    protected WControlsContainer<CMControl> createWrappedComponent(final String wicketId) {

        // The shared ControlsContainerModel wraps this criterion and is cast to a raw IModel to
        // fit the container's generic type; expandedStateField is read only when rendering, not
        // when the container is built.
        return new WControlsContainer<CMControl>(wicketId, (IModel) new CAutoControlsContainerImpl.ControlsContainerModel(this)) {

            @Override
            protected List<Component> getComponentsForRendering() {

                final List<Component> components = super.getComponentsForRendering();

                // the hidden expanded-state input is rendered first
                components.add(0, expandedStateField);

                return components;

            }

        };

    }

    @Override
    protected String getLabelAttributeName() {
        return "caption";
    }

    @Override
    protected boolean shouldHighlightLabel() {
        // Only CRITERION nodes can be highlighted: for example an invalid CHAPTER returns false,
        // while an invalid CRITERION returns true even if the superclass would not highlight.
        if (Type.CRITERION.equals(getType()) && (super.shouldHighlightLabel() || !isValid())) {
            return true;
        }
        return false;
    }

    @Override
    public CMEVACriterion setExpanded(boolean expanded) {
        this.expanded = expanded;

        return this;
    }

    @Override
    public CMEVACriterion setWeightControl(CText weight) {
        // getIcon is called without a null check, so weight must not be null; a weight with no
        // icon gets the CHAPTER icon, while an existing icon is kept.
        if (weight.getIcon() == null) {
            weight.setIcon(SpecialIcon.CHAPTER);
        }

        this.weightControl = weight;
        addControl((CMControl) weight, EVAControlRole.WEIGHT);
        return this;
    }

    @Override
    public CMEVACriterion setMainLabelControl(CLabel mainLabel) {
        this.mainLabel = mainLabel;
        addControl((CMControl) mainLabel, EVAControlRole.MAIN_LABEL);
        return this;
    }

    @Override
    public CMEVACriterion setSecondaryLabelControl(CMControl secondaryLabel) {
        this.secondaryLabel = secondaryLabel;
        addControl(secondaryLabel, EVAControlRole.SECONDARY_LABEL);
        return this;
    }
    
    @Override
    public CMEVACriterion setNAControl(CCheckBox na) {
        // The N/A box is not kept in a field and has no getter; it goes through addDataControl, so
        // the subclass chooses its container.
        addDataControl((CMControl) na);
        
        return this;
    }

    @Override
    public CMEVACriterion addEVACriterionControl(CMEVACriterion evaCriterion) {
        addControl(evaCriterion, EVAControlRole.EVA_CRITERION);

        return this;
    }

    @Override
    public CCheckBox getHftOverwriteCheckBoxControl() {
        return overwriteCheckBox;
    }

    @Override
    public CMEVACriterion setHftOverwriteCheckBoxControl(CCheckBox overwriteCheckBoxControl) {
        // Kept for the getter and also placed among the data controls via the subclass's
        // addDataControl.
        overwriteCheckBox = overwriteCheckBoxControl;
        addDataControl((CMControl) overwriteCheckBoxControl);

        return this;
    }

    @Override
    public CTextArea getHftManualReasonTextField() {
        return manualReasonTextField;
    }

    /**
     * Returns void, so unlike the other setters it cannot be chained.
     */
    @Override
    public void setHftManualReasonTextField(CTextArea manualReasonTextField) {
        this.manualReasonTextField = manualReasonTextField;
        addDataControl(manualReasonTextField);
    }

    @Override
    public CMEVACriterion addEVACriterionControls(List<CMEVACriterion> evaCriterions) {
        // A null list is ignored; each element is added in list order under EVA_CRITERION, and the
        // children's parent reference is not set here.
        if (evaCriterions != null) {
            for (CMEVACriterion evaCriterion : evaCriterions) {
                addEVACriterionControl(evaCriterion);
            }

            return this;
        }

        return this;
    }

    @Override
    public CMEVACriterion setKOControl(CText ko) {
        // Null is tolerated for the icon defaulting (STOP), but the value is still passed to
        // addControl under the KO role.
        if (ko != null && ko.getIcon() == null) {
            ko.setIcon(SpecialIcon.STOP);
        }

        addControl((CMControl) ko, EVAControlRole.KO);

        return this;
    }

    @Override
    public CMEVACriterion addEVACombosContainer(CMEVACombosContainer evaCombosContainer) {
        addControl(evaCombosContainer, EVAControlRole.EVA_COMBO);

        return this;
    }

    @Override
    public CMEVACriterion setType(Type type) {
        this.type = type;

        return this;
    }

    @Override
    public CMEVACriterion setFulfillmentIcon(EVAIcon fulfillmentIcon) {
        this.fulfillmentIcon = fulfillmentIcon;

        return this;
    }

    @Override
    public CMEVACriterion setCommentExist(boolean isCommentExist) {
        this.isCommentExist = isCommentExist;

        return this;
    }

    @Override
    public CMEVACriterion setAttachmentExist(boolean attachmentExists) {
        attachmentExist = attachmentExists;

        return this;
    }

    @Override
    public boolean isExpanded() {
        // scorecards are always shown expanded
        if (Type.SCORECARD.equals(getType()) || expanded) {
            return true;
        }

        return false;
    }

    @Override
    public EVAIcon getFulfillmentIcon() {
        return fulfillmentIcon;
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public boolean isCommentExist() {
        return isCommentExist;
    }

    @Override
    public boolean isAttachmentExist() {
        return attachmentExist;
    }

    @Override
    public boolean isDependencyHolder() {
        return isDependencyHolder;
    }
    
    @Override
    public CMEVACriterion setDependencyHolder(boolean isDependencyHolder) {
        this.isDependencyHolder = isDependencyHolder;
        
        return this;
    }

    /**
     * Inner class so its value and submit handlers reach the enclosing criterion's isExpanded and
     * setExpanded; it renders as an input tag with type hidden, its own input name and the role
     * evastateholder.
     */
    protected class ExpandedStateField extends WEditable {

        public ExpandedStateField(String wicketId) {
            super(wicketId);

            setTagName("input");
            add(new TypeAttributeWriter("hidden"));
            add(new NameAttributeWriter(new IValueHolder<String>() {

                @Override
                public String getValue() {
                    return getInputName();
                }

            }));
            add(new ValueAttributeWriter(new IValueHolder<Boolean>() {

                @Override
                public Boolean getValue() {
                    return isExpanded();
                }

            }));
            add(new DradenorRoleAttributeWriter("evastateholder"));
        }

        @Override
        public void onFormSubmitted() {
            super.onFormSubmitted();

            // The converted value is cast to Boolean and unboxed into setExpanded's boolean
            // parameter, so the submitted input must convert to a non-null Boolean.
            setExpanded((Boolean) BooleanConverter.INSTANCE.convertToObject(getInput(), getLocale()));
        }

    }

    @Override
    public CText getWeightControl() {
        return weightControl;
    }

    @Override
    public CLabel getMainLabel() {
        return mainLabel;
    }
    
    @Override
    public CMEVACriterion getParentCMEVACriterion() {
        return parentCMEVACriterion;
    }

    @Override
    public void setParentCMEVACriterion(CMEVACriterion parentCMEVACriterion) {
        this.parentCMEVACriterion = parentCMEVACriterion;
    }

    @Override
    public CMControl getSecondaryLabel() {
        return secondaryLabel;
    }
    
    @Override
    public CMEVACriterion addDataColumn(CWideChapterImpl column) {
        // The multi-column layout is created lazily on the first column and registered once under
        // the COMMENT role, a role subclasses also use for their data container; later columns are
        // appended to the same layout.
        if (multiColumnLayout == null) {
            multiColumnLayout = new CMultiColumnLayoutImpl() {
                @Override
                public Integer getShownColumnsAmount() {
                    // Delegates to this criterion on every call, so changing shownColumnsAmount
                    // after columns were added still changes how many are shown.
                    return CEVACriterionBase.this.getShownColumnsAmount();
                }

            };

            addControl((CMControl) multiColumnLayout, EVAControlRole.COMMENT);
        }

        multiColumnLayout.addControl(column);

        return this;
    }
    
    

    @Override
    public CMEVACriterion setShownColumnsAmount(Integer shownColumnsAmount) {
        this.shownColumnsAmount = shownColumnsAmount;
        
        return this;
    }

    @Override
    public Integer getShownColumnsAmount() {
        return shownColumnsAmount;
    }
    
    
}
