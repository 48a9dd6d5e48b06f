/*
 * Single-column EVA criterion laid out like the standard one but with extensible chapters for
 * descriptions and data, bound to the EVA_CRITERION_SINGLE_COLUMN dojo type. Every description,
 * comment and data control, including those the base class routes through addDataControl, passes
 * through applyWideMode before being added, so apart from sliders all of them carry
 * controlView="WIDE". The description chapter is registered under DESCRIPTION before the data
 * chapter under COMMENT.
 */
package com.dradenor.suite.modules.rating.frontend.controls.criterion;

import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.slider.CSliderImpl;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;

public class CEVACriterionSingleColumnImpl
        extends CEVACriterionBase {

    private final CMChapter<CMControl> descriptionsContainer
            = (CMChapter) new CExtensibleControlsChapterImpl();
    private final CMChapter<CMControl> dataControlsContainer;
    private CTextArea commentControl;

    public CEVACriterionSingleColumnImpl(final String wicketId) {
        super(wicketId, DojoType.EVA_CRITERION_SINGLE_COLUMN.getName());

        addControl(getDescriptionsContainer(), EVAControlRole.DESCRIPTION);

        // Assigned in the constructor body, so it stays null until then, as in the standard
        // criterion.
        this.dataControlsContainer = (CMChapter) new CExtensibleControlsChapterImpl();
        addControl(getDataControlsContainer(), EVAControlRole.COMMENT);
    }

    public CEVACriterionSingleColumnImpl() {
        this("control");
    }

    @Override
    public CMEVACriterion addDescriptionControl(final CText description) {
        // Wide mode is applied before the control joins the chapter, so the rendering behavior is
        // already in place when the chapter takes it.
        applyWideMode((CMControl) description);
        getDescriptionsContainer().addControl((CMControl) description);
        return this;
    }

    @Override
    public CMEVACriterion setCommentControl(final CTextArea comment) {
        // As with data controls, the comment area is made wide, added to the data chapter and kept
        // for the getter.
        applyWideMode(comment);
        getDataControlsContainer().addControl(comment);
        commentControl = comment;
        return this;
    }

    @Override
    public CTextArea getCommentControl() {
        return commentControl;
    }

    @Override
    public CMEVACriterion addDataControl(final CMControl data) {
        applyWideMode(data);
        getDataControlsContainer().addControl(data);
        return this;
    }

    @Override
    public CMEVACriterion addDataControl(final CMControl data, CMChapter.ControlViewMode viewMode) {
        // The view-mode overload still applies wide mode; the passed viewMode goes only to the
        // chapter.
        applyWideMode(data);
        getDataControlsContainer().addControl(data, viewMode);
        return this;
    }
    
    // sliders keep their own layout; everything else is rendered in wide view
    protected void applyWideMode(final CMControl control) {
        // The check is on CSliderImpl, so a slider type that does not extend it is made wide.
        if (!(control instanceof CSliderImpl)) {
            ControlUtility.addRenderingBehavior(control,
                new BaseAttributeModifier("controlView", "WIDE"));
        }
    }

    protected final CMChapter<CMControl> getDescriptionsContainer() {
        return descriptionsContainer;
    }

    protected final CMChapter<CMControl> getDataControlsContainer() {
        return dataControlsContainer;
    }

}
