/*
 * Builds the master data form of a material group. The left chapter holds the code, name and
 * description fields, a grid that shows the group's place in the group structure, and a select for
 * the parent group. A separator follows, and then a chapter with the keywords. The data source and
 * the path-to-root callback are injected through setters and must be set before
 * initControlContainer runs. The grid is kept in a field so that it can be reloaded after each
 * save.
 */
package com.dradenor.suite.modules.md.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.kernel.domain.UIMultilanguageString;
import com.dradenor.suite.kernel.hibernate.datasource.HibernateDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.kernel.hibernate.datasource.PathToRootRestrictionCallback;
import com.dradenor.suite.kernel.hibernate.datasource.RestrictionsCriteriaExcludeObjectAndChilds;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DefaultHibernateDataSourceColumn;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CMaterialGroupSingleSelectImpl;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CMTransparentLayout;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CMDoubleColumnsLayout;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageField;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageFieldImpl;
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageArea;
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageAreaImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.grid.GridHandler;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.datasource.DSGrid;
import com.dradenor.suite.view.model.components.grid.datasource.DefaultDSGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.utils.captionmapper.MetadataCaptionMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.StringValidator;

public class MaterialGroupSubTab extends AbstractBasicEntitySubTab<MaterialGroup> {

    /**
     * This criteria object is given the current group's id and is then added to the restrictions
     * of the parent select.
     */
    @Resource(name = "materialGroupRestrictionsCriteriaExcludeObjectAndChilds")
    private RestrictionsCriteriaExcludeObjectAndChilds criteriaExcludeObjectAndChilds;
    /**
     * These attribute names become the visible grid columns, in this order.
     */
    private String code = "materialGroup#code";
    private String name = "materialGroup#name";
    /**
     * This field is only assigned through setDatasourse. If it is still null when
     * initControlContainer runs, the call that sets the restriction callback fails with a
     * NullPointerException.
     */
    private HibernateDataSource datasourse;
    private PathToRootRestrictionCallback pathToRootRestrictionCallBack;
    /**
     * The grid is held in a field so that onAfterSave can refresh it. It stays null until
     * initControlContainer has run.
     */
    private DSGrid materialGroupDSGrid;

    public MaterialGroupSubTab() {
        super(new TranslatableLabel("subtab.materialGroup.masterdata"));
    }

    @Override
    protected void initControlContainer() {


        final CMSingleColumnLayout<CMControl> singleColumnLayout = new CSingleColumnLayoutImpl();
        setControlContainer(singleColumnLayout);


        CMTransparentLayout transparentLayout = new CTransparentLayoutImpl();
        transparentLayout.setLabelKey("formPanel.materialGroup.chapterTitle");
        singleColumnLayout.addControl(transparentLayout);

        // MaterialGroup Column Container
        CMDoubleColumnsLayout<CMControl> controlsContainer = new CDoubleColumnsLayoutImpl();
        transparentLayout.addControl(controlsContainer);

        // Left column
        CMChapter<CMControl> userChapter = new CChapterImpl();
        controlsContainer.addControl(userChapter);

        // Code
        CTextField<String> mCode = new CTextFieldImpl();
        // The code field's binding gives it the related object holder that the name and keywords
        // fields reuse.
        mCode.bindToDomainObject("code");
        // Codes longer than 800 characters fail validation.
        mCode.addValidators(StringValidator.MaximumLengthValidator.maximumLength(800));

        mCode.setRequired(true);
        userChapter.addControl(mCode);




        final CSmartMultiLanguageField nameMultiLanguageField = new CSmartMultiLanguageFieldImpl(UIMultilanguageString.class);
        nameMultiLanguageField.setLabelKey("formPanel.materialGroup.name");
        nameMultiLanguageField.setModel(new PropertyModel(getObject(), "name"));
        nameMultiLanguageField.setRequired(true);
        // The name field shares the code field's related object holder rather than getting one of
        // its own.
        nameMultiLanguageField.setRelatedObjectHolder(mCode.getRelatedObjectHolder());
        userChapter.addControl((CMControl) nameMultiLanguageField);

        final CSmartMultiLanguageArea descriptionMultiLanguageArea = new CSmartMultiLanguageAreaImpl(UIMultilanguageString.class);
        descriptionMultiLanguageArea.setLabelKey("formPanel.materialGroup.description");
        descriptionMultiLanguageArea.bindToDomainObject("description");
        userChapter.addControl((CMControl) descriptionMultiLanguageArea);

        // *** Material Groups Structure ***

        criteriaExcludeObjectAndChilds.setObjectToExcludeId(getObject().getId());

        materialGroupDSGrid = new DSGrid(true, null, datasourse);
        materialGroupDSGrid.setPresentationDataMode(DSGrid.PresentationMode.EXPANDED);

        // The callback is given the current group as its child before the data source uses it, and
        // before the grid is refreshed further down.
        pathToRootRestrictionCallBack.setChild(getObject());
        datasourse.setRestrictionsCriteriaCallback(pathToRootRestrictionCallBack);

        final List<IDSGridColumn> visibleGridColumns = new ArrayList<IDSGridColumn>();


        // For each attribute name, the same name is used for the grid column and for the data
        // source column it reads. For example, "materialGroup#code" produces a column that reads
        // "materialGroup#code".
        for (String attributeName : getGridVisibleColumns()) {
            visibleGridColumns.add(new DefaultDSGridColumn(attributeName, new DefaultHibernateDataSourceColumn(attributeName)));
        }

        materialGroupDSGrid.setVisibleColumns(visibleGridColumns);
        materialGroupDSGrid.setCaptionMapper(new MetadataCaptionMapper());

        materialGroupDSGrid.setGridHandler(new GridHandler() {

            @Override
            public void onRowDblClick(IMGridRow gridRow) {
                // A double-click opens the group in the clicked row as an entity of its own.
                MaterialGroupSubTab.this.openObject((IdEntity) gridRow.getObject());
            }
        });

        // The refresh comes after the columns, the caption mapper and the handler are set, so the
        // first load already uses them.
        materialGroupDSGrid.refresh();

        final CGrid materialGroupsGrid = new CGridImpl();
        materialGroupsGrid.setObjectToModel(materialGroupDSGrid);
        materialGroupsGrid.setLabelKey("formPanel.materialGroup.structure.title");

        // This sets the grid's starting state. Only EDIT is checked here, and the evaluator below
        // covers later mode changes.
        if (getBoxMode().equals(BoxMode.EDIT)) {
            materialGroupsGrid.setState(CControl.ControlState.INVISIBLE);
        }

        materialGroupsGrid.setStateEvaluator(new MappingStateEvaluator() {


            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                // The grid is hidden in both EDIT and EDIT_SUSPENDED. Every other mode falls back
                // to the default mapping.
                if (mode.equals(BoxMode.EDIT) || mode.equals(BoxMode.EDIT_SUSPENDED))
                    return CControl.ControlState.INVISIBLE;

                return super.evaluate(mode);
            }
        });
        // This row holds the open material group. It is null when the loaded rows do not contain
        // the group's id, and in that case nothing is collapsed.
        IMGridRow rowWithCurrentSupplier = materialGroupDSGrid.getRowByObjectId(getObject().getId());
        if ((rowWithCurrentSupplier != null) && rowWithCurrentSupplier.hasChildren())
            rowWithCurrentSupplier.collapse();


