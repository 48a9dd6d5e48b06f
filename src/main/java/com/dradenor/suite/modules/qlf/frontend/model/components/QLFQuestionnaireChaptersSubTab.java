/*
 * Shows a questionnaire's top-level chapter references as segments inside a combo container, and
 * lets the user add chapters, question references and style elements through modal panels.
 * initControlContainer creates the container and then calls initControls. initControls builds a
 * segment container for the current object, maps the EDIT box mode to the DESIGN layout, builds
 * the chapter subsegments and gives each one its add-question and add-style-element commands.
 * Before a save, chapter parents and positions are taken from the segment container and written
 * into the questionnaire. updateSubTab throws away all controls and rebuilds them from the object.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.components.subtab.BaseHistorizableObjectBox;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IDependency;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFChapterReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.guielements.BaseGUIElement;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IAbstractQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IChapterReference;
import com.dradenor.suite.modules.qlf.frontend.controls.layout.combo.CQLFComboContainerImpl;
import com.dradenor.suite.modules.qlf.frontend.model.commands.SaveChapterReferenceCommand;
import com.dradenor.suite.modules.qlf.frontend.model.commands.SaveReferenceCommand;
import com.dradenor.suite.modules.qlf.frontend.model.commands.SaveStyleElementCommand;
import com.dradenor.suite.modules.qlf.frontend.model.controls.builders.QLFAnswerSheetControlsBuilder;
import com.dradenor.suite.modules.qlf.frontend.model.controls.segments.QLFChapterSubsegment;
import com.dradenor.suite.modules.qlf.frontend.model.controls.segments.QLFQuestionnaireSegmentContainer;
import com.dradenor.suite.modules.qlf.frontend.model.controls.segments.QLFSegmentContainerUtility;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.modalpanel.QLFChapterReferenceModalPanel;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.modalpanel.QLFQuestionReferenceModalPanel;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.modalpanel.QLFStyleElementsModalPanel;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.drag.evaluator.MappingLayoutModeEvaluator;
import com.dradenor.suite.view.controls.subsegment.CSubsegment;
import com.dradenor.suite.view.controls.subsegment.CSubsegmentImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.common.mode.LayoutMode;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AddToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.notification.NotificationDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

public class QLFQuestionnaireChaptersSubTab extends BaseHistorizableObjectBox<QLFQuestionnaire> {

    /**
     * Holds the last result of getSortedTopChapterReferences; it is replaced on every rebuild.
     */
    Collection<IChapterReference> chapters;

    CMAutoControlsContainer<CMControl> controlsContainer;

    /**
     * One builder, built with a null collection and a null inquiry, is shared by every chapter
     * segment, including chapters added later through the toolbar button.
     */
    QLFAnswerSheetControlsBuilder questionControlBuilder = new QLFAnswerSheetControlsBuilder((Collection) null, (IAbstractInquiry) null);

    /**
     * Null until initControls runs; onBeforeSave and the add-chapter command both read it, so both
     * depend on the controls having been built.
     */
    private QLFQuestionnaireSegmentContainer segmentContainer;

    /**
     * Injected by resource name; onAfterOpen calls it and assumes it is present.
     */
    @Resource(name = "permissionService")
    PermissionService permissionService;

    /**
     * Uses the fixed translation key for the default sub-tab title.
     */
    public QLFQuestionnaireChaptersSubTab() {
        super(new TranslatableLabel("qlf.questionnaireChapters.subTab.title"));
    }

    public QLFQuestionnaireChaptersSubTab(TranslatableLabel title) {
        super(title);
    }

    /**
     * Without VIEWALL permission on this questionnaire, the box is collapsed and locked before the
     * superclass open handling runs.
     */
    @Override public void onAfterOpen() {
        if (!permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, getObject().toIdClassPair())) {
            setExpanded(false);
            setLocked(true);
        }
        super.onAfterOpen();
    }

    /**
     * controlsContainer must be assigned before initControls runs, because initControls adds the
     * segment container to it.
     */
    protected void initControlContainer() {
        controlsContainer = new CQLFComboContainerImpl();
        setControlContainer(controlsContainer);
        initControls();
    }

    @Override
    public void setObject(QLFQuestionnaire object) {
        super.setObject(object);
    }

    /**
     * Reads getObject(), so the questionnaire must already be set; each call creates a new segment
     * container that replaces the previous one.
     */
    private void initControls() {
        segmentContainer = new QLFQuestionnaireSegmentContainer(getObject());
        controlsContainer.addControl(segmentContainer);

        // Overriding layout mode evaluator here
        segmentContainer.setLayoutModeEvaluator(new MappingLayoutModeEvaluator() {
            // Keeps the inherited mappings and overrides only EDIT, so editing the box shows the
            // design layout rather than the default one.
            @Override protected void initLayoutModesMap(Map<BoxMode, LayoutMode> layoutModesMap) {
                super.initLayoutModesMap(layoutModesMap);
                layoutModesMap.put(BoxMode.EDIT, LayoutMode.DESIGN);
            }
        });

        chapters = getObject().getSortedTopChapterReferences();
        initChapters(chapters, segmentContainer);
        segmentContainer.setMode(getBoxMode());
    }

    /**
     * The superclass step runs first; then the utility sets the chapter references' parents and
     * positions from the segment container, before the save goes ahead.
     */
    @Override public void onBeforeSave() {
        super.onBeforeSave();
        QLFSegmentContainerUtility.setParentsAndPositionsForChapterReferences(segmentContainer, (IAbstractQuestionnaire) getObject());
    }

    /**
     * The parameters shadow the fields of the same names; the caller passes the fields themselves.
     */
    private void initChapters(Collection<IChapterReference> chapters, QLFQuestionnaireSegmentContainer segmentContainer) {
        List<CSubsegment> subsegments = segmentContainer.buildChapterSegments(chapters, questionControlBuilder);
        for (CSubsegment subsegment : subsegments) {
            initSubsegmentChapters(subsegment);
        }
    }

    /**
     * The model object of every subsegment must be a QLFChapterSubsegment, or the cast fails. The
     * commands are set before createButtons, and the elements are then refreshed in DESIGN layout.
     */
    private void initSubsegmentChapters(CSubsegment cSubsegment) {
        QLFChapterSubsegment chapterSegment = (QLFChapterSubsegment)cSubsegment.getObjectFromModel();
        QLFChapterReference chapterReference = chapterSegment.getChapterReference();

        chapterSegment.setAddQuestionCommand(getAddQuestionCommand(chapterReference, chapterSegment));
        chapterSegment.setAddStyleElementCommand(getAddStyleElementCommand(chapterReference, chapterSegment));
        chapterSegment.createButtons();
        chapterSegment.refreshChapterElements(LayoutMode.DESIGN);
    }

    /**
     * Public entry point for rebuilding the sub-tab from the current questionnaire state.
     */
    public void updateSubTab() {
        refreshControls();
    }

    /**
     * Removing every control first keeps the rebuild from stacking a second segment container
     * beside the old one.
     */
    private void refreshControls() {
        controlsContainer.removeAllControls();
        initControls();
    }

    /**
     * The add-chapter button comes before the buttons inherited from the superclass.
     */
    @Override protected List<IButton> createBoxButtons() {
        List<IButton> buttons = new ArrayList<>();

        buttons.add(new AddToolbarButton("qlf.chapter.add.button", new ICommand() {
            @Override public void execute() {

                // Each click creates a fresh chapter reference; the panel receives the
                // questionnaire's getVisibleFor value.
                final QLFChapterReference chapterReference = new QLFChapterReference();
                final QLFChapterReferenceModalPanel chapterModalPanel =
                        new QLFChapterReferenceModalPanel(
                                new TranslatableLabel("qlf.chapter.subBox.add"),
                                chapterReference, getObject().getVisibleFor());

                // Assumes the control container's parent object is an AbstractDomainObjectSubTab;
                // any other parent makes this cast fail.
                chapterModalPanel.show(((AbstractDomainObjectSubTab) getControlContainer().getParentObject()).getSubTabContainer().getFormPanel());

                chapterModalPanel.setOnSaveCommand(new SaveChapterReferenceCommand(chapterReference) {
                    @Override
                    public void execute() {

                        // On save, the reference is added to the questionnaire. A chapter segment
                        // is then wired the same way as in initSubsegmentChapters and appended to
                        // the existing segment container, with no full rebuild.
                        getObject().addNewChapterReference(getChapterReference());
                        CSubsegment subsegment = new CSubsegmentImpl();
                        final QLFChapterSubsegment chapterSegment = new QLFChapterSubsegment(questionControlBuilder,
                                (QLFChapterReference) getChapterReference());

                        chapterSegment.setAddQuestionCommand(getAddQuestionCommand(getChapterReference(), chapterSegment));
                        chapterSegment.setAddStyleElementCommand(getAddStyleElementCommand(getChapterReference(), chapterSegment));
                        chapterSegment.createButtons();
                        // Set explicitly because this segment did not go through the container's
                        // mode setup in initControls.
                        chapterSegment.setMode(LayoutMode.DESIGN);
                        subsegment.setObjectToModel(chapterSegment);

                        segmentContainer.addControl(subsegment);
                        chapterSegment.refreshChapterElements(LayoutMode.DESIGN);
                    }
                });
            }
        }));

        buttons.addAll(super.createBoxButtons());
        return buttons;
    }

    /**
     * Each command opens a question reference panel limited to the chapter's visibility mode, and
     * acts on the chapter and segment captured here.
     */
    private ICommand getAddQuestionCommand(final IChapterReference chapter, final QLFChapterSubsegment subsegment) {
        return new ICommand() {
            @Override public void execute() {
                final QLFQuestionReference questionReference = new QLFQuestionReference();
                final QLFQuestionReferenceModalPanel modalPanel =
                        new QLFQuestionReferenceModalPanel(new TranslatableLabel("qlf.chapter.question.subBox.add"),
                                questionReference, chapter.getVisibilityMode());
                modalPanel.setOnSaveCommand(new SaveReferenceCommand(questionReference) {
                    @Override public void execute() {

                        if (getQuestionReference().getQuestion().getDependsOnQuestions() != null) {
                            for (Object dep : getQuestionReference().getQuestion().getDependsOnQuestions()) {
                                getObject().hasQuestion(((IDependency) dep).getDependsOn());
                            }
                        }

                        // hasQuestion is checked against the whole questionnaire, so a question
                        // already used in any chapter is refused and a notification is shown;
                        // otherwise it is added to this chapter and the chapter's elements are
                        // redrawn.
                        if (!getObject().hasQuestion(getQuestionReference().getQuestionPointer())) {
                            chapter.addNewReference(getQuestionReference());
                            subsegment.refreshChapterElements(LayoutMode.DESIGN);
                        } else {
                            getFormPanel().getMainFrame().showModalDialog(new NotificationDialog("qlf.questionnaire.contains.question.dialog.title", "qlf.questionnaire.contains.question.dialog.message"));
                        }

                        // Runs for both outcomes; cancel does the same, so the segment always ends
                        // in DESIGN layout.
                        subsegment.setMode(LayoutMode.DESIGN);
                    }
                });

                modalPanel.setOnCancelCommand(new ICommand() {
                    @Override public void execute() {
                        subsegment.setMode(LayoutMode.DESIGN);
                    }
                });

                modalPanel.show(getFormPanel());
            }
        };
    }

    /**
     * Opens the style elements panel with the chapter's visibility mode; whatever element the
     * panel yields on save is appended to the chapter.
     */
    private ICommand getAddStyleElementCommand(final IChapterReference chapter, final QLFChapterSubsegment subsegment) {
        return new ICommand() {
            @Override
            public void execute() {
                // Passed as null to both the panel and the save command; the element that gets
                // added is read from getBaseGUIElement when save runs.
                BaseGUIElement guiReference = null;

                final QLFStyleElementsModalPanel modalPanel =
                        new QLFStyleElementsModalPanel(guiReference, chapter.getVisibilityMode());
                modalPanel.setTitle(new TranslatableLabel("qlf.styleElements.add.subBox.title"));
                modalPanel.setOnSaveCommand(new SaveStyleElementCommand(guiReference) {
                    @Override
                    public void execute() {
                        chapter.addNewReference(getBaseGUIElement());
                        // The elements are refreshed before the mode is reset, the same order as
                        // in the question save path.
                        subsegment.refreshChapterElements(LayoutMode.DESIGN);
                        subsegment.setMode(LayoutMode.DESIGN);
                    }
                });

                modalPanel.setOnCancelCommand(new ICommand() {
                    @Override public void execute() {
                        subsegment.setMode(LayoutMode.DESIGN);
                    }
                });

                modalPanel.show(getFormPanel());
            }
        };
    }
}
