/*
 * Shows the result of a test calculation for the aggregation being edited: read-only value fields,
 * the number of hard facts counted, and a paged grid of hard facts loaded through the injected
 * data source. setDataSource installs a query callback on that source, so every grid query keeps
 * only rows whose delete flag is false and whose number value lies within its hard fact type's
 * bounds. initControlContainer must run before the refresh methods, because it creates the grid
 * and the value fields they use. refreshHardfactModelGrid runs aggregationService.testCalculate
 * and then reloads the grid with the stored filters. The grid stays empty until
 * setGridFirstLoaded(false) is called, and resetGridDataSourceFilters empties it again.
 */
package com.dradenor.suite.modules.hardfact.frontend.model.components.subtab.calculation;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.datasource.filter.IDataSourceFilter;
import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.hardfact.domain.Aggregation;
import com.dradenor.suite.modules.hardfact.domain.DataTypeNameEnum;
import com.dradenor.suite.modules.hardfact.domain.HardFact;
import com.dradenor.suite.modules.hardfact.domain.HardFactType;
import com.dradenor.suite.modules.hardfact.domain.component.CalculationMethod;
import com.dradenor.suite.modules.hardfact.services.AggregationService;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.controls.text.number.CNumberFieldImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.model.components.grid.IGrid;
import com.dradenor.suite.view.model.components.grid.datasource.DSGrid;
import com.dradenor.suite.view.model.components.grid.datasource.DSGridRow;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.wicket.model.AbstractReadOnlyModel;
import org.apache.wicket.model.Model;
import org.hibernate.criterion.Conjunction;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Junction;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Required;

/**
 * Model for a calculation component.
 */
