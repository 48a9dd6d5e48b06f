/*
 * Builds a scorecard sub-tab with three chapters (index, likelihood and impact) and a grid of the
 * indicators the scorecard references. Each chapter has a required formula field and a description
 * in its first column, and four numeric thresholds in its second. The grid's rows are Indicator
 * objects taken from the scorecard's sorted references. The grid's menu commands change those
 * references on the edited scorecard and then call updateGrid, which rebuilds the rows from the
 * scorecard. A selected row is mapped back to its reference by comparing indicator pointers. Both
 * grid fields are assigned during initControlContainer, so the menu commands and updateGrid rely
 * on it having run first.
 */
package com.dradenor.suite.modules.ris.frontend.subtab;

import com.google.common.collect.Lists;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.BaseHistorizableObjectBox;
import com.dradenor.suite.modules.ris.business.validator.ScorecardValidator;
import com.dradenor.suite.modules.ris.domain.indicator.Indicator;
import com.dradenor.suite.modules.ris.domain.indicator.IndicatorPointer;
import com.dradenor.suite.modules.ris.domain.scorecard.IndicatorReference;
import com.dradenor.suite.modules.ris.domain.scorecard.Scorecard;
import com.dradenor.suite.modules.ris.frontend.modalpanel.IndicatorModalPanel;
import com.dradenor.suite.modules.ris.frontend.modalpanel.SaveReferenceCommand;
import com.dradenor.suite.modules.ris.frontend.util.UIUtil;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CMDoubleColumnsChapter;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.number.CNumberField;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.grid.GridHandler;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.model.components.menu.ClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.IMMenu;
import com.dradenor.suite.view.model.components.menu.Menu;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

import java.math.BigDecimal;
import java.util.Collection;

import org.apache.wicket.validation.validator.MaximumValidator;
import org.apache.wicket.validation.validator.MinimumValidator;
import org.apache.wicket.validation.validator.StringValidator;
import org.springframework.beans.factory.annotation.Autowired;

public class IndicesAndIndicatorsSubTab extends BaseHistorizableObjectBox<Scorecard> {
    /**
     * Property paths shown as grid columns; the first goes from the indicator through its history
     * description to the pointer's code.
     */
    private static final String[] VISIBLE_COLUMNS = new String[] { "historyDescription.historizableObjectPointer.code", "title", "indicatorType" };
    /**
     * Upper bound on the number of characters accepted by each formula field.
     */
    private static final int MAX_FORMULA_LENGTH = 1000;

    @Autowired
    private ScorecardValidator scorecardValidator;
    /**
     * Grid model whose rows are Indicator objects; assigned in createIndicatorsGrid and read by
     * every menu command, getSelectedIndicatorReference and updateGrid.
     */
    private PermittableDomainObjectCollectionGrid<Indicator> grid;
    /**
     * View wrapper around the grid model; updateGrid marks it as changed after each rebuild.
     */
    private CGrid cIndicatorReferencesGrid;

    @Override
    protected void initControlContainer() {
        CMAutoControlsContainer<CMControl> mainContainer = UIUtil.initMainContainer(this);

        // The order of these calls fixes the order of the chapters on the form, with the indicator
        // grid last.
        installIndexChapter(mainContainer);
        installLikelihoodChapter(mainContainer);
        installImpactChapter(mainContainer);
        installIndicators(mainContainer);
    }

    private void installIndexChapter(CMAutoControlsContainer<CMControl> container) {
        CMDoubleColumnsChapter<CMControl> indexChapter = UIUtil.initChapter(container, "formPanel.risScorecard.subtab.indices.indicators.index.chapterTitle");

        installFormulaField("indexFormula", indexChapter);
        UIUtil.installMLDescriptionArea(indexChapter, "indexDescription");

        // Starts the second column, so the formula and description sit on the left and the four
        // thresholds on the right.
        UIUtil.newColumn(indexChapter);

        installThresholdField("indexMin", indexChapter);
        installThresholdField("maxIndexTarget", indexChapter);
        installThresholdField("maxIndexTolerance", indexChapter);
        installThresholdField("indexMax", indexChapter);
    }

    private void installLikelihoodChapter(CMAutoControlsContainer<CMControl> container) {
        CMDoubleColumnsChapter<CMControl> likelihoodChapter = UIUtil.initChapter(container, "formPanel.risScorecard.subtab.indices.indicators.likelihood.chapterTitle");

        installFormulaField("likelihoodFormula", likelihoodChapter);
        UIUtil.installMLDescriptionArea(likelihoodChapter, "likelihoodDescription");

        UIUtil.newColumn(likelihoodChapter);

        installThresholdField("likelihoodMin", likelihoodChapter);
        installThresholdField("maxLikelihoodTarget", likelihoodChapter);
        installThresholdField("maxLikelihoodTolerance", likelihoodChapter);
        installThresholdField("likelihoodMax", likelihoodChapter);
    }

