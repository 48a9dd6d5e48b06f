/*
 * Builds the master-data form for one template task. A single-column main container holds a
 * two-column row: a left chapter with the task's title and objective fields, then a separator and
 * an empty right chapter. Callers set the task (directly or through getControlContainer(task)),
 * and optionally a form panel and a control state, before the container is built. The fields are
 * bound to the task through property models, so edits are written into that task object.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.components.subtab;

import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.modules.meacontrolling.domain.MctMultilanguageString;
import com.dradenor.suite.modules.meacontrolling.domain.MctTemplateTask;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageField;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageFieldImpl;
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageAreaImpl;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.wicket.utils.validators.MultiLanguageStringMaximumLengthValidator;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.IValidator;

public class MctTemplateTaskMasterData extends AbstractDomainObjectSubTab<MctTemplateTask> {

    /**
     * When set, this panel is returned from getFormPanel instead of the one the base class
     * supplies.
     */
    private IDomainObjectFormPanel formPanel;
    private MctTemplateTask task;
    /**
     * Optional state applied to the whole main container once it is built; null leaves the
     * container's state as created.
     */
    CControl.ControlState containerControlState = null;

    public void setContainerControlState(CControl.ControlState containerControlState) {
        this.containerControlState = containerControlState;
    }

    public void setTask(MctTemplateTask task) {
        this.task = task;
    }

    @Override
    protected IDomainObjectFormPanel getFormPanel() {
        if (formPanel != null) {
            return formPanel;
        }

        return super.getFormPanel();
    }

    public void setFormPanel(IDomainObjectFormPanel formPanel) {
        this.formPanel = formPanel;
    }

    /**
     * The task is set before building because every field binds to it. Each call builds a fresh
     * container and replaces the previous one.
     */
    public IMControlContainer getControlContainer(MctTemplateTask task) {

        setTask(task);
        // initControlContainer
        initControlContainer();


        return getControlContainer();
    }

    protected void initControlContainer() {

        //main container
        final CMAutoControlsContainer<CMControl> controlsContainer = (CMAutoControlsContainer) new CSingleColumnLayoutImpl();
        setControlContainer((IMControlContainer) controlsContainer);

        // The task must already be set, through setTask or getControlContainer(task). With Java
        // assertions disabled, this line does not stop a null task.
        assert task != null;

        //left & right chapters
        final CMAutoControlsContainer<CMControl> generalInfoContainer = (CMAutoControlsContainer) new CDoubleColumnsLayoutImpl();
        controlsContainer.addControl(generalInfoContainer);

        final CMChapter<CMControl> leftGeneralInfoChapter = (CMChapter) new CChapterImpl();
        generalInfoContainer.addControl(leftGeneralInfoChapter);


        // Title
        final CSmartMultiLanguageField titleField = new CSmartMultiLanguageFieldImpl(MctMultilanguageString.class);
        // Reads and writes go through the task's title property; the objective area below is bound
        // the same way to objective.
        titleField.setModel(new PropertyModel(task, "title"));
        titleField.setLabelKey("formPanel.mctTemplateTask.title");
        // Caps the value at a maximum length of 1000 through the validator; the objective area
        // uses the same cap, but only the title is required.
        titleField.addValidators(new IValidator[]{new MultiLanguageStringMaximumLengthValidator(1000)});
        leftGeneralInfoChapter.addControl(titleField);
        titleField.setRequired(true);

        // problem description
        final CSmartMultiLanguageAreaImpl problemDescriptionField = new CSmartMultiLanguageAreaImpl(
                MctMultilanguageString.class);
        problemDescriptionField.setModel(new PropertyModel(task, "objective"));
        problemDescriptionField.setLabelKey("formPanel.mctTemplateTask.objective");
        problemDescriptionField.addValidators(new IValidator[]{new MultiLanguageStringMaximumLengthValidator(1000)});
        leftGeneralInfoChapter.addControl(problemDescriptionField);

        // divider
        generalInfoContainer.addControl(new CSeparatorImpl());

        // right column chapter
        final CMChapter<CMControl> rightGeneralInfoChapter = (CMChapter) new CChapterImpl();
        generalInfoContainer.addControl(rightGeneralInfoChapter);

        if (containerControlState != null) {
            controlsContainer.setControlsState(containerControlState);
        }
    }
}
