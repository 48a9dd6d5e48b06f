/*
 * Edits a scorecard's result formula and its ordered list of criteria. The upper chapter binds a
 * length-limited formula field and a multilanguage description to the scorecard; the lower chapter
 * shows a grid of the referenced criteria with a bottom menu to open, add, edit, remove and
 * reorder them. The scorecard stores references pointing to criteria, while grid rows hold the
 * criteria themselves, so every change goes through the scorecard's references and then rebuilds
 * the grid from getCriterions. createGrid fills the grid model and control fields that the menu
 * commands and updateGridModel use afterwards.
 */
package com.dradenor.suite.modules.cla.frontend.model.components.subtab;

import com.google.common.collect.Lists;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.BaseHistorizableObjectBox;
import com.dradenor.suite.modules.cla.domain.ClaMultilanguageString;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCriterion;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCriterionPointer;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaAbstractReference;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaCriterionReference;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaScorecard;
import com.dradenor.suite.modules.cla.frontend.model.mainframe.content.modalpanel.ClaCriterionModalPanel;
import com.dradenor.suite.modules.cla.services.impl.ClaScorecardServiceImpl;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CMDoubleColumnsChapter;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageArea;
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageAreaImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.ControlReference;
import com.dradenor.suite.view.model.components.grid.GridHandler;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.model.components.menu.ClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.IMMenu;
import com.dradenor.suite.view.model.components.menu.Menu;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;
import com.dradenor.suite.view.wicket.utils.validators.MultiLanguageStringMaximumLengthValidator;

import java.util.Collection;

import org.apache.wicket.validation.validator.StringValidator;
import org.springframework.beans.factory.annotation.Autowired;

public class ClaCriteriaSubTab extends BaseHistorizableObjectBox<ClaScorecard> {

    /**
     * Supplies the restriction callback used when adding criteria to a scorecard that already has
     * some.
     */
    @Autowired
    private ClaScorecardServiceImpl scorecardService;

    /**
     * Property paths of the grid columns: the criterion's code reached through its history
     * pointer, its title and its type.
     */
    private static final String[] VISIBLE_COLUMNS = {"historyDescription.historizableObjectPointer.code", "title", "criterionType"};

    /**
     * Maximum length checked by the validator on the formula field.
     */
    private static final int MAX_FORMULA_LENGTH = 1000;

    private static final int MAX_FORMULA_DESCRIPTION_LENGTH = 4000;

    /**
     * Grid model whose rows hold ClaCriterion objects; set by createGrid and read by every menu
     * command, so it stays null until the control container is initialised.
     */
    private PermittableDomainObjectCollectionGrid<ClaCriterion> grid;

    /**
     * Control wrapping grid; flagged as changed after each model rebuild and used as the anchor
     * for the add-criterion panel.
     */
    private CGrid criteriaGrid;

    @Override
    protected void initControlContainer() {
        // The two chapters are added to this layout in order: result definition first, then
        // chapters and criteria.
        CMAutoControlsContainer<CMControl> mainContainer = new CSingleColumnLayoutImpl();
        setControlContainer(mainContainer);

        initResultDefinitionContainer(mainContainer);
        initChaptersAndCriteriaContainer(mainContainer);
    }

    private void initResultDefinitionContainer(CMAutoControlsContainer<CMControl> mainContainer) {
        CMDoubleColumnsChapter<CMControl> container = new CDoubleColumnsChapterImpl();
        container.setLabelKey("criteriaSubTab.resultDefinition");
        mainContainer.addControl(container);

        CTextField<String> formulaField = new CTextFieldImpl();
        formulaField.addValidators(new StringValidator.MaximumLengthValidator(MAX_FORMULA_LENGTH));
        formulaField.bindToDomainObject("formula");
        container.addControl(formulaField);
        formulaField.setLabelKey("criteriaSubTab.formula");

        CSmartMultiLanguageArea descriptionField = new CSmartMultiLanguageAreaImpl(ClaMultilanguageString.class);
        descriptionField.bindToDomainObject("formulaDescription");
        descriptionField.addValidators(new MultiLanguageStringMaximumLengthValidator(MAX_FORMULA_DESCRIPTION_LENGTH));
        container.addControl(descriptionField);
        descriptionField.setLabelKey("criteriaSubTab.formulaDescription");
    }