    private void installImpactChapter(CMAutoControlsContainer<CMControl> container) {
        CMDoubleColumnsChapter<CMControl> impactChapter = UIUtil.initChapter(container, "formPanel.risScorecard.subtab.indices.indicators.impact.chapterTitle");

        installFormulaField("impactFormula", impactChapter);
        UIUtil.installMLDescriptionArea(impactChapter, "impactDescription");

        UIUtil.newColumn(impactChapter);

        installThresholdField("impactMin", impactChapter);
        installThresholdField("maxImpactTarget", impactChapter);
        installThresholdField("maxImpactTolerance", impactChapter);
        installThresholdField("impactMax", impactChapter);
    }

    private void installIndicators(CMAutoControlsContainer<CMControl> mainContainer) {
        CMSingleColumnLayout<CMControl> container = new CSingleColumnLayoutImpl();
        container.setLabelKey(getEntityFormattedLabel("formPanel.%s.subtab.indices.indicators.indicator.chapterTitle"));
        mainContainer.addControl(container);

        container.addControl(createIndicatorsGrid());
    }

    private void installFormulaField(String property, CMAutoControlsContainer<CMControl> container) {
        CTextField<String> formulaField = new CTextFieldImpl();
        // Formulas longer than 1000 characters fail validation, and the field is also made
        // required below.
        formulaField.addValidators(new StringValidator.MaximumLengthValidator(MAX_FORMULA_LENGTH));
        formulaField.bindToDomainObject(property);
        container.addControl(formulaField);
        formulaField.setRequired(true);
    }

    private void installThresholdField(String property, CMAutoControlsContainer<CMControl> container) {
        CNumberField<Number> thresholdField = UIUtil.installNumberField(container, property);
        addThresholdValidators(thresholdField);
    }

    /**
     * Limits each threshold to the int range, with the bounds given as BigDecimal; for example,
     * 3000000000 exceeds 2147483647 and fails.
     */
    private void addThresholdValidators(CNumberField<Number> thresholdField) {
        thresholdField.addValidators(new MaximumValidator(BigDecimal.valueOf(Integer.MAX_VALUE)));
        thresholdField.addValidators(new MinimumValidator(BigDecimal.valueOf(Integer.MIN_VALUE)));
    }

    private CGrid createIndicatorsGrid() {
        // Rows are taken from the references as they are now; later changes reach the grid only
        // through updateGrid.
        grid = new PermittableDomainObjectCollectionGrid<Indicator>(VISIBLE_COLUMNS, getIndicators(),
                new PrefixCaptionMapper(getEntityFormattedLabel("tableColumn.%s.indicatorReference.")), Indicator.class);

        // Column sorting is off, so rows keep the order of the scorecard's sorted references,
        // which the up and down commands change.
        grid.setSortable(false);

        grid.refresh();

        grid.setBottomMenu(createBottomMenuForChapterQuestionsGrid());

        grid.setGridHandler(new GridHandler() {
            @Override
            public void onRowDblClick(IMGridRow gridRow) {
                // A double-click opens the clicked row's indicator for editing in the next tab.
                openAndEditReferencedDomainObjectInNextTab((Indicator) gridRow.getObject());
            }
        });

        grid.setCheckStrategy(PermittableDomainObjectCollectionGrid.PERMISSION_CHECK_STRATEGY.ALL);

        cIndicatorReferencesGrid = new CGridImpl();
        cIndicatorReferencesGrid.setObjectToModel(grid);

        return cIndicatorReferencesGrid;
    }

