/*
 * Implements the EVA combo field: a role-driven layout whose wrapped component carries client
 * attributes derived from two flags, expanded and commentExist. The constructor registers those
 * attributes through value holders so they read the flags at render time, then adds one chapter
 * that receives every data control. Labels are placed under their roles, and each setter returns
 * this for chaining.
 */
package com.dradenor.suite.modules.rating.frontend.controls.combo;

import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.label.CLabel;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.role.CRoleDrivenLayoutImpl;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

public class CEVAComboImpl extends CRoleDrivenLayoutImpl<CMEVACombo.EVAComboRole> implements CMEVACombo {

    /**
     * Expanded means display whole content(labels,comment,evaluator).
     */
    private boolean expanded;

    private boolean commentExist;

    private final CMChapter<CMControl> dataControlsContainer;

    public CEVAComboImpl(String wicketId) {
        super(wicketId, DojoType.EVA_COMBO_FIELD.getName());

        // Expanded renders the state attribute as VA_REMOVE and collapsed as Close; because the
        // holder is read lazily, a later setExpanded call still takes effect.
        getWrappedComponent().add(new BaseAttributeModifier("state", new IValueHolder<String>() {
            @Override
            public String getValue() {
                return isExpanded() ? "VA_REMOVE" : "Close";
            }
        }));

        // The adapter lets the false case of the comment flag govern removal of the attribute
        // rather than writing a value.
        getWrappedComponent().add(new BaseAttributeModifier("commentExists", BaseAttributeModifier.removeAttributeIfFalseAdapter(new IValueHolder<Boolean>() {
            @Override
            public Boolean getValue() {
                return isCommentExist();
            }
        })));

        // The chapter is created once and added as a plain control, so addDataControl places data
        // controls inside it rather than directly in the layout.
        dataControlsContainer = (CMChapter) new CChapterImpl();
        addControl(dataControlsContainer);
    }

    public CEVAComboImpl() {
        // Falls back to the wicket id control.
        this("control");
    }

    @Override
    public CMEVACombo setExpanded(boolean expanded) {
        this.expanded = expanded;
        return this;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public CMEVACombo setMainLabelControl(CLabel mainLabel) {
        // The label is cast to CMControl, so it must implement that interface or a
        // ClassCastException follows.
        addControl((CMControl) mainLabel, EVAComboRole.MAIN_LABEL);
        return this;
    }

    @Override
    public CMEVACombo setSecondaryLabelControl(CMControl secondaryLabel) {
        addControl(secondaryLabel, EVAComboRole.SECONDARY_LABEL);
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public CMEVACombo addDataControl(CMControl data) {
        getDataControlsContainer().addControl(data);
        return this;
    }

    @Override
    public CMEVACombo setCommentExist(boolean commentExists) {
        this.commentExist = commentExists;
        return this;
    }

    @Override
    public boolean isCommentExist() {
        return commentExist;
    }


    /**
     * Being final, subclasses can reach the container but cannot change how it is returned.
     */
    protected final CMChapter<CMControl> getDataControlsContainer() {
        return dataControlsContainer;
    }
}
