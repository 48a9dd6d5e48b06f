/*
 * Shows the post functions of the opened domain object as a grid, with a bottom menu to add, open
 * or edit, and remove them, and lifecycle hooks that hand the work to a stateful post function
 * service. The grid model and its UI control are built in initControlContainer and then shared by
 * the menu commands and savePostFunction. Add and edit go through a PostFunctionsSubBox whose save
 * command calls savePostFunction, which updates the service and the grid. The service is
 * initialized with the opened object after open or copy, and its state is written out in
 * onAfterSave. Before building the grid and before saving, the post functions are checked for
 * broken conditions and cycles, and any cycled one is marked invalid so the grid shows it with a
 * warning icon.
 */
package com.dradenor.suite.postfunction.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.AdditionalInitializationAware;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.domain.DynamicReference;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.DomainObjectIdComparator;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionFollowUpType;
import com.dradenor.suite.postfunction.configuration.IPostFunctionConfigurer;
import com.dradenor.suite.postfunction.configuration.PostFunctionRegister;
import com.dradenor.suite.postfunction.services.IPostFunctionGraphCycleDetector;
import com.dradenor.suite.postfunction.services.IPostFunctionStatefulService;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.authority.IControlAuthoritiesProcessor;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.ControlReference;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.model.components.grid.GridHandler;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.representation.aspect.PresentmentTypeAspect;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.IconTextTransformation;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;
import com.dradenor.suite.view.model.components.grid.simple.SimpleCollectionGrid;
import com.dradenor.suite.view.model.components.menu.ClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.Menu;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.CollectionUtils;

public class PostFunctionsSubTab extends AbstractDomainObjectSubTab<DomainObject> implements AdditionalInitializationAware {
    /**
     * Injected by autowiring rather than by a setter; used only in the warning check to find post
     * functions whose follow-up graph contains a cycle.
     */
    @Autowired
    private IPostFunctionGraphCycleDetector postFunctionGraphCycleDetector;
    /**
     * Stays null unless setSuggestedPostFunctions is called; it is passed to the service only in
     * onAfterCopy.
     */
    private Collection<PostFunction> suggestedPostFunctions;

    /**
     * Grid model and its UI control are both assigned in initControlContainer, so the menu
     * commands and savePostFunction depend on that method having run first.
     */
    private SimpleCollectionGrid<PostFunction> postFunctionsGrid;
    private CGrid uiPostFunctionGrid;

    /**
     * The three identifiers are the grid's field names, and the cell representer matches column
     * identifiers against TRIGGER and CONDITIONS.
     */
    private static final String TRIGGER = "workflowEvent";
    private static final String CONDITIONS = "conditions";
    private static final String ACTTION_TYPE = "actionType";
    /**
     * Supplies the conditions text and the broken-conditions check, and is passed to every sub
     * box.
     */
    protected IPostFunctionConfigurer postFunctionConfigurer;
    private IPostFunctionStatefulService postFunctionService;
    private PostFunctionRegister postFunctionRegister;
    // columns in the order in which they will be presented in the grid
    private List<String> gridColumns = Arrays.asList(TRIGGER, CONDITIONS, ACTTION_TYPE);

    /**
     * Lays out a single-column container holding a transparent container with the chapter title
     * and the grid, then attaches the grid's bottom menu.
     */
    @Override
    protected void initControlContainer() {
        // Runs before the grid is filled so that cycled post functions are already marked invalid
        // when the trigger column is rendered.
        showWarningIfPostFunctionHasIncorrectConditions();

        CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);

        CMAutoControlsContainer nestedContainer = new CTransparentLayoutImpl();

        CText textControl = new CTextImpl();
        textControl.setObjectToModel(new TranslatableLabel("postFunctions.subtab.chapter.title"));
        nestedContainer.addControl((CMControl) textControl);

        controlsContainer.addControl(nestedContainer);