        userChapter.addControl(materialGroupsGrid);




        CEntitySingleSelect<MaterialGroup> materialGroupSingleSelect = new CMaterialGroupSingleSelectImpl();
        materialGroupSingleSelect.bindToDomainObject("parent");
        // The parent select's related object is the parent's code, read from the open group.
        materialGroupSingleSelect.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "parent.code"));

        materialGroupSingleSelect.addRestrictionsCriteria(criteriaExcludeObjectAndChilds);


        materialGroupSingleSelect.setStateEvaluator(new MappingStateEvaluator() {

            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                // The parent select is hidden in VIEW and keeps the default mapping in every other
                // mode. The check below applies the same rule to the starting state.
                if (mode.equals(BoxMode.VIEW))
                    return CControl.ControlState.INVISIBLE;
                else
                    return super.evaluate(mode);
            }
        });

        if (getBoxMode().equals(BoxMode.VIEW))
            materialGroupSingleSelect.setState(CControl.ControlState.INVISIBLE);
        userChapter.addControl(materialGroupSingleSelect);

        // With the LATER processing moment, value-change handling for the parent select is
        // deferred.
        materialGroupSingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
        materialGroupSingleSelect.setOnValueChangedCommand(new ICommand() {

            @Override
            public void execute() {
            }
        });

        // This separator comes between the left chapter and the keywords chapter inside the
        // two-column container.
        controlsContainer.addControl(new CSeparatorImpl());


        CMChapter<CMControl> keywordsChapter = new CChapterImpl();
        controlsContainer.addControl(keywordsChapter);

        // Unlike the name field, the keywords field is not marked as required.
        final CSmartMultiLanguageField keywordsMultiLanguageField = new CSmartMultiLanguageFieldImpl(UIMultilanguageString.class);
        keywordsMultiLanguageField.setLabelKey("formPanel.materialGroup.keywords");
        keywordsMultiLanguageField.setModel(new PropertyModel(getObject(), "keywords"));
        keywordsMultiLanguageField.setRelatedObjectHolder(mCode.getRelatedObjectHolder());
        keywordsChapter.addControl((CMControl) keywordsMultiLanguageField);
    }

    public void setDatasourse(HibernateDataSource datasourse) {
        this.datasourse = datasourse;
    }

    private List<String> getGridVisibleColumns() {
        return Arrays.asList(code, name);
    }

    public void setPathToRootRestrictionCallBack(PathToRootRestrictionCallback pathToRootRestrictionCallBack) {
        this.pathToRootRestrictionCallBack = pathToRootRestrictionCallBack;
    }

    @Override
    public void onAfterSave() {
        // The null check covers a save that happens before initControlContainer has built the
        // grid.
        if (materialGroupDSGrid != null)
            materialGroupDSGrid.refresh();
    }


}
