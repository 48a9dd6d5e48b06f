/*
 * Standard EVA criterion that registers two plain chapters in its constructor, one for
 * descriptions under the DESCRIPTION role and one for comment and data controls under the COMMENT
 * role, in that order. The base class's N/A, overwrite and manual-reason setters route through
 * addDataControl, so all those controls land in the data chapter beside the comment.
 */
package com.dradenor.suite.modules.rating.frontend.controls.criterion;

import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.wicket.dojo.DojoType;

public class CEVACriterionImpl
        extends CEVACriterionBase {

    /**
     * Initialized when this class's fields are set up, after the base constructor has run.
     */
    private final CMChapter<CMControl> descriptionsContainer
            = (CMChapter) new CChapterImpl();
    private final CMChapter<CMControl> dataControlsContainer;
    private CTextArea commentControl;

    public CEVACriterionImpl(final String wicketId) {
        super(wicketId, DojoType.EVA_CRITERION.getName());

        addControl(getDescriptionsContainer(), EVAControlRole.DESCRIPTION);

        // Assigned only here, so the data chapter is null until this constructor body runs and
        // addDataControl must not be reached before then.
        this.dataControlsContainer = (CMChapter) new CChapterImpl();
        addControl(dataControlsContainer, EVAControlRole.COMMENT);
    }

    public CEVACriterionImpl() {
        this("control");
    }

    @Override
    public CMEVACriterion addDescriptionControl(final CText description) {
        getDescriptionsContainer().addControl((CMControl) description);
        return this;
    }

    @Override
    public CMEVACriterion setCommentControl(final CTextArea comment) {
        // The comment area is placed in the data chapter and also kept for getCommentControl;
        // calling this again adds a second area to the chapter.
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
        getDataControlsContainer().addControl(data);
        return this;
    }
    
    @Override
    public CMEVACriterion addDataControl(final CMControl data, CMChapter.ControlViewMode viewMode) {
        getDataControlsContainer().addControl(data, viewMode);
        return this;
    }

    protected final CMChapter<CMControl> getDescriptionsContainer() {
        return descriptionsContainer;
    }

    protected final CMChapter<CMControl> getDataControlsContainer() {
        return dataControlsContainer;
    }

}
