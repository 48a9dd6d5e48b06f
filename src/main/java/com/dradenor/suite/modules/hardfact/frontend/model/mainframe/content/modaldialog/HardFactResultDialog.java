/*
 * Builds a read-only modal dialog that shows one aggregation's summary and a paged grid of the
 * hard facts it contains. The constructor stores the aggregation and form panel, creates its
 * helpers, adds a close button, and then builds the layout. The layout has a two-column info area
 * (type, hard fact count, method and result) and a chapter holding a grid. The grid is backed by
 * the injected data source, which gets a subquery restriction callback during construction.
 * Opening a selected grid row closes the dialog and then lets the form panel open the entity.
 */
package com.dradenor.suite.modules.hardfact.frontend.model.mainframe.content.modaldialog;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.IDataSource;
import com.dradenor.suite.datasource.IObjectData;
import com.dradenor.suite.frontend.controls.select.open.OpenSelectedEntitiesCommand;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DefaultHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.object.datasource.ObjectDataConverter;
import com.dradenor.suite.kernel.object.datasource.ObjectDataSource;
import com.dradenor.suite.modules.account.permission.HiddenLabel;
import com.dradenor.suite.modules.account.util.impl.PermissionUtilImpl;
import com.dradenor.suite.modules.hardfact.domain.Aggregation;
import com.dradenor.suite.modules.hardfact.domain.HardFact;
import com.dradenor.suite.modules.hardfact.domain.HardFactType;
import com.dradenor.suite.modules.hardfact.domain.component.CalculationMethod;
import com.dradenor.suite.modules.hardfact.hibernate.datasource.projection.HardFactValueDataSourceColumn;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.editable.CEditable;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.datasource.DSGrid;
import com.dradenor.suite.view.model.components.grid.datasource.DefaultDSGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.controls.button.base.IMButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.base.BaseModalDialog;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Subqueries;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * With preConstruction = true, Spring injects the autowired data source before the constructor
 * body runs, so it is already set when the constructor builds the grid.
 */
@Configurable(preConstruction = true)
public class HardFactResultDialog extends BaseModalDialog {

    /**
     * Shown in place of the hard fact type's title when the user may not view HardFactType; it is
     * computed once when the class loads.
     */
    public static final String HIDDEN_VALUE;

    public static final String[] HARDFACT_COLUMNS;

    static {
        HIDDEN_VALUE = HiddenLabel.getHiddenTranslation();

        // Order matters: the grid loop skips the last entry and adds the values column separately,
        // so the hardFactValues path must stay last. createHardfactObjectDataSource uses all seven
        // entries.
        HARDFACT_COLUMNS = new String[]{
                "hfHardFact#code",
                "hfHardFact#scope.supplierCollection",
                "hfHardFact#scope.categoryCollection",
                "hfHardFact#scope.organisationCollection",
                "hfHardFact#scope.regionCollection",
                "hfHardFact#createOn",
                "hfHardFact#hardFactValues",
        };
    }

    public static final String HARDFACT_ICON = "hftHardfact";

    private Aggregation aggregation;

    /**
     * Built in the constructor and used only for the grid's last, non-sortable values column.
     */
    private HardFactValueDataSourceColumn hardFactValueDataSourceColumn;

    private DomainObjectConversionUtil conversionUtil;

    /**
     * Handed to the open command through getFormPanel, so entities opened from the grid go to this
     * panel.
     */
    private IMFormPanel imFormPanel;

    /**
     * Kept as a field because the open command's value holder reads its selected rows later, at
     * open time.
     */
    private DSGrid hardfactGridModel;

    /**
     * Created in the constructor before the layout is built; the type field's model asks it for
     * view permission on every read.
     */
    private PermissionUtilImpl permissionUtil;

    /**
     * The restriction callback is set on this data source while the dialog is being built.
     */
    @Autowired
    @Qualifier("hardFactPoolDataSource")
    private IMetaDataSource aggregationHardFactViewDataSource;

    /**
     * Preconditions throws NullPointerException on a null aggregation; imFormPanel is not checked.
     * The permission helper and the values column must be assigned before
     * createHFTControlsContainer runs, because the grid setup reads them.
     */
    public HardFactResultDialog(String title, Aggregation aggregation, IMFormPanel imFormPanel) {
        super(new TranslatableLabel(title));
        Preconditions.checkNotNull(aggregation);
        this.aggregation = aggregation;
        this.imFormPanel = imFormPanel;
        permissionUtil = new PermissionUtilImpl();

        conversionUtil = new DomainObjectConversionUtil();

        hardFactValueDataSourceColumn = new HardFactValueDataSourceColumn("hfHardFact#hardFactValues");

        addButton();

        // The returned container is ignored here because the method already registers it through
        // setControlsContainer.
        createHFTControlsContainer();
    }


