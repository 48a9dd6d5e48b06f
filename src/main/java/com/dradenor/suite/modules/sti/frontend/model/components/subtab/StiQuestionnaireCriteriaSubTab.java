/*
 * Edits the list of criteria of a scorecard: headlines and question references appear together in
 * one grid with question, weight and allowNA columns. Each reference is wrapped in
 * StiAbstractReferenceWrapper before conversion into an object data source, and is unwrapped again
 * when a row is selected. A bottom menu adds a headline, adds a criterion, edits the selected row
 * or deletes it. Every change goes through the scorecard's own methods and is followed by
 * updateGrid, which rebuilds the data source from the scorecard. The grid fields are set in
 * createChapterQuestionsGrid and must exist before any menu command or updateGrid runs.
 */
package com.dradenor.suite.modules.sti.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.datasource.IDataSource;
import com.dradenor.suite.frontend.model.components.subtab.BaseHistorizableObjectBox;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.object.datasource.ObjectDataConverter;
import com.dradenor.suite.kernel.object.datasource.ObjectDataSource;
import com.dradenor.suite.kernel.object.datasource.column.PropertyDataSourceColumn;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.modules.sti.domain.scorecard.IAbstractReference;
import com.dradenor.suite.modules.sti.domain.scorecard.StiHeadline;
import com.dradenor.suite.modules.sti.domain.scorecard.StiQuestionReference;
import com.dradenor.suite.modules.sti.domain.scorecard.StiScorecard;
import com.dradenor.suite.modules.sti.frontend.model.components.grid.representation.representer.StiYesNoRepsenter;
import com.dradenor.suite.modules.sti.frontend.model.components.subtab.modalpanel.StiHeadlineModalPanel;
import com.dradenor.suite.modules.sti.frontend.model.components.subtab.modalpanel.StiQuestionReferenceModalPanel;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.datasource.DSGrid;
import com.dradenor.suite.view.model.components.grid.datasource.DefaultDSGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.model.components.menu.ClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.IMMenu;
import com.dradenor.suite.view.model.components.menu.Menu;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class StiQuestionnaireCriteriaSubTab extends BaseHistorizableObjectBox<StiScorecard> {

    /**
     * Injected helper passed to every reference wrapper and to each criterion modal panel.
     */
    @Autowired
    private HistorizableObjectUtil historizableUtil;

    /**
     * Control that displays grid; updateGrid flags its model as changed after each data swap.
     */
    private CGrid questionReferencesGrid;

    /**
     * Grid model kept in a field so menu commands can read its selection and replace its data
     * source; null until createChapterQuestionsGrid runs.
     */
    private DSGrid grid;

    /**
     * Used both as the visible grid columns and as the properties extracted by
     * ObjectDataConverter, so the two stay in step. Captions come from the prefix mapper, e.g.
     * weight becomes tableColumn.stiScorecard.questionReference.weight.
     */
    private static final String[] VISIBLE_COLUMNS = { "question", "weight", "allowNA" };

    @Override
    protected void initControlContainer() {
        setTitle(new TranslatableLabel("subtab.stiScorecard.criteria.title"));

        CMAutoControlsContainer<CMControl> container = new CTransparentLayoutImpl();
        setControlContainer(container);

        // Added empty ahead of the grid; nothing in this class fills it.
        CMExtensibleControlsChapter<CMControl> mainChapter = new CExtensibleControlsChapterImpl();
        container.addControl(mainChapter);

        container.addControl(createChapterQuestionsGrid());
        // Checked once, while the container is built, and applied after the grid has been added.
        if (getObject().getHistoryDescription().isAvailable()) {
            container.setState(CControl.ControlState.READONLY);
        }
    }

    @SuppressWarnings("unchecked")
    private CGrid createChapterQuestionsGrid() {
        // Headlines and question references arrive in one collection and become one grid.
        Collection<IAbstractReference> questionReferences = getObject().getReferences();
        grid = new DSGrid(true, null, createObjectDataSource(questionReferences));
        // With sorting off, rows keep the order in which getReferences returns them.
        grid.setSortable(false);
        grid.setBottomMenu(createBottomMenuForChapterQuestionsGrid());
        grid.setPresentationDataMode(DSGrid.PresentationMode.EXPANDED);
        grid.setCaptionMapper(new PrefixCaptionMapper("tableColumn.stiScorecard.questionReference."));

        List<IDSGridColumn> visibleGridColumns = new ArrayList<IDSGridColumn>();

        for (String column : VISIBLE_COLUMNS) {
            // Each column reads the property of the same name, e.g. the weight column reads each
            // row object's weight.
            visibleGridColumns.add(new DefaultDSGridColumn(column, new PropertyDataSourceColumn(column)));
        }
        grid.setVisibleColumns(visibleGridColumns);
        grid.getRepresentersRegistry().add(new StiYesNoRepsenter());
        // Refreshed only after columns and representers are set, so the first render already uses
        // them.
        grid.refresh();

        questionReferencesGrid = new CGridImpl();
        questionReferencesGrid.setObjectToModel(grid);
        // Binds the control to the scorecard under the name questionReferences.
        questionReferencesGrid.setRelatedObjectHolder(new SimpleRelatedObjectHolder<StiScorecard>(getObject(),
                "questionReferences"));

        return questionReferencesGrid;
    }

    private IDataSource createObjectDataSource(Collection<IAbstractReference> references) {
        // VISIBLE_COLUMNS decide which properties are copied out of each wrapper into the object
        // data.
        return new ObjectDataSource(ObjectDataConverter.createObjectData(getWrappers(references), VISIBLE_COLUMNS,
                "includedQuestionReferences"));
    }

    /**
     * Returns a new list with one fresh wrapper per reference, in iteration order; an empty input
     * gives an empty list. Each wrapper receives the historizable util and the permission service.
     */
    private Collection<StiAbstractReferenceWrapper> getWrappers(Collection<IAbstractReference> references) {
        Collection<StiAbstractReferenceWrapper> wrappedReferences = new ArrayList<StiAbstractReferenceWrapper>();
        for (IAbstractReference curReference : references) {
            wrappedReferences.add(new StiAbstractReferenceWrapper(curReference, historizableUtil, getPermissionService()));
        }
        return wrappedReferences;
    }

    private IMMenu createBottomMenuForChapterQuestionsGrid() {
        Menu menu = new Menu();

        menu.addMenuItem(new ClickableMenuItem("grid.stiSorecard.criterion.addHeadline", new ICommand() {

            @Override
            public void execute() {
                // A new, empty StiHeadline is handed to the panel; the scorecard changes only if
                // the panel runs its feedback command.
                final StiHeadlineModalPanel modalPanel = new StiHeadlineModalPanel(new TranslatableLabel(
                        "grid.stiSorecard.criterion.add.headline"), new StiHeadline());
                modalPanel.setFeedBackCommand(new ICommand() {

                    @Override
                    public void execute() {
                        // The headline is read back from the panel rather than reusing the
                        // instance passed in.
                        StiHeadline headerReference = modalPanel.getHeaderReference();
                        getObject().addHeadline(headerReference);
                        updateGrid(grid);
                    }
                });

                modalPanel.show(getFormPanel());
            }
        }, false));

        menu.addMenuItem(new ClickableMenuItem("grid.stiSorecard.criterion.addCriterion", new ICommand() {

            @Override
            public void execute() {
                // The panel gets the scorecard's current question references; the new criterion is
                // added only when SaveStiCriterionCommand runs.
                final StiQuestionReferenceModalPanel modalPanel = new StiQuestionReferenceModalPanel(new TranslatableLabel(
                        "grid.stiSorecard.criterion.add.criterion"), historizableUtil, getFormPanel().getNServiceRegister(),
                        getObject().getQuestionReferences());
                modalPanel.setFeedback(new SaveStiCriterionCommand(modalPanel));
                modalPanel.show(getFormPanel());
            }
        }, false));

        menu.addMenuItem(new ClickableMenuItem("grid.stiSorecard.criterion.edit", new ICommand() {

            @Override
            public void execute() {
                // Edits act on the first selected row only; with no selection, or a reference that
                // is neither type, the click does nothing.
                IAbstractReference abstractReference = getSelectedReference();
                if (abstractReference != null) {
                    if (abstractReference instanceof StiQuestionReference) {
                        StiQuestionReferenceModalPanel modalPanel = new StiQuestionReferenceModalPanel(new TranslatableLabel(
                                "grid.stiSorecard.criterion.edit.criterion"), historizableUtil, getFormPanel().getNServiceRegister(),
                                getObject().getQuestionReferences(), (StiQuestionReference) abstractReference);
                        // Saving an edit goes through the same SaveStiCriterionCommand as adding a
                        // criterion.
                        modalPanel.setFeedback(new SaveStiCriterionCommand(modalPanel));
                        modalPanel.show(getFormPanel());
                    } else if (abstractReference instanceof StiHeadline) {
                        StiHeadlineModalPanel modalPanel = new StiHeadlineModalPanel(new TranslatableLabel(
                                "grid.stiSorecard.criterion.edit"), (StiHeadline) abstractReference);
                        // There is no add call here because the headline is already in the
                        // scorecard; the feedback only rebuilds the grid.
                        modalPanel.setFeedBackCommand(new ICommand() {
                            @Override
                            public void execute() {
                                updateGrid(grid);
                            }
                        });

                        modalPanel.show(getFormPanel());
                    }
                }
            }
        }, false));

        menu.addMenuItem(new ClickableMenuItem("grid.answers.delete", new ICommand() {

            @Override
            public void execute() {
                // getSelectedReference is called twice, once for the check and once for removal;
                // both read the same first selected row.
                if (getSelectedReference() != null) {
                    getObject().removeReference(getSelectedReference());

                    updateGrid(grid);
                }
            }
        }, false));
        return menu;
    }

    private void updateGrid(DSGrid grid) {
        // Selection is cleared first because the rebuilt data source holds newly created wrappers,
        // so earlier selected rows no longer belong to it.
        grid.clearSelectedRows();
        grid.setDataSource(createObjectDataSource(getObject().getReferences()));
        grid.refresh();
        // Flags the control's model as changed after the data source has been replaced.
        questionReferencesGrid.setModelChanged(true);
    }

    /**
     * Returns null when nothing is selected. Otherwise it takes the first selected row's wrapper
     * and its element. If that element is a wrapped domain object, it is unwrapped and cast to
     * IAbstractReference.
     */
    private IAbstractReference getSelectedReference() {
        IAbstractReference ref = null;
        List<? extends IMGridRow> rows = grid.getSelectedRows();
        if (CollectionUtils.isNotEmpty(rows)) {
            ref = ((StiAbstractReferenceWrapper) grid.getSelectedRows().get(0).getObject()).getElement();

            if (DomainObjectUtil.isInstanceOf(ref, IAbstractReference.class)) {
                ref = DomainObjectUtil.unwrapAndCast(ref, IAbstractReference.class);
            }
        }
        return ref;
    }

    /**
     * Feedback command shared by adding and editing a criterion. It adds whatever reference the
     * panel holds to the scorecard, then rebuilds the grid. As an inner class it uses the
     * enclosing sub tab's object and grid.
     */
    public class SaveStiCriterionCommand implements ICommand {

        private StiQuestionReferenceModalPanel modalPanel;

        public SaveStiCriterionCommand(StiQuestionReferenceModalPanel modalPanel) {
            this.modalPanel = modalPanel;
        }

        /**
         * execute reads the panel through getModalPanel, so a panel set here replaces the one
         * given to the constructor.
         */
        public void setModalPanel(StiQuestionReferenceModalPanel modalPanel) {
            this.modalPanel = modalPanel;
        }

        public StiQuestionReferenceModalPanel getModalPanel() {
            return modalPanel;
        }

        @Override
        public void execute() {
            getObject().addQuestionReference(getModalPanel().getQuestionReference());
            updateGrid(grid);
        }
    }
}
