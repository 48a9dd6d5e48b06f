/*
 * Shows a criteria set's chapter and question references as an expanded tree grid, and lets the
 * user add, edit, move and delete them through a bottom menu and modal panels.
 * initControlContainer builds the layout and calls getGrid, which assigns the shared grid field,
 * sets up columns and cell masking, and then builds the menu that reads that field. Every change
 * goes through the CriteriaSet returned by getObject and ends in updateGrid, which rebuilds the
 * grid's data source from the set's current references. Headline and description cells show a
 * hidden label for objects the current user may not view, and each permission answer is cached per
 * object.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab;

import com.google.common.base.Objects;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.datasource.IDataSource;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.components.subtab.BaseHistorizableObjectBox;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.object.datasource.ObjectDataConverter;
import com.dradenor.suite.kernel.object.datasource.ObjectDataSource;
import com.dradenor.suite.kernel.object.datasource.column.PropertyDataSourceColumn;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.permission.HiddenLabel;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriteriaSet;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriterionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.PositionComparator;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.modalpanel.EvaAbstractReferenceModalPanel;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.modalpanel.EvaChapterReferenceModalPanel;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.modalpanel.EvaCriterionReferenceModalPanel;
import com.dradenor.suite.modules.rating.services.EvaScorecardUtil;
import com.dradenor.suite.modules.rating.services.impl.operator.ScorecardLoaderImpl;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.holder.relativity.PermissionRelatedClassHolder;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.model.components.grid.IGrid;
import com.dradenor.suite.view.model.components.grid.datasource.DSGrid;
import com.dradenor.suite.view.model.components.grid.datasource.DSGridRow;
import com.dradenor.suite.view.model.components.grid.datasource.DefaultDSGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;
import com.dradenor.suite.view.model.components.menu.ClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.Menu;
import com.dradenor.suite.view.model.components.subtab.SubBox;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.decision.DecisionDialog;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.wicket.model.Model;

public class EVAScorecardChapterSubTab extends BaseHistorizableObjectBox<CriteriaSet> {

    /**
     * Reference property names; each one serves as a grid column identifier and as a key passed to
     * the data converter.
     */
    private static final String HEADLINE = "headline";
    private static final String DESCRIPTION = "description";
    private static final String WEIGHT = "weight";

    /**
     * Columns whose text is masked for objects the user may not view; weight is not listed, so it
     * always stays readable.
     */
    private List<String> PROTECTED_COLUMNS = Lists.newArrayList(
            HEADLINE, DESCRIPTION);

    /**
     * Column order in the grid (headline, weight, description), also the set of properties
     * extracted into the data source.
     */
    private static String[] VISIBLE_COLUMNS = {HEADLINE, WEIGHT, DESCRIPTION};
    /**
     * onAfterOpen casts this loader to ScorecardLoaderImpl, so the injected instance must be of
     * that type.
     */
    @Operator(value = CriteriaSet.class)
    private Loader<CriteriaSet> criteriaSetLoader;
    /**
     * View control wrapping the grid model; updateGrid flags it as changed, and
     * editReferenceCommand reads its state to detect read-only mode.
     */
    private CGrid referencesGrid;

    /**
     * Grid model assigned in getGrid and shared by the menu commands, updateGrid and
     * editReferenceCommand.
     */
    private DSGrid grid;
    /**
     * Lazily filled cache of VIEWASSIGNED permission answers, keyed by the referenced object's id
     * and class.
     */
    Map<IdClassPair, Boolean> referencedObjectsPermissions = Maps.newHashMap();
    /**
     * Orders sub-chapters in chaptersWithChildren.
     */
    private PositionComparator comparator = new PositionComparator();

    /**
     * Prepares the last released slice of the set's references through the scorecard loader before
     * the base class's opening logic runs.
     */
    @Override
    public void onAfterOpen() {
        ((ScorecardLoaderImpl) criteriaSetLoader).initializeScorecardReferencesLastReleaseSlice(getObject());
        super.onAfterOpen();
    }

    protected void initControlContainer() {
        setTitle(new TranslatableLabel(getEntityFormattedLabel("subtab.%s.chapters")));

        CMSingleColumnLayout<CMControl> controlContainer = new CSingleColumnLayoutImpl();

        // The grid sits inside a transparent layout nested in the single-column container.
        CMAutoControlsContainer<CGrid> nestedContainer = new CTransparentLayoutImpl();
        controlContainer.addControl(nestedContainer);

        referencesGrid = new CGridImpl();
        nestedContainer.addControl(referencesGrid);

        // The grid model is built once here; the anonymous model below always returns this same
        // instance, and later edits replace its data source instead of the model.
        final IGrid gridModel = getGrid();

        referencesGrid.setModel(new Model<IGrid>() {

            @Override
            public IGrid getObject() {
                return getGridModel();
            }

            public IGrid getGridModel() {
                return gridModel;
            }
        });

        // Binds the grid to the "chapters" relation of the edited criteria set.
        referencesGrid.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "chapters"));
        referencesGrid.setCaption(new TranslatableLabel(getEntityFormattedLabel("subtab.%s.questions")));

        // When a history description is available the whole container becomes read-only;
        // editReferenceCommand checks this state and then does nothing.
        if (getObject().getHistoryDescription().isAvailable()) {
            controlContainer.setState(CControl.ControlState.READONLY);
        }

        setControlContainer(controlContainer);
    }

    private IGrid getGrid() {
        // Assigns the shared field before anything else, because createBottomMenu and
        // editReferenceCommand read the field, not this method's return value.
        grid = new DSGrid(true, null, createObjectDataSource(getObject().getReferences()));
        grid.setPresentationDataMode(DSGrid.PresentationMode.EXPANDED);
        // Sorting is off, so rows keep the order the data source supplies, which the move buttons
        // change.
        grid.setSortable(false);

        // Column captions are looked up by prefixing each column identifier, e.g.
        // "simpleTableColumn.scorecard.criteria.weight".
        grid.setCaptionMapper(new PrefixCaptionMapper("simpleTableColumn.scorecard.criteria."));

        List<IDSGridColumn> visibleGridColumns = new ArrayList<>();
        for (String column: VISIBLE_COLUMNS) {
            visibleGridColumns.add(new DefaultDSGridColumn(column, new PropertyDataSourceColumn(column)));
        }

        grid.setVisibleColumns(visibleGridColumns);

        // The evaluator runs for each cell; only cells in protected columns get a transformation,
        // and that transformation checks permission when the text is produced.
        grid.getRepresentersRegistry().add(new CellRepresenter(new ICellAspectsEvaluator() {

            @Override
            public void evaluate(final ICellData analyzableObject, IMAspectsStore targetStore) {
                if (PROTECTED_COLUMNS.contains(analyzableObject.getColumn().getColumnIdentifier())) {
                    targetStore.add(new TransformativeAspect(new ITransformation() {

                        @Override
                        public String transform(String initialData) {
                            // Permission is checked on the domain object behind the row's
                            // reference, not on the reference itself.
                            if (!isPermittedForView(((IAbstractReference) analyzableObject.getRow()
                                    .getObject()).getDomainObject().toIdClassPair())) {
                                return HiddenLabel.getHiddenTranslation();
                            }

                            return initialData;
                        }
                    }));
                }
            }
        }));

        // Opening a row runs the same command as the Edit menu item.
        grid.addOpening(editReferenceCommand);
        grid.refresh();

        // Built only after the grid field is set, since each button command captures that grid.
        createBottomMenu();

        return grid;
    }

    private void createBottomMenu() {
        Menu gridChaptersMenu = new Menu();
        createAddChapterButton(grid, gridChaptersMenu);
        createAddQuestionButton(grid, gridChaptersMenu);
        createMoveButtons(grid, gridChaptersMenu);
        gridChaptersMenu.addMenuItem(new ClickableMenuItem("command.edit", editReferenceCommand, false));
        createDeleteButton(grid, gridChaptersMenu);
        grid.setBottomMenu(gridChaptersMenu);
    }

    private void createMoveButtons(final DSGrid grid, Menu gridChaptersMenu) {
        gridChaptersMenu.addMenuItem(new ClickableMenuItem("command.moveUp", new ICommand() {

            @Override
            public void execute() {
                moveUpReference(grid);
            }
        }, false));

        gridChaptersMenu.addMenuItem(new ClickableMenuItem("command.moveDown", new ICommand() {

            @Override
            public void execute() {
                moveDownReference(grid);
            }
        }, false));
    }

    /**
     * Moves each selected reference one step within its own sibling list: the set's top level when
     * it has no parent, otherwise its parent chapter's list. Selected rows are handled one after
     * another in selection order. The grid is rebuilt even when nothing is selected, which also
     * clears the selection.
     */
    private void moveUpReference(DSGrid grid) {
        if (CollectionUtils.isNotEmpty(grid.getSelectedRows())) {
            for (DSGridRow gridRow: grid.getSelectedRows()) {
                IAbstractReference reference = (IAbstractReference)gridRow.getObject();
                if (reference.getParent() == null) {
                    getObject().moveUp(reference);
                } else {
                    ((IChapterReference)reference.getParent()).moveUp(reference);
                }
            }
        }

        updateGrid(grid);
    }

    /**
     * Mirrors moveUpReference, calling moveDown on the set or on the parent chapter.
     */
    private void moveDownReference(DSGrid grid) {
        if (CollectionUtils.isNotEmpty(grid.getSelectedRows())) {
            for (DSGridRow gridRow: grid.getSelectedRows()) {
                IAbstractReference reference = (IAbstractReference)gridRow.getObject();
                if (reference.getParent() == null) {
                    getObject().moveDown(reference);
                } else {
                    ((IChapterReference)reference.getParent()).moveDown(reference);
                }
            }
        }

        updateGrid(grid);
    }

    private void createDeleteButton(final DSGrid grid, Menu gridChaptersMenu) {
        gridChaptersMenu.addMenuItem(new ClickableMenuItem("command.delete", new ICommand() {

            @Override
            public void execute() {
                if (CollectionUtils.isNotEmpty(grid.getSelectedRows())) {
                    for (DSGridRow gridRow: grid.getSelectedRows()) {
                        final IAbstractReference reference = (IAbstractReference)gridRow.getObject();
                        // A reference with children opens a decision dialog: approve removes it
                        // with withChildren set to true, decline with false. A childless reference
                        // is removed at once with false. Each selected row that has children opens
                        // its own dialog.
                        if (CollectionUtils.isNotEmpty(reference.getChildren())) {
                            String message = getEntityFormattedLabel("message.%s.approveChapterDeletion.content.child");
                            DecisionDialog dialog = new DecisionDialog("message.approveChapterDeletion.title", message);
                            dialog.getApproveButton().setOnClickCommand(new ICommand() {

                                @Override
                                public void execute() {
                                    removeReference(grid, reference, true);                                }
                            }).setTitle("button.onlyThis");
                            dialog.getDeclineButton().setOnClickCommand(new ICommand() {

                                @Override
                                public void execute() {
                                    removeReference(grid, reference, false);                                }
                            }).setTitle("button.all");
                            // The dialog is shown on the main frame of this subtab's form panel.
                            getSubTabContainer().getFormPanel().getMainFrame().showModalDialog(dialog);
                        } else {
                            removeReference(grid, reference, false);
                        }
                    }
                }
            }
        }, false));
    }

    protected void createAddQuestionButton(final DSGrid grid, Menu gridChaptersMenu) {
        // The menu label is built from an entity-specific key.
        gridChaptersMenu.addMenuItem(new ClickableMenuItem(getEntityFormattedLabel("command.add.%s.question"), new ICommand() {

            @Override
            public void execute() {
                // A null question reference makes the panel create a new one; the parent choices
                // are every chapter, flattened by chaptersWithChildren.
                EvaCriterionReferenceModalPanel formModalPanel = createQuestionModalPanel(
                        new TranslatableLabel("questionnaire.element.dialog.add.title"), null, chaptersWithChildren(getObject().getTopLevelChapterReferences()));
                // The save command reads the question and chosen parent from the panel only when
                // save runs, so the user's final choices are used.
                formModalPanel.setOnSaveCommand(new QuestionnaireChapterElementCommand<EvaCriterionReferenceModalPanel>(formModalPanel) {
                    @Override
                    public void execute() {
                        IQuestionReference questionReference = referenceModalPanel.getQuestionReference();
                        IChapterReference parent = referenceModalPanel.getParentChapterReference();
                        addReference(grid, questionReference, parent);
                    }
                });
                // The panel opens on the form panel of the subtab that owns this control
                // container.
                formModalPanel.show(((AbstractDomainObjectSubTab) getControlContainer().getParentObject())
                        .getSubTabContainer().getFormPanel());
            }
        }, false));
    }

    protected void createAddChapterButton(final DSGrid grid, Menu gridChaptersMenu) {
        gridChaptersMenu.addMenuItem(new ClickableMenuItem("command.add.chapter", new ICommand() {

            @Override
            public void execute() {
                // Same flow as adding a question, but for a new chapter reference with the same
                // flattened parent choices.
                EvaChapterReferenceModalPanel formModalPanel = createChapterModalPanel(new TranslatableLabel(
                        "questionnaire.element.dialog.add.title"), null, chaptersWithChildren(getObject().getTopLevelChapterReferences()));
                formModalPanel.setOnSaveCommand(new QuestionnaireChapterElementCommand<EvaChapterReferenceModalPanel>(formModalPanel) {

                    @Override
                    public void execute() {
                        IChapterReference chapter = referenceModalPanel.getChapterReference();
                        IChapterReference parent = referenceModalPanel.getParentChapterReference();
                        addReference(grid, chapter, parent);
                    }
                });
                formModalPanel.show(((AbstractDomainObjectSubTab) getControlContainer().getParentObject())
                        .getSubTabContainer().getFormPanel());
            }
        }, false));
    }

    /**
     * A null parent means the reference is added at the set's top level; otherwise it is added
     * under the given chapter.
     */
    private void addReference(DSGrid grid, IAbstractReference reference, IChapterReference parent) {
        if (parent == null) {
            getObject().addReference(reference);
        } else {
            getObject().addReference(reference, parent);
        }

        updateGrid(grid);
    }

    /**
     * The withChildren flag is passed straight to the criteria set, which decides what happens to
     * the children.
     */
    private void removeReference(DSGrid grid, IAbstractReference reference, boolean withChildren) {
        getObject().removeReference(reference, withChildren);
        updateGrid(grid);
    }

    /**
     * Selection is cleared first because the rows are rebuilt from a fresh data source, and old
     * selected rows would no longer match the new rows. setModelChanged marks the view control so
     * it redraws.
     */
    private void updateGrid(DSGrid grid) {
        grid.clearSelectedRows();
        grid.setDataSource(createObjectDataSource(getObject().getReferences()));
        grid.refresh();
        referencesGrid.setModelChanged(true);
    }

    /**
     * Converts the references into object data holding only the visible-column properties;
     * "children" is passed as the property under which nested references are found.
     */
    private IDataSource createObjectDataSource(Collection<IAbstractReference> references) {
        return new ObjectDataSource(ObjectDataConverter.createObjectData(references, VISIBLE_COLUMNS, "children"));
    }

    /**
     * Protected so subclasses can supply another chapter panel; its class holder points at the
     * "chapters.parent.chapter" path of CriteriaSet.
     */
    protected EvaChapterReferenceModalPanel createChapterModalPanel(TranslatableLabel title, IChapterReference chapter,
            Collection<IChapterReference> availableChapters) {
        return new EvaChapterReferenceModalPanel(title, chapter, availableChapters,
                new PermissionRelatedClassHolder(CriteriaSet.class, "chapters.parent.chapter"));
    }

    /**
     * Besides the chapters, the question panel receives the set's top-level question references.
     */
    private EvaCriterionReferenceModalPanel createQuestionModalPanel(TranslatableLabel title,
            CriterionReference questionReference, Collection<IChapterReference> availableChapters) {
        return new EvaCriterionReferenceModalPanel(title, questionReference, availableChapters, getObject()
                .getTopLevelQuestionReferences());
    }

    /**
     * Save-command base that keeps the modal panel it belongs to, so subclasses read the user's
     * input from referenceModalPanel. As an inner class, it can reach getObject and updateGrid of
     * the enclosing subtab.
     */
    public abstract class QuestionnaireChapterElementCommand<S extends SubBox> implements ICommand {

        protected S referenceModalPanel;

        protected QuestionnaireChapterElementCommand(S referenceModalPanel) {
            this.referenceModalPanel = referenceModalPanel;
        }

        public void setReferenceModalPanel(S referenceModalPanel) {
            this.referenceModalPanel = referenceModalPanel;
        }

        public S getReferenceModalPanel() {
            return referenceModalPanel;
        }
    }

    /**
     * Flattens a chapter tree depth-first: each chapter is followed by its sub-chapters, which are
     * sorted with comparator before recursing. The top-level collection keeps its given order.
     * Example: top-level A with sub-chapters B and C, where comparator puts C before B, and C
     * having sub-chapter D, gives A, C, D, B. Chapters whose getSubChapters returns null add
     * nothing more.
     */
    private List<IChapterReference> chaptersWithChildren(Collection<IChapterReference> availableChapters) {
        List<IChapterReference> allChapters = new ArrayList<>();
        for(IChapterReference chapter: availableChapters) {
            allChapters.add(chapter);
            if (chapter.getSubChapters() != null) {
                List<IChapterReference> chapters = new ArrayList<>(chapter.getSubChapters());
                Collections.sort(chapters, comparator);
                allChapters.addAll(chaptersWithChildren(chapters));
            }
        }
        return allChapters;
    }

    /**
     * Shared by the Edit menu item and by row opening; opens one edit panel for each selected row.
     */
    private ICommand editReferenceCommand = new ICommand() {

        @Override
        public void execute() {
            // Returns early before initControlContainer has created the grid control, when the
            // container is read-only, or when nothing is selected.
            if (referencesGrid == null || CControl.ControlState.READONLY.equals(referencesGrid.getState()) || CollectionUtils.isEmpty(grid.getSelectedRows())) {
                return;
            }

            for (DSGridRow gridRow: grid.getSelectedRows()) {
                final IAbstractReference reference = (IAbstractReference)gridRow.getObject();
                EvaAbstractReferenceModalPanel panel;
                // Chapters and questions get different panels and save commands; a non-chapter
                // reference is cast to CriterionReference.
                if (reference.isChapter()) {

                    panel = createChapterModalPanel(new TranslatableLabel("questionnaire.element.dialog.edit.title"), (IChapterReference) reference,
                            chaptersWithChildren(getObject().getTopLevelChapterReferences()));

                    ((EvaChapterReferenceModalPanel)panel).setOnSaveCommand(new QuestionnaireChapterElementCommand<EvaChapterReferenceModalPanel>((EvaChapterReferenceModalPanel)panel) {
                        @Override
                        public void execute() {
                            IChapterReference parent = referenceModalPanel.getParentChapterReference();
                            IChapterReference chapterReference =  referenceModalPanel.getChapterReference();
                            // The reference is replaced by a copy under the chosen parent when the
                            // panel is not in edit mode or the parent changed. Objects.equal
                            // treats two null parents as equal, so a top-level chapter left at top
                            // level is not relocated. Example: a chapter under P moved to top
                            // level gives parent null against getParent P, so it is relocated.
                            if (!referenceModalPanel.isEditMode() || !Objects.equal(parent, chapterReference.getParent())) {
                                // The copy gets the original's chapter set explicitly before the
                                // original is removed from the set and the copy is added under the
                                // new parent.
                                IChapterReference chapterReferenceCopy = chapterReference.copy();
                                chapterReferenceCopy.setChapter(chapterReference.getChapter());
                                getObject().removeReference(chapterReference);
                                getObject().addReference(chapterReferenceCopy, parent);
                                // After relocation, the copied chapter's children are passed to
                                // markChildrenByZeroWeight.
                                EvaScorecardUtil.markChildrenByZeroWeight(chapterReferenceCopy);
                            }
                            updateGrid(grid);
                        }
                    });
                } else {
                    panel = createQuestionModalPanel(new TranslatableLabel("questionnaire.element.dialog.edit.title"), (CriterionReference) reference,
                            chaptersWithChildren(getObject().getTopLevelChapterReferences()));
                    ((EvaCriterionReferenceModalPanel)panel).setOnSaveCommand(new QuestionnaireChapterElementCommand<EvaCriterionReferenceModalPanel>((EvaCriterionReferenceModalPanel)panel) {

                        @Override
                        public void execute() {
                            IChapterReference parent = referenceModalPanel.getParentChapterReference();
                            IQuestionReference questionReference = referenceModalPanel.getQuestionReference();
                            // Same relocation rule as for chapters, but no weight marking follows
                            // for a moved question.
                            if (!referenceModalPanel.isEditMode() || !Objects.equal(parent, questionReference.getParent())) {
                                IQuestionReference questionReferenceCopy = questionReference.copy();
                                questionReferenceCopy.setQuestion(questionReference.getQuestion());
                                getObject().removeReference(questionReference);
                                getObject().addReference(questionReferenceCopy, parent);
                            }
                            updateGrid(grid);
                        }
                    });
                }
                // Each panel opens on the form panel of the subtab that owns this control
                // container.
                panel.show(((AbstractDomainObjectSubTab) getControlContainer().getParentObject())
                        .getSubTabContainer().getFormPanel());
            }
        }
    };

    /**
     * Asks the permission service for VIEWASSIGNED only on the first lookup of a pair; later calls
     * return the cached answer for as long as this subtab lives, so a permission change is not
     * seen until a new instance is created.
     */
    private Boolean isPermittedForView(IdClassPair idClassPair) {
        if (referencedObjectsPermissions.get(idClassPair) == null) {
            referencedObjectsPermissions.put(idClassPair, permissionService.isAuthorizedFor(CurrentUser.get(),
                    PermissionLevel.VIEWASSIGNED, idClassPair));
        }
        return referencedObjectsPermissions.get(idClassPair);
    }
}
