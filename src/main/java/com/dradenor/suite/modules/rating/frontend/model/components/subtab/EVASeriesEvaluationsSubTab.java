/*
 * Shows, inside a periodic rating template's sub-tab, a grid of the ratings that depend on that
 * template through aggregated dependency records, and opens the selected ones for editing.
 * createEvaluationGrid installs two callbacks on the injected data source. One adds the current
 * user's view-assigned permission filter. The other limits rows to ratings whose id is the target
 * of an AGGREGATED dependency record with the shown template as source. It then builds the columns
 * from the static list, wires the opening command, and wraps the grid in a control that goes
 * inactive for users without view-all rights on ratings.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.datasource.projection.IDataSourceColumn;
import com.dradenor.suite.frontend.model.components.subtab.AbstractReferencedSubTab;
import com.dradenor.suite.kernel.hibernate.criteria.DetachedCriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DefaultHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.rating.domain.process.InquiryDependencyType;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingDependencyRecord;
import com.dradenor.suite.modules.rating.domain.process.rating.template.PeriodicRatingTemplate;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.label.CLabel;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.model.components.grid.IGrid;
import com.dradenor.suite.view.model.components.grid.datasource.DSGrid;
import com.dradenor.suite.view.model.components.grid.datasource.DSGridRow;
import com.dradenor.suite.view.model.components.grid.datasource.DefaultDSGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapperWrap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.wicket.model.Model;
import org.hibernate.FetchMode;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.beans.factory.annotation.Required;

public class EVASeriesEvaluationsSubTab extends AbstractReferencedSubTab<PeriodicRatingTemplate> {
	
    /**
     * Prefix handed to the grid's caption mapper when it turns column identifiers into captions.
     */
    private static final String TABLE_PREFIX = "tableColumn.";
    /**
     * Used by the opening command to load the rating behind each selected row.
     */
    @Operator(Rating.class)
    private Loader<Rating> loader;
    /**
     * Form panel name passed when opening a rating; when null, the opening call without a panel
     * name is used instead.
     */
    private String ratingFormPanelName;
    private IMetaDataSource dataSource;
    /**
     * Replaces the default Hibernate column for the presentation score entry of the grid.
     */
    private IDataSourceColumn resultPercentageDataSourceColumn;
    /**
     * Column identifiers in display order, shared by all instances; the presentation score entry
     * is the one swapped for resultPercentageDataSourceColumn.
     */
    private static final String[] availableColumns = new String[]{"rating#code", "rating#name", 
    	"rating#evaluationTemplate", 
        "rating#scopeSuppliers", 
        "rating#scopeOrganizations",
        "rating#scopeMaterialGroups", 
        "rating#scopeFrom", 
        "rating#scopeTo",        
        "rating#status", 
        "rating.presentationScore.presentationScore",
        "rating#resultClass#text"};

    @Override
    @SuppressWarnings("serial")
    protected void initControlContainer() {
        // A fresh layout is built on each call, so update() replaces all controls rather than
        // adding to them.
        CMSingleColumnLayout<CMControl> container = new CSingleColumnLayoutImpl();
        setControlContainer(container);
        CMAutoControlsContainer<CMControl> nestedContainer = new CTransparentLayoutImpl();
        container.addControl(nestedContainer);
        CLabel label = new CLabelImpl();
        label.setLabel(new TranslatableLabel("subtab.seria.evaluations.grid"));
        nestedContainer.addControl((CMControl) label);
        
        CGrid grid = createEvaluationGrid();
        grid.setEntityIconName("eva");
        nestedContainer.addControl((CMControl) grid);
    }

    @SuppressWarnings("serial")
    private CGrid createEvaluationGrid() {
        // Adds the current user's VIEWASSIGNED permission filter to the data source's queries;
        // both methods apply the same filter, one on a Hibernate DetachedCriteria and one on the
        // builder, and the always-true criterion returned adds nothing beyond what applyCriteria
        // put in.
        this.dataSource.joinBusinessRuleRestrictionsCriteriaCallbackWithOriginalCallback(new IMetaDataSource.AutoRelationRestrictionsCriteriaCallback() {

            @Override
            public Criterion createCriterion(DetachedCriteria detachedCriteria) {
                EVASeriesEvaluationsSubTab.this.getPermissionService().applyCriteria(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, DetachedCriteriaUtil.getCriteria(detachedCriteria));
                return AdvancedRestrictions.alwaysTrueRestriction();
            }

            @Override
            public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
                EVASeriesEvaluationsSubTab.this.getPermissionService().applyCriteria(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, criteriaBuilder);
            }
        });
        // Limits rows to the ratings linked to the shown template; createCriterion and
        // applyRestriction repeat the same logic for the two query styles and must be changed
        // together.
        this.dataSource.setRestrictionsCriteriaCallback(new IMetaDataSource.AutoRelationRestrictionsCriteriaCallback() {

            @Override
            public Criterion createCriterion(DetachedCriteria detachedCriteria) {
                // For an unsaved template the dependency subquery is skipped and rows are limited
                // to id -1 instead.
                if (EVASeriesEvaluationsSubTab.this.getObject().isNew()) {
                    detachedCriteria.add(Restrictions.idEq(-1L));
                } else {
                    // The subquery selects the target ids of dependency records whose source is
                    // this template and whose type is AGGREGATED, and the outer query keeps
                    // ratings whose id is among them.
                    DetachedCriteria dependencyCriteria = DetachedCriteria.forClass(RatingDependencyRecord.class);
                    dependencyCriteria.add((Criterion)Restrictions.eq("source", EVASeriesEvaluationsSubTab.this.getObject()));
                    dependencyCriteria.add((Criterion)Restrictions.eq("type", (Object)InquiryDependencyType.AGGREGATED));
                    dependencyCriteria.setProjection(Property.forName("target.id"));
                    detachedCriteria.add(Subqueries.propertyIn("id", dependencyCriteria));
                    // Join-fetching two collections repeats a root row once per collection
                    // element; DISTINCT_ROOT_ENTITY folds these back to one Rating each.
                    detachedCriteria.setFetchMode("scopeMaterialGroups", FetchMode.JOIN);
                    detachedCriteria.setFetchMode("scopeOrganizations", FetchMode.JOIN);
                    detachedCriteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
                }
                // The filter was added to detachedCriteria directly, so no extra criterion is
                // returned.
                return null;
            }

            @Override
            public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
                if (EVASeriesEvaluationsSubTab.this.getObject().isNew()) {
                    criteriaBuilder.add(Restrictions.idEq(-1L));
                } else {
                    DetachedCriteria dependencyCriteria = DetachedCriteria.forClass(RatingDependencyRecord.class);
                    dependencyCriteria.add(Restrictions.eq("source", (Object)EVASeriesEvaluationsSubTab.this.getObject()));
                    dependencyCriteria.add(Restrictions.eq("type", (Object)InquiryDependencyType.AGGREGATED));
                    dependencyCriteria.setProjection(Property.forName("target.id"));
                    criteriaBuilder.add(Subqueries.propertyIn("id", dependencyCriteria));
                    criteriaBuilder.setFetchMode("scopeMaterialGroups", FetchMode.JOIN);
                    criteriaBuilder.setFetchMode("scopeOrganizations", FetchMode.JOIN);
                    criteriaBuilder.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
                }
            }
        });
        // Declared final so the opening command and the model below can refer to it.
        final DSGrid grid = new DSGrid(false, null, this.dataSource);
        List<IDSGridColumn> visibleGridColumns = new ArrayList<IDSGridColumn>();
        for (String column : availableColumns) {
            // Every column starts with a Hibernate column on the same path; the presentation score
            // column then gets the injected column in its place.
            DefaultDSGridColumn dsGridColumn = new DefaultDSGridColumn(column, (IDataSourceColumn) new DefaultHibernateDataSourceColumn(column));
            if (dsGridColumn.getColumnIdentifier().equals("rating.presentationScore.presentationScore")) {
                dsGridColumn.setDataSourceColumn(this.resultPercentageDataSourceColumn);
            }
            visibleGridColumns.add(dsGridColumn);
        }
        grid.setCaptionMapper(new PrefixCaptionMapperWrap(TABLE_PREFIX));
        grid.setVisibleColumns(visibleGridColumns);
        // Comes after the callbacks and columns are in place, so the refresh works with the final
        // setup.
        grid.refresh();
        grid.addOpening(new ICommand() {

            @Override
            public void execute() {
                Rating inquiry;
                // With no selection list or an empty one, nothing is opened.
                if (grid.getSelectedRows() == null || grid.getSelectedRows().size() <= 0) {
                    return;
                }
                Iterator<DSGridRow> iterator = grid.getSelectedRows().iterator();
                while (iterator.hasNext()) {
                    DSGridRow row = iterator.next();
                    // Each row's object is read as an IdEntity and reloaded by id, so the form
                    // gets a loaded Rating rather than the grid row object; with two rows
                    // selected, two tabs are opened in turn.
                    inquiry = EVASeriesEvaluationsSubTab.this.loader.load(((IdEntity) row.getObject()).getId());
                    if (EVASeriesEvaluationsSubTab.this.ratingFormPanelName != null) {
                        EVASeriesEvaluationsSubTab.this.openAndEditReferencedDomainObjectInNextTab(inquiry, EVASeriesEvaluationsSubTab.this.ratingFormPanelName);
                        continue;
                    }
                    EVASeriesEvaluationsSubTab.this.openAndEditReferencedDomainObjectInNextTab(inquiry);
                }
            }
        });
        CGridImpl ratingsGrid = new CGridImpl(){

            @Override
            public CControl<IGrid> setState(CControl.ControlState state) {
                // Whatever state is requested, a user without VIEWALL on Rating gets the grid set
                // to INACTIVE; the permission is checked again on every call.
                if (!EVASeriesEvaluationsSubTab.this.getPermissionService().isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, Rating.class)) {
                    return super.setState(CControl.ControlState.INACTIVE);
                }
                return super.setState(state);
            }
        };
        // The model hands back the same DSGrid built above on every call.
        ratingsGrid.setModel(new Model<IGrid>(){

            @Override
            public IGrid getObject() {
                return grid;
            }
        });
        return ratingsGrid;
    }

    /**
     * Rebuilds the controls from scratch, including a new grid and newly set data source
     * callbacks.
     */
    public void update() {
        this.initControlContainer();
    }

    /**
     * Returns the static array itself, not a copy.
     */
    public String[] getAvailableColumns() {
        return availableColumns;
    }

    public void setRatingFormPanelName(String ratingFormPanelName) {
        this.ratingFormPanelName = ratingFormPanelName;
    }

    /**
     * Spring's Required check demands this setter be called; createEvaluationGrid uses the data
     * source without a null check.
     */
    @Required
    public void setDataSource(IMetaDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Optional; whatever is set here, null included, replaces the presentation score column.
     */
    public void setResultPercentageDataSourceColumn(IDataSourceColumn resultPercentageDataSourceColumn) {
        this.resultPercentageDataSourceColumn = resultPercentageDataSourceColumn;
    }


}