    private void initChaptersAndCriteriaContainer(CMAutoControlsContainer<CMControl> mainContainer) {
        CMSingleColumnLayout<CMControl> container = new CSingleColumnLayoutImpl();
        container.setLabelKey("criteriaSubTab.chaptersAndCriteria");
        mainContainer.addControl(container);

        container.addControl(createGrid());
    }

    private IMMenu createGridMenu() {
        Menu menu = new Menu();
        // Open is visible only in view mode and opens the criterion of the first selected row's
        // reference in a next tab.
        menu.addMenuItem(new ClickableMenuItem("criteriaSubTab.criteria.open", new ICommand() {

            @Override
            public void execute() {
                // Every selection-based command does nothing when no row is selected, because
                // getSelectedCriterionReference reads the first selected row.
                if (grid.getSelectedRows() != null && grid.getSelectedRows().size() > 0) {
                    ClaAbstractReference reference = getSelectedCriterionReference();
                    openAndEditReferencedDomainObjectInNextTab(((ClaCriterionReference) reference).getCriterion());
                }
            }
        }, true) {
            public boolean isVisible() {
                return getBoxMode() == BoxMode.VIEW;
            }
        });
        menu.addMenuItem(new ClickableMenuItem("criteriaSubTab.criteria.addCriterion", new ICommand() {

            @Override
            public void execute() {
                showAddCriterionPanelAndAddToScorecard();
            }
        }, false));
        menu.addMenuItem(new ClickableMenuItem("criteriaSubTab.criteria.edit", new ICommand() {

            @Override
            public void execute() {
                if (grid.getSelectedRows() != null && grid.getSelectedRows().size() > 0) {
                    showEditCriterionPanel();
                }
            }
        }, false));
        menu.addMenuItem(new ClickableMenuItem("criteriaSubTab.criteria.remove", new ICommand() {

            @Override
            public void execute() {
                if (grid.getSelectedRows() != null && grid.getSelectedRows().size() > 0) {
                    ClaAbstractReference reference = getSelectedCriterionReference();
                    // Removing works on the scorecard's reference, not on the criterion; the grid
                    // is then rebuilt from the remaining references.
                    getObject().removeReference(reference);
                    updateGridModel(grid);
                }
            }
        }, false));
        menu.addMenuItem(new ClickableMenuItem("criteriaSubTab.criteria.moveUp", new ICommand() {

            @Override
            public void execute() {
                if (grid.getSelectedRows() != null && grid.getSelectedRows().size() > 0) {
                    // Moving changes the scorecard's references; the grid is then rebuilt from
                    // getSortedReferences, so its rows follow whatever order that method returns
                    // after the move.
                    getObject().moveUp(getSelectedCriterionReference());
                    updateGridModel(grid);
                }
            }
        }, false));
        menu.addMenuItem(new ClickableMenuItem("criteriaSubTab.criteria.moveDown", new ICommand() {

            @Override
            public void execute() {
                if (grid.getSelectedRows() != null && grid.getSelectedRows().size() > 0) {
                    getObject().moveDown(getSelectedCriterionReference());
                    updateGridModel(grid);
                }
            }
        }, false));
        return menu;
    }

    private void showAddCriterionPanelAndAddToScorecard() {
        // The panel is final because the save command below refers to it.
        final ClaCriterionModalPanel modalPanel = new ClaCriterionModalPanel(true);
        modalPanel.setTitle(new TranslatableLabel("criterionModalPanel.new"));
        // The service callback is only attached when the scorecard already has at least one
        // reference; for an empty scorecard the panel opens without this restriction.
        if (getObject().getCriterionReferences().size() > 0) {
            modalPanel.setAlreadyAddedCriteriaRestriction(scorecardService.getAlreadyAddedCriteriaCallback(getObject()));
        }
        modalPanel.setSaveCommand(new ICommand() {

            @Override
            public void execute() {
                ClaCriterionReference criterionReference = new ClaCriterionReference();
                // The new reference stores the criterion's historizable object pointer rather than
                // the criterion, the same pointer that getSelectedCriterionReference later
                // compares against.
                criterionReference.setCriterionPointer(modalPanel.getCriterion().getHistoryDescription().getHistorizableObjectPointer());
                getObject().addReference(criterionReference);
                updateGridModel(grid);
                // If the panel asks for another entry, this method runs again and opens a fresh
                // panel, so several criteria can be added in a row, each one refreshing the grid.
                if (modalPanel.isShowNew()) {
                    showAddCriterionPanelAndAddToScorecard();
                }
            }
        });
        // The panel is anchored to the criteria grid control.
        modalPanel.show(getFormPanel(), new ControlReference((CControl) criteriaGrid));
    }