    /**
     * Adds only a close button identified by IButton.Id.CLOSE; no action is attached in this
     * class.
     */
    private void addButton() {
        IMButton closeButton = new Button("button.close", false)
                .setId(IButton.Id.CLOSE);

        addButton(closeButton);
    }

    protected IMControlContainer createHFTControlsContainer() {
        CMAutoControlsContainer controlsContainer = new CSingleColumnLayoutImpl();
        this.setControlsContainer(controlsContainer);

        CMAutoControlsContainer generalInfoContainer = new CDoubleColumnsLayoutImpl();
        generalInfoContainer.setLabelKey("hardfact.result.dialog.title");
        controlsContainer.addControl(generalInfoContainer);

        CMChapter hardfactsLeftChapter = new CChapterImpl();
        generalInfoContainer.addControl(hardfactsLeftChapter);

        CTextField typeTextField = new CTextFieldImpl();
        typeTextField.setLabelKey("hardfact.result.dialog.aggregation.type");
        typeTextField.setState(CControl.ControlState.READONLY);
        // The title is computed on each getObject call, so the permission check runs when the
        // field is rendered rather than once at construction.
        typeTextField.setModel(new Model<String>() {
            @Override
            public String getObject() {
                if (!permissionUtil.isClassViewPermitted(HardFactType.class)) {
                    return HIDDEN_VALUE;
                }
                return aggregation.getHardFactType().getTitle();
            }
        });
        hardfactsLeftChapter.addControl(typeTextField);
        typeTextField.setState(CControl.ControlState.READONLY);

        CTextField numHardFactsTextField = new CTextFieldImpl();
        numHardFactsTextField.setLabelKey("hardfact.result.dialog.aggregation.number.hardfacts");
        numHardFactsTextField.setState(CControl.ControlState.READONLY);
        numHardFactsTextField.setModel(new Model<Integer>() {
            @Override
            public Integer getObject() {
                // Read live from the aggregation on each render, like the other info fields.
                return aggregation.getCountHardFacts();
            }
        });
        hardfactsLeftChapter.addControl(numHardFactsTextField);


        generalInfoContainer
                .addControl(new CSeparatorImpl());

        CMChapter hardfactsRightChapter = new CChapterImpl();
        generalInfoContainer.addControl(hardfactsRightChapter);

        CTextField methodField = new CTextFieldImpl();
        methodField.setLabelKey("hardfact.result.dialog.aggregation.method");
        methodField.setState(CControl.ControlState.READONLY);
        methodField.setModel(new Model<CalculationMethod>() {
            @Override
            public CalculationMethod getObject() {
                return aggregation.getCalculationMethod();
            }
        });
        hardfactsRightChapter.addControl(methodField);
        methodField.setState(CControl.ControlState.READONLY);
        // getTypeField returns null for result types other than TEXT and NUMBER, and that value is
        // passed straight to addControl.
        hardfactsRightChapter.addControl(getTypeField(aggregation));



        CMExtensibleControlsChapter hardfactValuesChapter = new CExtensibleControlsChapterImpl();
        hardfactValuesChapter.setLabelKey("hardfact.result.dialog.values.title");
        controlsContainer.addControl(hardfactValuesChapter);

        // The callback must be in place before the DSGrid is created and refreshed, so that even
        // the first query is limited to this aggregation's hard facts.
        aggregationHardFactViewDataSource.setBusinessRuleRestrictionsCriteriaCallback(getAggregationRestrictionsCallBack());
        hardfactGridModel = new DSGrid(false, null, aggregationHardFactViewDataSource);
        hardfactGridModel.setCaptionMapper(new PrefixCaptionMapper("tableColumn."));
        hardfactGridModel.addPaging();

        // all columns except the last one; the values column is added separately below as non-sortable
        List<IDSGridColumn> visibleHFTGridColumns = new ArrayList<>();
        DefaultDSGridColumn dsGridColumn;
        String hardfactColumn;
        // Seven entries minus one gives indices 0 to 5, so the grid gets six sortable default
        // columns (code through createOn). The seventh entry is built below from the custom values
        // column.
        for (int hftColumnIndex = 0; hftColumnIndex < HARDFACT_COLUMNS.length - 1; hftColumnIndex++) {
            hardfactColumn = HARDFACT_COLUMNS[hftColumnIndex];
            dsGridColumn = new DefaultDSGridColumn(hardfactColumn, new DefaultHibernateDataSourceColumn(hardfactColumn));
            visibleHFTGridColumns.add(dsGridColumn);
        }

        DefaultDSGridColumn dsGridColumnValues = new DefaultDSGridColumn("hfHardFact#hardFactValues", hardFactValueDataSourceColumn);
        dsGridColumnValues.setSortableColumn(false);
        visibleHFTGridColumns.add(dsGridColumnValues);
        hardfactGridModel.setVisibleColumns(visibleHFTGridColumns);

        // The value holder collects the selected rows' objects, cast to IdEntity, each time the
        // command runs rather than when it is created.
        hardfactGridModel.addOpening(new OpenSelectedEntitiesCommand<IdEntity>(new IValueHolder<List<IdEntity>>() {
            @Override
            public List<IdEntity> getValue() {
                List<IdEntity> result = new ArrayList<>();
                for (IMGridRow row : hardfactGridModel.getSelectedRows()) {
                    result.add((IdEntity) row.getObject());
                }

                return result;
            }
        }) {
            // Supplies the dialog's form panel as the place where opened entities are shown.
            public IMFormPanel getFormPanel() {
                return imFormPanel;
            }

            @Override
            protected void processSelectedValue(IdEntity openedValue) {
                // The dialog closes before the base class opens the entity.
                close();
                super.processSelectedValue(openedValue);

            }
        });
        
        // Loads the first page only after the restriction, paging and visible columns are all
        // configured.
        hardfactGridModel.refresh();

        CGrid hardfactGridNew = new CGridImpl();
        hardfactGridNew.setEntityIconName(HARDFACT_ICON);
        hardfactGridNew.setLabel(new TranslatableLabel("hardfact.result.dialog.values.multiselect"));
        hardfactGridNew.setLabelPlacement(CControl.LabelPlacement.LEFT);
        hardfactGridNew.setObjectToModel(hardfactGridModel);
        // Ties the grid to the aggregation it was built for.
        hardfactGridNew.setRelatedObjectHolder(new SimpleRelatedObjectHolder(aggregation, ""));

        hardfactValuesChapter.addControl(hardfactGridNew, CMChapter.ControlViewMode.WIDE);

        return controlsContainer;
    }