public class CalculationResultSubTab extends
        AbstractBasicEntitySubTab<Aggregation> {

    /**
     * Icon name given to the hard fact grid control in initControlContainer.
     */
    public static final String HARDFACT_ICON = "hftHardfact";

    private List<IDSGridColumn> columns;

    private IMetaDataSource dataSource;

    /**
     * While true, the grid's getRows returns an empty list. It starts true, is cleared only
     * through setGridFirstLoaded and is set back by resetGridDataSourceFilters.
     */
    private boolean isGridFirstLoaded = true;

    /**
     * Filter items pushed into the grid on each refresh; null after a reset.
     */
    private List<IDataSourceFilter> dataSourceFilterList;

    private DSGrid hardfactModelGrid;

    private AggregationService aggregationService;

    private CalculationMethod hardFactCalculationMethod;

    /**
     * Hard fact ids from the last test calculation. The next refresh compares them with its new
     * ids to decide whether the ids must be passed to the service again.
     */
    private Collection<Long> hardFactsIDs;

    /**
     * Decides which value control is shown; while null, refreshHardfactModelGrid does nothing and
     * the text area stays hidden.
     */
    private HardFactType hardFactType;

    private CTextAreaImpl<String> textArea;

    private CNumberFieldImpl<BigDecimal> numberField;


    public void setAggregationService(
            final AggregationService aggregationService) {
        this.aggregationService = aggregationService;
    }

    @Required
    public void setDataSource(final IMetaDataSource dataSource) {
        // The callback is registered on the source before it is stored, so every query the grid
        // later runs through this source gets the delete-flag and type-bounds rules.
        dataSource.setBusinessRuleRestrictionsCriteriaCallback(getTypeBoundsRestrictionsCallBack());
        this.dataSource = dataSource;
    }

    /**
     * The delete-flag rule is added straight to the criteria, while the type-bounds rule is
     * returned as a criterion. Under that rule a missing min or max counts as an open bound.
     * Example: min 0 and max 10 with value 12 fail bothConjunction; min null and max 10 with value
     * 5 pass rightConjunction; a type with neither bound passes every value through
     * nullConjunction.
     */
    public IMetaDataSource.RestrictionsCriteriaCallback getTypeBoundsRestrictionsCallBack() {
        return new IMetaDataSource.RestrictionsCriteriaCallback() {

            @Override
            public Criterion createCriterion(final DetachedCriteria detachedCriteria) {
                //rule 1:  delete flag
                detachedCriteria.add(Restrictions.eq("deleteFlag", false));

                //rule 2: type bounds
                String hfTypeAlias = CriteriaUtil.pathToCriteria(detachedCriteria,
                        MetadataUtil.stringToEntity("hfHardFact#hardFactType#")).getAlias();
                // Both aliases are resolved on the same criteria, so the property names built
                // below can be qualified with them and compare type bounds against value rows.
                String hfValuesAlias = CriteriaUtil.pathToCriteria(detachedCriteria,
                        MetadataUtil.stringToEntity("hfHardFact#hardFactValues#")).getAlias();
                final String valueProperty = new StringBuilder(String.valueOf(hfValuesAlias)).append(".").append("numberValue").toString();
                final String minTypePropertyName = new StringBuilder(String.valueOf(hfTypeAlias)).append(".").append("minValue").toString();
                final String maxTypePropertyName = new StringBuilder(String.valueOf(hfTypeAlias)).append(".").append("maxValue").toString();

                // The four conjunctions cover the four null and non-null combinations of min and
                // max, so exactly one of them can apply to a given row, and the disjunction below
                // accepts a row if that case's comparison holds.
                Conjunction typeBoundsCondition = Restrictions.conjunction();
                //min and max value
                Junction bothConjunction = Restrictions.conjunction()
                        .add(Restrictions.isNotNull(minTypePropertyName))
                        .add(Restrictions.isNotNull(maxTypePropertyName))
                        .add(Restrictions.geProperty(maxTypePropertyName, valueProperty))
                        .add(Restrictions.leProperty(minTypePropertyName, valueProperty));
                //only max value
                Junction rightConjunction = Restrictions.conjunction()
                        .add(Restrictions.isNull(minTypePropertyName))
                        .add(Restrictions.isNotNull(maxTypePropertyName))
                        .add(Restrictions.geProperty(maxTypePropertyName, valueProperty));
                //only min value
                Junction leftConjunction = Restrictions.conjunction()
                        .add(Restrictions.isNotNull(minTypePropertyName))
                        .add(Restrictions.isNull(maxTypePropertyName))
                        .add(Restrictions.leProperty(minTypePropertyName, valueProperty));
                //none
                Junction nullConjunction = Restrictions.conjunction()
                        .add(Restrictions.isNull(minTypePropertyName))
                        .add(Restrictions.isNull(maxTypePropertyName));


                typeBoundsCondition.add(
                        Restrictions.disjunction()
                                .add(leftConjunction)
                                .add(rightConjunction)
                                .add(bothConjunction)
                                .add(nullConjunction)
                );

                return typeBoundsCondition;
            }
        };
    }


    public IMetaDataSource getDataSource() {
        return dataSource;
    }

    @Required
    public void setColumns(final List<IDSGridColumn> columns) {
        this.columns = columns;
    }

    public void setGridFirstLoaded(final boolean gridFirstLoaded) {
        isGridFirstLoaded = gridFirstLoaded;
    }

    @Override
    protected void initControlContainer() {
        // The edited aggregation is handed to the service first, because later testCalculate calls
        // work on that domain object.
        aggregationService.setDomainObject(getFormPanel().getObject());

        final CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);

        final CMChapter<CMControl> resultChapter = new CExtensibleControlsChapterImpl();
        resultChapter.setLabelKey("formPanel.hf.calculation.result");
        controlsContainer.addControl(resultChapter);

        numberField = new CNumberFieldImpl<BigDecimal>();
        numberField.bindToDomainObject("numberValue");
        // Allows up to 12 fraction digits in the displayed result.
        numberField.setMaximumFractionDigits(12);
        numberField.setState(CControl.ControlState.READONLY);
        resultChapter.addControl(numberField);

        textArea = new CTextAreaImpl<String>();
        textArea.bindToDomainObject("textValue");
        // Starts hidden; the evaluator below recomputes the state from hardFactType with the same
        // rule as refreshValueControls, ignoring the box mode.
        textArea.setState(CControl.ControlState.INVISIBLE);
        textArea.setStateEvaluator(new MappingStateEvaluator() {

            @Override
            public CControl.ControlState evaluate(final BoxMode mode) {
                return hardFactType != null
                        && DataTypeNameEnum.SINGLE_TEXT.equals(hardFactType.getDataType().getName()) ? CControl.ControlState.READONLY : CControl.ControlState.INVISIBLE;
            }
        });
        resultChapter.addControl(textArea);

        final CTextField<Integer> countField = new CTextFieldImpl<Integer>();
        countField.setLabelKey("formPanel.hf.aggregation.numberHardFacts");
        // The count is read from the current form object each time the model is asked, so it
        // follows recalculations without extra refresh code.
        countField.setModel(new AbstractReadOnlyModel<Integer>() {

            @Override
            public Integer getObject() {
                return getFormPanel().getObject().getCountHardFacts();
            }

        });
        countField.setState(CControl.ControlState.READONLY);
        // The evaluator keeps the count field read-only in every box mode.
        countField.setStateEvaluator(new MappingStateEvaluator() {

            @Override
            public CControl.ControlState evaluate(final BoxMode mode) {
                return CControl.ControlState.READONLY;
            }
        });
        resultChapter.addControl(countField);

        final CMChapter<CMControl> hardfactsChapter = new CExtensibleControlsChapterImpl();
        hardfactsChapter.setLabelKey("formPanel.hf.calculation.hardfactsChapter");
        controlsContainer.addControl(hardfactsChapter);

        // CollectionUtils.filter removes the non-default columns in place from the injected list,
        // so that list must be modifiable, and anyone else holding it sees the reduced list.
        CollectionUtils.filter(columns, new Predicate() {

            @Override
            public boolean evaluate(final Object column) {
                return ((IDSGridColumn) column).isDefaultVisibleColumn();
            }
        });

        hardfactModelGrid = new DSGrid(false, null, dataSource) {

            @Override
            public List<DSGridRow> getRows() {
                final List<DSGridRow> result = super.getRows();

                // Rows appear only after the first-load flag is cleared; a null result from the
                // superclass is also turned into an empty list.
                if (!isGridFirstLoaded && result != null) {
                    return result;
                } else {
                    return new ArrayList<DSGridRow>();
                }
            }

            @Override
            public void setMaxRowCount(final int maxRowCount) {
                // Only stores the value in the grid's field.
                this.maxRowCount = maxRowCount;
            }
        };
        hardfactModelGrid.setCaptionMapper(new PrefixCaptionMapper("tableColumn."));
        hardfactModelGrid.setNoResultOnLoad(true);
        hardfactModelGrid.setVisibleColumns(columns);
        hardfactModelGrid.addOpening(new ICommand() {

            @Override
            public void execute() {
                // Each selected row opens its own tab. The HardFact passed on carries only the id
                // of the row object, which is cast to IdEntity.
                if (CollectionUtils.isNotEmpty(hardfactModelGrid.getSelectedRows())) {
                    Iterator<DSGridRow> iter = hardfactModelGrid.getSelectedRows().iterator();
                    DSGridRow selRow;
                    HardFact openableHardfact;
                    while (iter.hasNext()) {
                        selRow = iter.next();
                        openableHardfact = new HardFact();
                        openableHardfact.setId(((IdEntity) selRow.getObject()).getId());
                        openAndEditReferencedDomainObjectInNextTab(openableHardfact);
                    }
                }
            }

        });
        hardfactModelGrid.addPaging();

        final CGrid hardfactGrid = new CGridImpl();
        hardfactGrid.setEntityIconName(HARDFACT_ICON);
        hardfactGrid.setLabelKey("formPanel.hf.hardFactCollection");
        hardfactGrid.setLabelPlacement(CControl.LabelPlacement.LEFT);
        // The model hands out the same grid instance each time it is asked.
        hardfactGrid.setModel(new Model<IGrid>() {

            @Override
            public IGrid getObject() {
                return hardfactModelGrid;
            }

        });
        hardfactsChapter.addControl(hardfactGrid, CMChapter.ControlViewMode.WIDE);
    }

    public void setGridDataSourceFilters(final List<IDataSourceFilter> dataSourceFilterList) {
        this.dataSourceFilterList = dataSourceFilterList;
    }

    /**
     * Clears the service's domain object and the filters, and hides grid rows again. Rows show
     * again only after setGridFirstLoaded(false), and filters must be set again through
     * setGridDataSourceFilters.
     */
    public void resetGridDataSourceFilters() {
        aggregationService.resetDomainObject();
        this.dataSourceFilterList = null;
        isGridFirstLoaded = true;
    }

    /**
     * If both id collections are non-empty and equal, counting duplicates and ignoring order (for
     * example {1,2} against {2,1}), the service recalculates without ids and the stored ids stay.
     * Otherwise, for example {1,3}, or when either side is empty or null, the new ids are passed
     * and stored, even if they are null.
     */
    public void refreshHardfactModelGrid(Collection<Long> newHardFactIds) {
        if (hardFactType != null) {
            if (CollectionUtils.isNotEmpty(newHardFactIds) && CollectionUtils.isNotEmpty(hardFactsIDs)) {
                if (CollectionUtils.isEqualCollection(hardFactsIDs, newHardFactIds)) {
                    aggregationService.testCalculate(getHardFactCalculationMethod());
                } else {
                    aggregationService.testCalculate(getHardFactCalculationMethod(), newHardFactIds);
                    setHardFactsIDs(newHardFactIds);
                }
            } else {
                aggregationService.testCalculate(getHardFactCalculationMethod(), newHardFactIds);
                setHardFactsIDs(newHardFactIds);
            }

            // Filters are set before refresh so the reload uses them; after a reset this passes
            // null.
            hardfactModelGrid.setFilterItems(dataSourceFilterList);

            hardfactModelGrid.refresh();
        }
    }


    public CalculationMethod getHardFactCalculationMethod() {
        return hardFactCalculationMethod;
    }

    public void setHardFactCalculationMethod(
            CalculationMethod hardFactCalculationMethod) {
        this.hardFactCalculationMethod = hardFactCalculationMethod;
    }

    public void setHardFactsIDs(Collection<Long> hardFactsIDs) {
        this.hardFactsIDs = hardFactsIDs;
    }

    public void setHardFactType(HardFactType hardFactType) {
        this.hardFactType = hardFactType;
    }


    /**
     * The text area is read-only only for SINGLE_TEXT. The number field is hidden when a type is
     * set that is not SINGLE_NUMBER, and read-only otherwise, including when the type is null.
     * Example: a SINGLE_TEXT type shows the text area and hides the number field.
     */
    public void refreshValueControls() {
        textArea.setState(hardFactType != null
                && DataTypeNameEnum.SINGLE_TEXT.equals(hardFactType.getDataType().getName()) ? CControl.ControlState.READONLY : CControl.ControlState.INVISIBLE);
        numberField.setState(hardFactType != null
                && !DataTypeNameEnum.SINGLE_NUMBER.equals(hardFactType.getDataType().getName()) ? CControl.ControlState.INVISIBLE : CControl.ControlState.READONLY);
    }

}