    private void showEditCriterionPanel() {
        ClaAbstractReference reference = getSelectedCriterionReference();

        // instanceof is false for null, so nothing opens when no reference matches the selected
        // criterion.
        if (reference instanceof ClaCriterionReference) {
            ClaCriterionModalPanel modalPanel = new ClaCriterionModalPanel(false);
            modalPanel.setTitle(new TranslatableLabel("criterionModalPanel.edit"));
            modalPanel.setCriterion(((ClaCriterionReference) reference).getCriterion());
            // Unlike add, edit sets no save command and shows the panel without an anchor control.
            modalPanel.show(getFormPanel());
        }
    }

    private CGrid createGrid() {
        // Rows come from getCriterions in the scorecard's sorted reference order; column captions
        // are mapped with the prefix built by getEntityFormattedLabel from
        // criteriaSubTab.tableColumn.
        grid = new PermittableDomainObjectCollectionGrid<>(VISIBLE_COLUMNS, getCriterions(),
                new PrefixCaptionMapper(getEntityFormattedLabel("criteriaSubTab.tableColumn.")), ClaCriterion.class);
        // Sorting is off so the grid keeps the reference order that move up and move down work on.
        grid.setSortable(false);
        grid.refresh();
        grid.setBottomMenu(createGridMenu());
        // Double-click opens the row's criterion in a next tab in any box mode, whereas the Open
        // menu item is shown only in view mode.
        grid.setGridHandler(new GridHandler() {

            @Override
            public void onRowDblClick(IMGridRow gridRow) {
                openAndEditReferencedDomainObjectInNextTab((ClaCriterion) gridRow.getObject());
            }
        });
        grid.setCheckStrategy(PermittableDomainObjectCollectionGrid.PERMISSION_CHECK_STRATEGY.ALL);
        criteriaGrid = new CGridImpl();
        criteriaGrid.setObjectToModel(grid);
        criteriaGrid.setEntityIconName("claConf");
        criteriaGrid.setObjectToModel(grid);
        // Links the control to the scorecard under the property name criterionReferencies.
        criteriaGrid.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "criterionReferencies"));
        return criteriaGrid;
    }

    /** Finds the scorecard reference pointing to the criterion in the first selected grid row, or null. */
    private ClaCriterionReference getSelectedCriterionReference() {
        // get(0) throws on an empty selection, which is why every caller checks the selection
        // first. Matching is by pointer equality and the first match wins; for example, with rows
        // for criteria A and B and A selected, the reference whose pointer equals A's history
        // pointer is returned.
        ClaCriterionPointer indicatorPointer = ((ClaCriterion) ((IMGridRow) grid.getSelectedRows().get(0)).getObject()).getHistoryDescription().getHistorizableObjectPointer();
        for (ClaCriterionReference curReference : getObject().getCriterionReferences()) {
            if (curReference.getCriterionPointer().equals(indicatorPointer)) {
                return curReference;
            }
        }
        return null;
    }

    private Collection<ClaCriterion> getCriterions() {
        // A new list is built on each call, so the grid never holds the scorecard's own
        // collection.
        Collection<ClaCriterion> criterions = Lists.newArrayList();
        for (ClaCriterionReference reference : getObject().getSortedReferences()) {
            criterions.add(reference.getCriterion());
        }
        return criterions;
    }

    private void updateGridModel(PermittableDomainObjectCollectionGrid<ClaCriterion> grid) {
        // Selection is cleared first so no selected row refers to an object from the old
        // collection; after the refresh, the control's model is flagged as changed.
        grid.clearSelectedRows();
        grid.setObjectCollection(getCriterions());
        grid.refresh();
        criteriaGrid.setModelChanged(true);
    }
}