    /**
     * The criterion is an EXISTS subquery over Aggregation (alias ag) joined to hardFactCollection
     * (alias hf). It matches hf.id to the outer query's id, using the outer criteria's alias, and
     * requires ag.id to equal this aggregation's id. A hard fact row is kept only if this
     * aggregation contains it. The id is read each time a criterion is built.
     */
    public IMetaDataSource.RestrictionsCriteriaCallback getAggregationRestrictionsCallBack() {
        return new IMetaDataSource.RestrictionsCriteriaCallback() {
            // restricts the hard facts to those contained in this aggregation
            public Criterion createCriterion(DetachedCriteria detachedCriteria) {
                return Subqueries.exists(
                        DetachedCriteria.forClass(Aggregation.class, "ag")
                                .createAlias("hardFactCollection", "hf")
                                .add(AdvancedRestrictions.eqProperty("hf.id", detachedCriteria.getAlias() + ".id"))
                                .add(AdvancedRestrictions.eq("id", aggregation.getId()))
                                .setProjection(Projections.property("hf.id"))
                );
            }
        };
    }

    /**
     * Chooses the result control from the calculation method's result type. The parameter is the
     * same aggregation the constructor passes in. Types other than TEXT and NUMBER return null
     * before the label and read-only state are set.
     */
    private CEditable getTypeField(final Aggregation aggregation) {
        CEditable hftValueField;
        switch (aggregation.getCalculationMethod().getResultType()) {
            case TEXT:
                hftValueField = new CTextAreaImpl();
                // The PropertyModel reaches the aggregation's textValue property by name, so
                // renaming that property breaks this binding without a compile error.
                hftValueField.setModel(new PropertyModel<String>(aggregation, "textValue"));
                break;
            case NUMBER:
                hftValueField = (new CTextFieldImpl());
                // Returns the current number value on every read, so the field shows updates to
                // the aggregation.
                hftValueField.setModel(new Model<BigDecimal>() {
                    @Override
                    public BigDecimal getObject() {
                        return aggregation.getNumberValue();
                    }
                });
                ((CTextFieldImpl) hftValueField).setMaximumFractionDigits(12);
                break;
            default:
                return null;
        }

        // The label and read-only state apply to both the text area and the text field built
        // above.
        hftValueField.setLabelKey("hardfact.result.dialog.aggregation.result");
        hftValueField.setState(CControl.ControlState.READONLY);


        return hftValueField;
    }


    /**
     * Returns a new empty chapter on every call. The dialog's visible layout comes from
     * createHFTControlsContainer through setControlsContainer, not from this method.
     */
    protected IMControlContainer createControlsContainer() {
        IMControlContainer controlContainer = new CChapterImpl();
        return controlContainer;
    }


    /**
     * Converts the given hard facts into object data over all seven column paths, including
     * hardFactValues, and wraps the result in an in-memory ObjectDataSource instead of the
     * database-backed source the grid uses.
     */
    private IDataSource createHardfactObjectDataSource(Collection<HardFact> hardFacts) {
        IObjectData objectData = ObjectDataConverter.createObjectData(hardFacts, HARDFACT_COLUMNS);
        return new ObjectDataSource(objectData);
    }


}