    private IMMenu createBottomMenuForChapterQuestionsGrid() {
        Menu menu = new Menu();

        // The open command acts on the first selected row only, and its item is shown only while
        // the box is in VIEW mode.
        menu.addMenuItem(new ClickableMenuItem("grid.reference.indicator.open", new ICommand() {
            @Override
            public void execute() {
                if (!grid.getSelectedRows().isEmpty()) {
                    openAndEditReferencedDomainObjectInNextTab((Indicator) grid.getSelectedRows().get(0).getObject());
                }
            }
        }, true) {
            @Override
            public boolean isVisible() {
                return (IndicesAndIndicatorsSubTab.this.getBoxMode() == BoxMode.VIEW ? true : false);
            }
        });

        menu.addMenuItem(new ClickableMenuItem("grid.reference.indicator.add", new ICommand() {
            @Override
            public void execute() {
                // A null reference tells the panel to create a new one; the scorecard's existing
                // references are passed along with it.
                IndicatorModalPanel modalPanel = new IndicatorModalPanel("ris.indicator.subBox.add", null, getObject().getIndicatorReferences());
                modalPanel.setOnSaveCommand(new SaveReferenceCommand(modalPanel) {
                    @Override
                    public void execute() {
                        // On save, the reference built by the panel is added to the scorecard and
                        // the grid is rebuilt to show it.
                        IndicatorReference ref = ((IndicatorModalPanel) getReferenceModalPanel()).getIndicatorReference();
                        getObject().addReference(ref);
                        updateGrid(grid);
                    }
                });
                modalPanel.show(getFormPanel());
            }
        }, false));

        menu.addMenuItem(new ClickableMenuItem("grid.reference.edit", new ICommand() {
            @Override
            public void execute() {
                if (!grid.getSelectedRows().isEmpty()) {
                    final IndicatorReference ref = getSelectedIndicatorReference();
                    // The selected indicator is expected to match one of the scorecard's
                    // references by pointer.
                    assert ref != null;

                    IndicatorModalPanel modalPanel = new IndicatorModalPanel("ris.indicator.subBox.edit", ref, getObject().getIndicatorReferences());
                    modalPanel.setOnSaveCommand(new SaveReferenceCommand(modalPanel) {
                        @Override
                        public void execute() {
                            IndicatorReference indicatorReference = ((IndicatorModalPanel) getReferenceModalPanel()).getIndicatorReference();
                            // The edited reference is swapped for a copy of itself: the original
                            // is removed, the copy added, and the original's position set on the
                            // copy after it is added.
                            IndicatorReference existingIndicatorReference = indicatorReference.copy();

                            getObject().removeReference(indicatorReference);
                            getObject().addReference(existingIndicatorReference);
                            existingIndicatorReference.setPosition(indicatorReference.getPosition());

                            updateGrid(grid);
                        }
                    });
                    modalPanel.show(getFormPanel());
                }
            }
        }, false));

        menu.addMenuItem(new ClickableMenuItem("grid.reference.delete", new ICommand() {
            @Override
            public void execute() {
                if (!grid.getSelectedRows().isEmpty()) {
                    IndicatorReference ref = getSelectedIndicatorReference();
                    // The validator check runs before removal; if it ends in an exception, the
                    // reference stays and the grid is not rebuilt.
                    scorecardValidator.onRemoveIndicatorCheck(getObject(), ref);
                    getObject().removeReference(ref);
                    updateGrid(grid);
                }
            }
        }, false));

        menu.addMenuItem(new ClickableMenuItem("grid.reference.up", new ICommand() {
            @Override
            public void execute() {
                if (!grid.getSelectedRows().isEmpty()) {
                    // Moves the selected reference one place earlier; the grid is rebuilt even
                    // with nothing selected, which also clears the selection.
                    getObject().moveUp(getSelectedIndicatorReference());
                }
                updateGrid(grid);
            }
        }, false));

        menu.addMenuItem(new ClickableMenuItem("grid.reference.down", new ICommand() {
            @Override
            public void execute() {
                if (!grid.getSelectedRows().isEmpty()) {
                    // Moves the selected reference one place later, mirroring the up command.
                    getObject().moveDown(getSelectedIndicatorReference());
                }
                updateGrid(grid);
            }
        }, false));

        return menu;
    }

    /**
     * Finds the scorecard reference whose pointer equals the first selected indicator's pointer,
     * or returns null if none matches; callers must first check that the selection is not empty,
     * since get(0) fails on an empty list.
     */
    private IndicatorReference getSelectedIndicatorReference() {
        Indicator indicator = (Indicator) grid.getSelectedRows().get(0).getObject();
        IndicatorPointer indicatorPointer = indicator.getHistoryDescription().getHistorizableObjectPointer();
        for (IndicatorReference ref : getObject().getIndicatorReferences()) {
            if (ref.getIndicatorPointer().equals(indicatorPointer)) {
                return ref;
            }

        }

        return null;
    }

    /**
     * Collects each reference's indicator in the scorecard's sorted order; no references gives an
     * empty list and an empty grid.
     */
    private Collection<Indicator> getIndicators() {
        Collection<Indicator> indicators = Lists.newArrayList();
        Collection<IndicatorReference> sortedRefs = getObject().getSortedReferences();
        for (IndicatorReference ref : sortedRefs) {
            indicators.add(ref.getIndicator());
        }

        return indicators;
    }

    private void updateGrid(PermittableDomainObjectCollectionGrid<Indicator> grid) {
        // Selection is cleared before the collection is replaced, so rows selected from the old
        // collection are not kept; the refresh and the changed flag then bring the view in line
        // with the scorecard.
        grid.clearSelectedRows();
        grid.setObjectCollection(getIndicators());
        grid.refresh();
        cIndicatorReferencesGrid.setModelChanged(true);
    }
}