        // init grid
        postFunctionsGrid = new PostFunctionCollectionGrid(gridColumns, new PrefixCaptionMapper("postFunctions.simpleTableColumn."));
        // The authority processor is swapped for one that ignores the given control and checks,
        // for every control, that the current user has VIEWALL permission on the opened object.
        uiPostFunctionGrid = new CGridImpl() {
            public boolean processAuthorities(IControlAuthoritiesProcessor authoritiesProcessor) {
                return super.processAuthorities(new IControlAuthoritiesProcessor() {
                    public boolean process(CMControl control) {
                        return PostFunctionsSubTab.this.getPermissionService().isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, PostFunctionsSubTab.this.getObject().toIdClassPair());
                    }
                });
            }
        };
        uiPostFunctionGrid.setObjectToModel(postFunctionsGrid);

        // A null collection from the service leaves the grid's collection unset.
        setGridCollection(postFunctionsGrid, postFunctionService.getPostFunctions());

        nestedContainer.addControl(uiPostFunctionGrid);

        // Must follow grid creation because it sets the bottom menu and double-click handler on
        // postFunctionsGrid.
        createGridMenu();
    }

    private void createGridMenu() {
        Menu gridBottomMenu = new Menu();

        // add postFunction
        gridBottomMenu.addMenuItem(new ClickableMenuItem("postFunctions.button.add",
                new ICommand() {
                    public void execute() {
                        // A new post function's template references the opened object by its class
                        // name and id.
                        PostFunction addPostFunction = new PostFunction();
                        addPostFunction.setTemplate(new DynamicReference(getObject().toIdClassPair().getClazz().getName(), getObject().toIdClassPair().getId()));
                        final PostFunctionsSubBox subBox = getPostFunctionsSubBox(addPostFunction, PostFunctionsSubBox.Mode.ADD);
                        subBox.setSaveCommand(new ICommand() {
                            public void execute() {
                                // Saves as new, so the post function is added to both the service
                                // and the grid.
                                savePostFunction(subBox.getPostFunction(), true);
                            }
                        });

                        // Saves the current post function, then binds the same box to a fresh post
                        // function for the same object and rebuilds its controls, so several can
                        // be entered in a row.
                        subBox.setCreateNewCommand(new ICommand() {
                            public void execute() {
                                savePostFunction(subBox.getPostFunction(), true);

                                PostFunction addNewPostPostFunction = new PostFunction();
                                addNewPostPostFunction.setTemplate(new DynamicReference(getObject().toIdClassPair().getClazz().getName(), getObject().toIdClassPair().getId()));

                                subBox.setPostFunction(addNewPostPostFunction);
                                subBox.initControlsContainer();
                            }
                        });

                        subBox.show(((AbstractDomainObjectSubTab) getControlContainer().getParentObject()).getSubTabContainer().getFormPanel());
                    }
                },
                false
        ));

        // edit post function
        final ICommand openButtonCommand = new ICommand() {
            public void execute() {
                if (!CollectionUtils.isEmpty(postFunctionsGrid.getSelectedRows())) {
                    final PostFunction postFunction = (PostFunction) ((IMGridRow) postFunctionsGrid.getSelectedRows().get(0)).getObject();
                    switch (getBoxMode()) {
                        case VIEW:
                            final PostFunctionsSubBox viewSubBox = getPostFunctionsSubBox(postFunction, PostFunctionsSubBox.Mode.VIEW);
                            viewSubBox.setBoxMode(BoxMode.VIEW);
                            viewSubBox.show(getSubTabContainer().getFormPanel(), PostFunctionsSubTab.this, new ControlReference(uiPostFunctionGrid));
                            break;
                        case EDIT:
                            // The copy is what the box changes; the original is updated only in
                            // the save command below.
                            PostFunction copiedPostFunction = postFunction.copy();
                            final PostFunctionsSubBox editSubBox = getPostFunctionsSubBox(copiedPostFunction, PostFunctionsSubBox.Mode.EDIT);
                            editSubBox.show(((AbstractDomainObjectSubTab) getControlContainer().getParentObject()).getSubTabContainer().getFormPanel());
                            editSubBox.setSaveCommand(new ICommand() {
                                public void execute() {
                                    PostFunction fromBox = editSubBox.getPostFunction();
                                    // Only these six fields are copied from the edited copy onto
                                    // the original, which is then saved as an existing post
                                    // function.
                                    postFunction.setFollowUpType(fromBox.getFollowUpType());
                                    postFunction.setOptions(fromBox.getOptions());
                                    postFunction.setConditions(fromBox.getConditions());
                                    postFunction.setActionType(fromBox.getActionType());
                                    postFunction.setDependencyRule(fromBox.getDependencyRule());
                                    postFunction.setWorkflowEvent(fromBox.getWorkflowEvent());
                                    savePostFunction(postFunction, false);
                                }
                            });
                            break;
                    }
                }
            }
        };

        gridBottomMenu.addMenuItem(new ClickableMenuItem("postFunctions.button.edit", openButtonCommand, true) {
            // The item is hidden in EDIT_SUSPENDED mode; otherwise the inherited rule decides.
            public boolean isAvailableInReadonlyMode() {
                if (PostFunctionsSubTab.this.getBoxMode() != BoxMode.EDIT_SUSPENDED && super.isAvailableInReadonlyMode()) {
                    return true;
                }
                return false;
            }

            public TranslatableLabel getTitle() {
                // The label reads as edit in EDIT mode and as open in every other mode, matching
                // what the command does.
                if (PostFunctionsSubTab.this.getBoxMode() == BoxMode.EDIT) {
                    return new TranslatableLabel(PostFunctionsSubTab.this.getEntityFormattedLabel("postFunctions.button.edit"));
                } else {
                    return new TranslatableLabel(PostFunctionsSubTab.this.getEntityFormattedLabel("grid.button.open"));
                }
            }
        });

        // remove PostFunction
        gridBottomMenu.addMenuItem(new ClickableMenuItem("postFunctions.button.remove",
                new ICommand() {
                    // Removes the first selected post function from the grid model and the
                    // service, clears the selection and flags the UI grid so it redraws.
                    public void execute() {
                        if (!CollectionUtils.isEmpty(postFunctionsGrid.getSelectedRows())) {

                            final PostFunction postFunction = (PostFunction) ((IMGridRow) postFunctionsGrid.getSelectedRows().get(0)).getObject();

                            postFunctionsGrid.removeObject(postFunction);
                            postFunctionService.remove(postFunction);
                            postFunctionsGrid.clearSelectedRows();
                            uiPostFunctionGrid.setModelChanged(true);
                        }
                    }
                },
                false
        ));

        postFunctionsGrid.setBottomMenu(gridBottomMenu);
        postFunctionsGrid.setGridHandler(new GridHandler() {
            // A double click runs the same command as the edit or open button.
            public void onRowDblClick(IMGridRow gridRow) {
                openButtonCommand.execute();
            }
        });
    }

    /**
     * Sorts a copy with DomainObjectIdComparator so the caller's collection is not reordered; a
     * null collection changes nothing.
     */
    private void setGridCollection(SimpleCollectionGrid<PostFunction> gridModel, Collection<PostFunction> objects) {
        if (objects != null) {
            List<PostFunction> list = new ArrayList<PostFunction>(objects);
            Collections.sort(list, new DomainObjectIdComparator());
            gridModel.setObjectCollection(list);

        }
    }

    /**
     * Grid model whose columns come from the given list of field names, with headers mapped
     * through the prefix caption mapper.
     */
    private class PostFunctionCollectionGrid extends SimpleCollectionGrid<PostFunction> {
        private PostFunctionCollectionGrid(List<String> fieldNameList, ICaptionMapper captionMapper) {
            // The list is turned into an array in the same order, so the order of gridColumns is
            // the column order.
            super(fieldNameList.toArray(new String[fieldNameList.size()]), captionMapper);

            addCellRepresenters();
        }

        private void addCellRepresenters() {
            // conditions text and validity marker of the trigger column
            getRepresentersRegistry().add(new CellRepresenter(new ICellAspectsEvaluator() {
                // Called per cell; reads the post function of the cell's row and adds aspects only
                // for the conditions and trigger columns.
                public void evaluate(ICellData analyzableObject, IMAspectsStore targetStore) {
                    PostFunction postFunction = (PostFunction) analyzableObject.getRow().getObject();
                    String columnIdentifier = analyzableObject.getColumn().getColumnIdentifier();
                    if (CONDITIONS.equals(columnIdentifier)) {
                        // The conditions cell's text is replaced by the text the configurer builds
                        // for this post function.
                        targetStore.add(new TransformativeAspect(new PostFunctionsSubTab.ConditionTransformation(analyzableObject)));
                    }
                    if (TRIGGER.equals(analyzableObject.getColumn().getColumnIdentifier())) {
                        // For a valid post function the raw trigger value is translated with the
                        // key prefix, e.g. a value X looks up postFunctions.workflowEvent.X.
                        if (postFunction.getValid()) {
                            targetStore.add(new TransformativeAspect(new ITransformation() {
                                public String transform(String initialData) {
                                    return WicketUtility.getInstance().getTranslation(new StringBuilder("postFunctions.workflowEvent.").append(initialData).toString());
                                }
                            }));
                        } else {
                            // An invalid post function is shown as image plus text: the translated
                            // trigger is prefixed with iconWarning#, so a translation Created
                            // becomes iconWarning#Created.
                            targetStore.add(new PresentmentTypeAspect(PresentmentTypeAspect.PresentmentType.IMAGE_TEXT));
                            targetStore.add(new TransformativeAspect(new IconTextTransformation() {
                                public String transform(String initialData) {

                                    return new StringBuilder("iconWarning#").append(WicketUtility.getInstance().getTranslation(new StringBuilder("postFunctions.workflowEvent.").append(initialData).toString())).toString();
                                }
                            }));
                        }
                    }
                }
            }));
        }
    }

    /**
     * Keeps the cell so the row's post function is looked up when transform runs, not when the
     * aspect is created.
     */
    private class ConditionTransformation implements ITransformation {
        private ICellData analyzableObject;

        private ConditionTransformation(ICellData analyzableObject) {
            this.analyzableObject = analyzableObject;
        }

        public String transform(String initialData) {
            final PostFunction postFunction = (PostFunction) analyzableObject.getRow().getObject();
            // The incoming cell text is ignored; the result depends only on the opened object and
            // the row's post function.
            return postFunctionConfigurer.getConditionsString(getObject(), postFunction);
        }
    }

    /**
     * Sets a missing follow-up type to CREATE_ONCE and marks the post function valid, which
     * removes its warning icon until the next check marks it otherwise. New ones are added to the
     * service and the grid; existing ones are already in the grid as the same object and are only
     * passed to service edit.
     */
    private void savePostFunction(PostFunction postFunction, boolean isNew) {
        if (postFunction.getFollowUpType() == null) {
            postFunction.setFollowUpType(PostFunctionFollowUpType.CREATE_ONCE);
        }
        postFunction.setValid(true);
        if (isNew) {
            postFunctionService.add(postFunction);
            postFunctionsGrid.addObject(postFunction);
        } else {
            postFunctionService.edit(postFunction);
        }
        // Clearing the selection and flagging the model as changed makes the UI grid redraw with
        // the saved values.
        postFunctionsGrid.clearSelectedRows();
        uiPostFunctionGrid.setModelChanged(true);
    }


    @Required
    public void setPostFunctionConfigurer(IPostFunctionConfigurer postFunctionConfigurer) {
        this.postFunctionConfigurer = postFunctionConfigurer;
    }

    /**
     * Protected so a subclass can supply a different sub box; each call builds a new box bound to
     * the opened object and the register.
     */
    protected PostFunctionsSubBox getPostFunctionsSubBox(PostFunction postFunction, PostFunctionsSubBox.Mode mode) {
        return new PostFunctionsSubBox(postFunction, mode, postFunctionConfigurer, getObject(), postFunctionRegister);
    }


    public void onAfterSave() {
        // Writes the service's collected changes before the inherited after-save handling.
        postFunctionService.updateInDB();
        super.onAfterSave();
    }

    public void onBeforeSave() {
        // Repeats the broken-condition and cycle check, then the service's limit check, before the
        // inherited before-save handling.
        showWarningIfPostFunctionHasIncorrectConditions();
        postFunctionService.validatePostFunctionsLimit();
        super.onBeforeSave();
    }

    private void showWarningIfPostFunctionHasIncorrectConditions() {
        // At most one broken-conditions warning is reported, however many post functions have
        // broken conditions.
        if (postFunctionConfigurer.isHasBrokenConditions(getObject(), postFunctionService.getPostFunctions())) {
            FeedbackReporter.INSTANCE.warning(new TranslatableLabel("postFunctions.brokenCondition"));
        }
        boolean isCycled = false;
        // Every post function is tested; each cycled one is set invalid, but none is set valid
        // here, so only savePostFunction clears the flag.
        for (PostFunction postFunction : postFunctionService.getPostFunctions()) {
            if (postFunctionGraphCycleDetector.isCycledFromPostFunction(postFunction)) {
                isCycled = true;
                postFunction.setValid(false);
            }
        }

        // A single cycle warning is reported however many post functions were found cycled.
        if (isCycled) {
            FeedbackReporter.INSTANCE.warning(new TranslatableLabel("postFunctions.graph.cycled"));
        }
    }

    @Required
    public void setPostFunctionService(IPostFunctionStatefulService postFunctionService) {
        this.postFunctionService = postFunctionService;
    }

    public IPostFunctionStatefulService getPostFunctionService() {
        return postFunctionService;
    }

    @Override

    public void onAfterOpen() {

        // Binds the service to the opened object before the inherited handling.
        postFunctionService.initialize(getObject());

        super.onAfterOpen();

    }

    public void setSuggestedPostFunctions(Collection<PostFunction> suggestedPostFunctions) {
        this.suggestedPostFunctions = suggestedPostFunctions;
    }

    public void onAfterCopy() {
        // After a copy the service is bound to the copied object first and then given the
        // suggested post functions, which may be null if never set.
        postFunctionService.initialize(getObject());
        postFunctionService.addSuggestedPostFunctions(getObject(), suggestedPostFunctions);
        super.onAfterCopy();
    }

    public void setGridColumns(List<String> gridColumns) {
        // Takes effect only if set before initControlContainer, where the grid columns are read.
        this.gridColumns = gridColumns;
    }

    @Required
    public void setPostFunctionRegister(PostFunctionRegister postFunctionRegister) {
        this.postFunctionRegister = postFunctionRegister;
    }
}
