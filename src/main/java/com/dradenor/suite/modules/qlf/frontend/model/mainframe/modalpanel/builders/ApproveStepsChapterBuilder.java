/*
 * Builds a single-column form chapter that shows a template's approve steps in a grid, with add,
 * edit and delete menu items under it. Each step is wrapped in ApproveStepWrapper so the grid's
 * property columns read display strings rather than raw domain values. The grid model and its
 * control are kept in fields because the menu commands later rebuild the data source from the
 * template's sorted steps and flag the control as changed. buildApproveStepsChapter must therefore
 * run before any menu command fires.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.modalpanel.builders;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.datasource.IDataSource;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.kernel.object.datasource.ObjectDataConverter;
import com.dradenor.suite.kernel.object.datasource.ObjectDataSource;
import com.dradenor.suite.kernel.object.datasource.column.PropertyDataSourceColumn;
import com.dradenor.suite.kernel.util.EnumTranslationUtil;
import com.dradenor.suite.kernel.workflow.util.comparator.AccountEntitySorter;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.account.util.AccountToPersonTransformer;
import com.dradenor.suite.modules.qlf.domain.process.ApproveStep;
import com.dradenor.suite.modules.qlf.domain.process.Approver;
import com.dradenor.suite.modules.qlf.domain.process.template.SpontaneousAssessmentTemplate;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.modalpanel.ApproveStepModalPanel;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.evaluator.DefaultStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.components.grid.datasource.DSGrid;
import com.dradenor.suite.view.model.components.grid.datasource.DSGridRow;
import com.dradenor.suite.view.model.components.grid.datasource.DefaultDSGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.model.components.menu.ClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.IMMenu;
import com.dradenor.suite.view.model.components.menu.Menu;
import com.dradenor.suite.view.utils.StringsUtil;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ApproveStepsChapterBuilder {
    /**
     * Template whose approve steps are listed; it is also handed to every modal panel, so edits
     * made there reach the rows that updateGrid reloads.
     */
    SpontaneousAssessmentTemplate object;
    private DSGrid grid;
    /**
     * Property names used both by the data converter and as grid columns; each one is served by
     * the matching getter on ApproveStepWrapper, for example "dueDate" by getDueDate.
     */
    private final static String[] visibleColumns = {"title", "type", "parent", "approvers", "dueDate"};
    /**
     * Assigned only in buildApproveStepsChapter; updateGrid dereferences it, so no save or delete
     * may run before the chapter is built.
     */
    private CGrid cApproveStepsGrid;

    public ApproveStepsChapterBuilder(SpontaneousAssessmentTemplate object) {
        this.object = object;
    }

    /**
     * Creates the grid model from wrapped, sorted steps, sets its columns and bottom menu, then
     * puts it into a grid control that is added to a new labelled container, which is returned.
     */
    public CMAutoControlsContainer buildApproveStepsChapter() {
        CMAutoControlsContainer<CMControl> doubleColumnsContainer = new CSingleColumnLayoutImpl();
        doubleColumnsContainer.setLabel(new TranslatableLabel("qlf.assessmentTemplate.approveSteps.chapter"));

        grid = new DSGrid(true, null, createObjectDataSource(this.getWrappedApproveSteps(object.getSortedApproveSteps())));

        grid.setPresentationDataMode(DSGrid.PresentationMode.EXPANDED);
        grid.setCaptionMapper(new PrefixCaptionMapper("tableColumn.template.approveStep."));
        // With sorting off, rows keep the order returned by getSortedApproveSteps.
        grid.setSortable(false);

        // One column per entry of visibleColumns, each reading the wrapper property of the same
        // name.
        List<IDSGridColumn> visibleGridColumns = new ArrayList<>();
        for (String column : visibleColumns) {
            visibleGridColumns.add(new DefaultDSGridColumn(column, new PropertyDataSourceColumn(column)));
        }
        grid.setVisibleColumns(visibleGridColumns);
        // Refreshed only after the columns are set, so the first render uses them.
        grid.refresh();
        // The container is passed in so the menu commands can find the enclosing form panel when
        // they open a modal.
        grid.setBottomMenu(createBottomMenuForChapterQuestionsGrid(doubleColumnsContainer));

        cApproveStepsGrid = new CGridImpl();
        cApproveStepsGrid.setObjectToModel(grid);
        cApproveStepsGrid.setCaption(new TranslatableLabel("grid.approveSteps.title"));
        cApproveStepsGrid.setRelatedObjectHolder(new SimpleRelatedObjectHolder(this.object, ""));
        cApproveStepsGrid.setStateEvaluator(new DefaultStateEvaluator());
        doubleColumnsContainer.addControl((CMControl) cApproveStepsGrid);

        return doubleColumnsContainer;
    }

    private IMMenu createBottomMenuForChapterQuestionsGrid(final CMAutoControlsContainer chapterControl) {

        Menu menu = new Menu();
        // Add opens a panel on a fresh ApproveStep; the grid reloads only when that panel's save
        // command runs.
        menu.addMenuItem(new ClickableMenuItem("grid.approveStep.add", new ICommand() {

            @Override
            public void execute() {

                ApproveStep approveStep = new ApproveStep();
                ApproveStepModalPanel modalPanel = new ApproveStepModalPanel(new TranslatableLabel("approveStep.subBox.add"), object, approveStep);
                modalPanel.setOnSaveCommand(new ICommand() {                    
                    @Override
                    public void execute() {
                        updateGrid(grid);
                    }
                });
                modalPanel.show(ControlUtility.findFormPanel(chapterControl));
            }
        }, false));

        menu.addMenuItem(new ClickableMenuItem("grid.approveStep.edit", new ICommand() {
            @Override
            public void execute() {
                // A null or empty selection leaves the command without effect.
                if (grid.getSelectedRows() == null || grid.getSelectedRows().size() <= 0) {
                    return;
                }
                // Opens one edit panel per selected row, and each panel reloads the grid on save.
                for (int i = 0; i < grid.getSelectedRows().size(); i++) {
                    ApproveStep approveStep = ((ApproveStepWrapper) grid.getSelectedRows().get(i).getObject()).unwrap();

                    assert approveStep != null;
                    ApproveStepModalPanel modalPanel = new ApproveStepModalPanel(new TranslatableLabel("approveStep.subBox.edit"), object, approveStep);
                    modalPanel.setOnSaveCommand(new ICommand() {                        
                        @Override
                        public void execute() {
                            updateGrid(grid);
                        }                        
                    });
                    showModalPanel(modalPanel, chapterControl);
                }
            }
        }, false));

        menu.addMenuItem(new ClickableMenuItem("grid.approveStep.delete", new ICommand() {
            @Override
            public void execute() {
                // A null selection returns at once; an empty list simply skips the loop.
                List<DSGridRow> selectedRows = grid.getSelectedRows();
                if (selectedRows == null) {
                    return;
                }
                for (int i = 0; i < selectedRows.size(); i++) {
                    ApproveStep approveStep = ((ApproveStepWrapper) selectedRows.get(i).getObject()).unwrap();
                    // A step that still has active children stops the command with a
                    // BusinessException; steps earlier in the selection have already been removed
                    // by then.
                    if (object.getActiveStepChildren(approveStep).size() > 0) {
                        throw new BusinessException(new TranslatableLabel("message.approveStep.approveChapterDeletion.content.child"));
                    }

                    // The flag is true only for steps that are still new, and removeApproveStep
                    // receives it along with the step.
                    boolean deleteFlag = approveStep.isNew() ? true : false;
                    object.removeApproveStep(approveStep, deleteFlag);
                    // The grid is reloaded after each removal, not once at the end.
                    updateGrid(grid);
                }

            }
        }, false));

        return menu;

    }

    private void showModalPanel(ApproveStepModalPanel modalPanel, final CMAutoControlsContainer chapterControl) {
        modalPanel.show(ControlUtility.findFormPanel(chapterControl));

    }

    private IDataSource createObjectDataSource(Collection<ApproveStepWrapper> steps) {
        // The converter receives the wrappers, the visible property names and the "children"
        // property name.
        return new ObjectDataSource(ObjectDataConverter.createObjectData(steps, visibleColumns, "children"));
    }

    /**
     * Clears the selection, builds a new data source from the template's current sorted steps,
     * refreshes, and marks the control changed so the modification is registered.
     */
    private void updateGrid(DSGrid grid) {
        grid.clearSelectedRows();
        grid.setDataSource(createObjectDataSource(this.getWrappedApproveSteps(object.getSortedApproveSteps())));
        grid.refresh();
        this.cApproveStepsGrid.setModelChanged(true);
    }

    /**
     * Read-only view of one ApproveStep for the grid; unwrap gives the menu commands the
     * underlying step again.
     */
    protected class ApproveStepWrapper {

        ApproveStep approveStep;

        public ApproveStepWrapper(ApproveStep step) {
            approveStep = step;
        }

        public ApproveStep unwrap() {
            return approveStep;
        }

        public String getTitle() {
            return approveStep.getTitle().getTranslation();
        }

        public String getType() {
            return WicketUtility.getInstance().getTranslation(EnumTranslationUtil.generateTranslationKey(approveStep.getType()));
        }

        public String getParent() {
            // A step without a parent shows the modal panel's release label in its place.
            return approveStep.getParent() != null ? approveStep.getParent().getTitle().getTranslation() : ApproveStepModalPanel.RELEASE_LABEL.getTranslation();
        }

        /**
         * Collects the default user and every user of every approver into a set, so each account
         * appears once. For example, default user A plus approvers with users [A, B] give {A, B}.
         * The set is then sorted, mapped to persons and joined into one string.
         */
        public String getApprovers() {
            Set<InternalAccount> approverUsers = new HashSet<InternalAccount>();
            approverUsers.add(approveStep.getDefaultUser());

            for (Approver approver : approveStep.getApprovers()) {
                approverUsers.addAll(approver.getUsers());
            }

            DomainObjectConversionUtil domainObjectConversionUtil = new DomainObjectConversionUtil();

            List<Account> sortedAccoutns = (List<Account>) AccountEntitySorter.fill(domainObjectConversionUtil)
                    .setUnsortedAccounts(Lists.newArrayList(approverUsers))
                    .build();

            return domainObjectConversionUtil
                    .convertCollectionOfDomainObjectsToString(Collections2.transform(sortedAccoutns, (Function) new AccountToPersonTransformer()));

        }

        public String getDueDate() {
            // Joins the duration number and the translated label for the key "timeScaleDimension."
            // plus the dimension name, using representTwoStringsWithBlank.
            return StringsUtil.representTwoStringsWithBlank(approveStep.getDueDate().getDuration().toString(),
                    new TranslatableLabel("timeScaleDimension." + approveStep.getDueDate().getDimension().toString()).getTranslation());
        }
    }

    /**
     * Wraps the steps in iteration order, so the sorted order from the caller is kept.
     */
    private Collection<ApproveStepWrapper> getWrappedApproveSteps(Collection<ApproveStep> steps) {
        ArrayList<ApproveStepWrapper> wrappers = new ArrayList<ApproveStepWrapper>();

        for (ApproveStep step : steps) {
            wrappers.add(new ApproveStepWrapper(step));
        }

        return wrappers;
    }
}
