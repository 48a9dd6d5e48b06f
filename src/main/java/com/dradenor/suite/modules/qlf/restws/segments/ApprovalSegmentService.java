/*
 * Serves the approval segment as a table with one row per approval and one column per requirement.
 * Before selection, it queries requirementDataSource for at most requirementCount requirement
 * codes that match the client's code and title filters, then restricts the segment rows to those
 * codes. doSelect fetches rows in which each approval repeats once per requirement. Conversion
 * merges those rows by approval id, loads the approvals with their statuses, turns each status
 * into a cell, and pads every row so its cells line up with the requirement columns. The instance
 * maps carry those columns to getColumnHeaders, so headers describe only the most recently
 * converted rows.
 */
package com.dradenor.suite.modules.qlf.restws.segments;

import com.dradenor.suite.datasource.ICell;
import com.dradenor.suite.datasource.IRow;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.hibernate.datasource.HibernateDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.IHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.projection.PropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.modules.qlf.domain.process.approval.Approval;
import com.dradenor.suite.modules.qlf.domain.process.approval.ApprovalStatus;
import com.dradenor.suite.modules.qlf.restws.dto.approval.RequirementKey;
import com.dradenor.suite.modules.qlf.restws.segments.filters.RequirementCodeLimitationFilter;
import com.dradenor.suite.modules.qlf.restws.segments.filters.RequirementCodesInPropertyHibernateFilter;
import com.dradenor.suite.modules.restws.core.datasource.FilterSettingsAggregator;
import com.dradenor.suite.modules.restws.core.datasource.FilteringSettings;
import com.dradenor.suite.modules.restws.core.datasource.PropertyHibernateDataSourceFilterWrapper;
import com.dradenor.suite.modules.restws.core.datasource.RestHibernateMultiEntityDataSource;
import com.dradenor.suite.modules.restws.core.resources.FiltersBuilder;
import com.dradenor.suite.modules.restws.core.resources.RangeFilterParametersWrapper;
import com.dradenor.suite.modules.restws.core.resources.ResourceContext;
import com.dradenor.suite.modules.restws.segments.AbstractSegmentService;
import com.dradenor.suite.modules.restws.segments.BusinessRuleDescriptor;
import com.dradenor.suite.modules.restws.segments.Segment;
import com.dradenor.suite.modules.restws.segments.dto.ColumnCell;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.hibernate.criterion.DetachedCriteria;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

public class ApprovalSegmentService extends
        AbstractSegmentService<ApprovalSegmentDTO, ApprovalBusinessRule, ApprovalTableRow, ApprovalSegmentContainerDTO> {

    /**
     * Filter codes looked up in the client parameters when choosing which requirements become
     * columns.
     */
    private static String REQUIREMENT_CODE = "requirement_code";
    private static String REQUIREMENT_TITLE = "requirement_title";

    /**
     * Instance-level maps, cleared when a segment's rows are converted, so headers and cells of
     * earlier segments or requests do not remain.
     */
    private Map<String, ColumnCell> requirementStatusMap = new LinkedHashMap<String, ColumnCell>();
    /**
     * Insertion order decides column header order and the order of each row's cells.
     */
    private Map<String, String> requirementIdTitleMap = new LinkedHashMap<String, String>();

    /**
     * Injected by resource name. Its requirement count limits the columns during conversion, while
     * doSelect and getRequirementsCodes read the count from the segment's own rule.
     */
    @Resource(name = "supApprovalBusiness")
    private ApprovalBusinessRule businessRule;

    /**
     * Queried for requirement codes while filters are prepared; getRequirementsCodes overwrites
     * its filter and columns on every call.
     */
    private HibernateDataSource requirementDataSource;
    /**
     * Source of the segment rows; doSelect sets its order and filters right before each select, so
     * these settings come from the latest call.
     */
    protected RestHibernateMultiEntityDataSource segmentDataSource;
    /**
     * Maps an entity name to the filter settings used to match business rule filters against
     * filter codes.
     */
    private FilterSettingsAggregator filterSettingsAggregator;

    @Override
    protected List<IHibernateDataSourceFilter> prepareHibernateDataSourceFilters(ResourceContext resourceContext,
            Segment segment) {
        // Base filters come first and the requirement-code restriction is appended, so preparing
        // filters also runs a query on requirementDataSource.
        List<IHibernateDataSourceFilter> filters = super.prepareHibernateDataSourceFilters(resourceContext, segment);
        filters.addAll(prepareCustomFilters(segment, resourceContext.getParameterMap()));
        return filters;
    }

    @Override
    protected List<IRow> doSelect(int nextPos, int pageSize, List<IHibernateDataSourceFilter> hibernateDataSourceFilters,
            Segment qlfSegment) {
        // The order comes from the segment's descriptor and is set on the shared data source
        // before every select.
        segmentDataSource.setOrder(qlfSegment.getBusinessRuleDescriptor().getOrder());
        segmentDataSource.setFilter(hibernateDataSourceFilters);

        // each approval spans one row per requirement
        int maxCount = pageSize * ((ApprovalBusinessRule) qlfSegment.getBusinessRule()).getRequirementCount();
        // Worked example: with a page size of 10 and a requirement count of 3, up to 30 rows are
        // read starting at nextPos.
        List<IRow> rows = segmentDataSource.select(nextPos, maxCount);
        return rows;
    }

    @Override
    protected List<ApprovalTableRow> convertIRowsToSegmentRows(List<IRow> rows, Segment qlfSegment,
            ResourceContext resourceContext) {
        // Conversion also refills the requirement maps that getColumnHeaders reads afterwards.
        return convertToApprovalRows(rows, qlfSegment, resourceContext.getParameterMap(), resourceContext);
    }

    @Override
    protected List<String> getColumnHeaders(Segment segment, int cellsCount) {
        // cellsCount is not used. The headers are the requirement titles, in the same insertion
        // order that completeWithEmptyCells uses to lay out each row's cells.
        List<String> segmentItemHeaders = new LinkedList<String>();
        segmentItemHeaders.addAll(requirementIdTitleMap.values());
        return segmentItemHeaders;
    }

    /**
     * Convert the list of IRow type to list of {@link ApprovalTableRow}.
     * 
     * @param rows
     *            - rows list used for conversion.
     * @param qlfSegment
     *            - the current segment which is under treatment.
     * 
     * @param parametersMap
     * @return the list of {@link ApprovalTableRow}
     */
    private List<ApprovalTableRow> convertToApprovalRows(List<IRow> rows, Segment qlfSegment, Map parametersMap,
            ResourceContext resourceContext) {
        // Keyed by the approval id in cell 0, so all rows of one approval merge into one table
        // row; the linked map keeps approvals in first-seen order.
        LinkedHashMap<Long, ApprovalTableRow> results = new LinkedHashMap<Long, ApprovalTableRow>();
        Set<Long> approvalIds = new HashSet<>();
        // Taken from the injected rule, not from the segment's rule used by doSelect.
        final int LIMIT = businessRule.getRequirementCount();
        // Clearing first makes the columns reflect only this batch of rows.
        requirementStatusMap.clear();
        requirementIdTitleMap.clear();

        if (rows != null && !rows.isEmpty()) {
            for (IRow row : rows) {
                // Ids are collected first so that all approvals load in a single query.
                approvalIds.add((Long) row.getCells().get(0).getObject());
            }
            List<Approval> approvals = this.getApprovals(approvalIds);
            for (IRow row : rows) {

                // The first row of an approval builds its table row from the row's columns with an
                // empty cell list; later rows of that approval only add cells.
                if (!results.containsKey(row.getCells().get(0).getObject())) {
                    ApprovalTableRow approvalTableRow = restObjectConverters.convert(row, ApprovalTableRow.class,
                            segmentDataSource.getColumnsContainer());
                    approvalTableRow.setColumnCells(new LinkedList<ColumnCell>());
                    results.put((Long) row.getCells().get(0).getObject(), approvalTableRow);
                }

                Approval approval = findApprovalById(approvals, row);
                // Cell 3 holds the requirement code, which is looked up among the approval's
                // statuses. This call also registers the requirement as a column while fewer than
                // LIMIT columns are known.
                ApprovalStatusCell approvalStatusCell = createApprovalStatusCell(approval,
                        row.getCells().get(3).getObject(), LIMIT);

                // Cells of requirements beyond the limit are dropped. Example: with LIMIT 2 and
                // rows naming requirement ids 5, 8 and 9 in that order, 5 and 8 become columns and
                // the cells for 9 are skipped.
                if (shouldAddCell(approvalStatusCell)) {

                    results.get(row.getCells().get(0).getObject()).addColumnCell(approvalStatusCell);
                    // The key joins the requirement id text and the pillar id with no separator;
                    // for example, "5" and 12 give "512".
                    requirementStatusMap.put(
                            approvalStatusCell.getInfoTags().get(0).toString()
                                    + results.get(row.getCells().get(0).getObject()).getSegmentPillar()
                                            .getId(), approvalStatusCell);
                }

            }

        }
        // Every row then gets exactly one cell per column, in column order.
        return completeWithEmptyCells(results.values());

    }

    private boolean shouldAddCell(ApprovalStatusCell approvalStatusCell) {
        // Column keys are requirement ids as strings, the same form that createApprovalStatusCell
        // puts in the cell's requirement key.
        return requirementIdTitleMap.containsKey(approvalStatusCell.getRequirement().getResourceId());
    }

    /**
     * Linear scan that matches each approval id against cell 0 of the row; returns null when no
     * approval matches.
     */
    private Approval findApprovalById(List<Approval> approvals, IRow row) {
        Approval approval = null;
        for (Approval app : approvals) {
            if (app.getId().equals(row.getCells().get(0).getObject())) {
                approval = app;
                break;
            }
        }
        return approval;
    }

    /**
     * The cell value is the status text. The first info tag is the requirement id, which findCell
     * matches on, and the requirement key holds that id as a string.
     */
    private ApprovalStatusCell createApprovalStatusCell(Approval approval, Object requirementCode, int limit) {
        ApprovalStatusCell approvalStatusCell = new ApprovalStatusCell();
        approvalStatusCell.setInfoTags(new LinkedList<Object>());
        ApprovalStatus status = findRequirementByCode(approval.getStatuses(), (String) requirementCode);
        approvalStatusCell.setCellValue(status.getValue().toString());
        approvalStatusCell.getInfoTags().add(status.getRequirement().getId());
        RequirementKey requirementKey = new RequirementKey();
        requirementKey.setResourceId(String.valueOf(status.getRequirement().getId()));
        approvalStatusCell.setRequirement(requirementKey);
        // Columns are admitted in order of first appearance. Putting an id that is already known
        // does not grow the map, so the map holds at most limit entries.
        if (requirementIdTitleMap.size() < limit) {
            requirementIdTitleMap.put(String.valueOf(status.getRequirement().getId()), status.getRequirement()
                    .getTitle().getTranslation());
        }
        return approvalStatusCell;
    }

    /**
     * Padding cell that carries only the requirement id and no status value.
     */
    private ApprovalStatusCell createEmptyApprovalStatusCell(Object requirementId) {
        ApprovalStatusCell approvalStatusCell = new ApprovalStatusCell();
        approvalStatusCell.setInfoTags(new LinkedList<Object>());
        approvalStatusCell.getInfoTags().add(requirementId);
        RequirementKey requirementKey = new RequirementKey();
        requirementKey.setResourceId(String.valueOf(requirementId));
        approvalStatusCell.setRequirement(requirementKey);
        return approvalStatusCell;
    }

    /**
     * Returns the first status whose requirement code equals the given code, or null when none
     * matches.
     */
    private ApprovalStatus findRequirementByCode(Collection<ApprovalStatus> statuses, String code) {

        for (ApprovalStatus status : statuses) {
            if (status.getRequirement().getCode().equals(code)) {
                return status;
            }
        }
        return null;
    }

    private List<ApprovalTableRow> completeWithEmptyCells(Collection<ApprovalTableRow> rows) {

        for (final ApprovalTableRow approvalTableRow : rows) {
            // Rebuilds the cell list in column order, replacing the order in which rows arrived.
            LinkedList<ColumnCell> orderedCells = new LinkedList<ColumnCell>();
            for (final String requirementId : requirementIdTitleMap.keySet()) {
                ColumnCell cell = findCell(approvalTableRow, requirementId);
                if (cell == null) {
                    ApprovalStatusCell newCell = createEmptyApprovalStatusCell(requirementId);
                    // The placeholder takes the row's resource id so it still points at its
                    // approval.
                    newCell.setResourceId(approvalTableRow.getResourceId());
                    cell = newCell;
                }
                orderedCells.add(cell);
            }
            approvalTableRow.setColumnCells(orderedCells);
        }
        // Copied into a list that keeps the first-seen order of approvals.
        return new ArrayList<ApprovalTableRow>(rows);
    }

    private ColumnCell findCell(ApprovalTableRow approvalTableRow, final String requirementId) {
        // The cell of the row that has this requirement id as its first info tag; null when the
        // cell is empty.
        return (ColumnCell) CollectionUtils.find(approvalTableRow.getColumnCells(), new Predicate() {

            @Override
            public boolean evaluate(Object object) {
                if (object instanceof ColumnCell) {
                    // Status cells store the requirement id as a Long, and its toString gives the
                    // same text as the String.valueOf used for column keys.
                    return ((ColumnCell) object).getInfoTags().get(0).toString().equals(requirementId);
                }
                return false;
            }
        });
    }

    @Override
    protected Class<ApprovalTableRow> getTableRowClass() {
        return ApprovalTableRow.class;
    }

    @Override
    protected ApprovalSegmentDTO createNewModuleSegmentDTO() {
        ApprovalSegmentDTO approvalSegmentDTO = new ApprovalSegmentDTO();
        // The table info is preset so the service has a body to fill rows into.
        approvalSegmentDTO.setSegmentTableInfo(new ApprovalTableInfo());
        return approvalSegmentDTO;
    }

    @Override
    protected ApprovalSegmentContainerDTO createSegmentContainerDTO() {
        return null;
    }

    /**
     * Add all the other filter needed to solve some custom restrictions in the
     * contains criteria for a property.
     * 
     * @param qlfSegment
     *            - segment holding the necessary information for business
     *            rules.
     * @param parametersMap
     *            - map of the filter parameters defined by the client.
     * 
     * @return the newly created list of filters
     */
    private List<IHibernateDataSourceFilter> prepareCustomFilters(Segment qlfSegment, Map parametersMap) {
        List<IHibernateDataSourceFilter> customFilters = new ArrayList<>();

        // Define the business requirement codes to be taken
        final List<String> requirementsCodes = getRequirementsCodes(requirementDataSource, qlfSegment, parametersMap,
                (ApprovalBusinessRule) qlfSegment.getBusinessRule());
        // Restrict the rows to the found requirement codes
        if (!requirementsCodes.isEmpty()) {
            customFilters.add(new RequirementCodesInPropertyHibernateFilter(requirementsCodes));
        }

        return customFilters;
    }

    @Transactional(readOnly = true)
    private List<Approval> getApprovals(Collection<Long> approvalsIds) {

        // All approvals are loaded in one criteria query on their ids.
        DAO dao = DAOImpl.createDAO(Approval.class);
        DetachedCriteria criteria = DetachedCriteria.forClass(Approval.class);
        criteria.add(AdvancedRestrictions.in("id", approvalsIds));
        List<Approval> approvals = dao.findByCriteria(criteria);
        if (approvals.isEmpty()) {
            return approvals;
        }
        // Statuses and their requirements are initialized here so that conversion can read codes,
        // values and titles after the query returns.
        for (Approval app : approvals) {
            dao.initialize(app.getStatuses());
            for (ApprovalStatus status : app.getStatuses()) {
                dao.initialize(status.getRequirement());
            }
        }
        return approvals;
    }

    /**
     * Get all the requirement code at certain position
     * 
     * @param requirementDataSource
     *            - data source to return the requirement code
     * @param qlfSegment
     *            - holds the information about the business rules
     * @param parametersMap
     *            - contains the filters parameters, defined by the client.
     * @param businessRule
     *            - qlfRule needed for getting the size of the list and the
     *            business rule.
     * @return {@link List}<{@link String}> list of requirement codes
     */
    private List<String> getRequirementsCodes(HibernateDataSource requirementDataSource, Segment qlfSegment,
            Map parametersMap, ApprovalBusinessRule businessRule) {
        List<String> resultCodes = new ArrayList<String>();
        List<String> filtersCodes = new ArrayList<String>();
        filtersCodes.add(REQUIREMENT_CODE);
        filtersCodes.add(REQUIREMENT_TITLE);
        final int LIMIT = businessRule.getRequirementCount();
        // Filters from the client parameters and the business rule are built for the segment's
        // entity, then retargeted to properties of "requirement".
        List<IHibernateDataSourceFilter> filtersToApply = defineFiltersByCodeForEntity(filtersBuilder, qlfSegment,
                filtersCodes, parametersMap, "requirement");

        // The limitation filter is appended after the retargeting loop, so its property is left as
        // created.
        filtersToApply.add(new RequirementCodeLimitationFilter());
        requirementDataSource.setFilter(filtersToApply);

        ArrayList columns = new ArrayList();
        // Column order matters: the code must stay at index 0, because that is the cell read
        // below; the id and title are selected as well.
        columns.add(new PropertyHibernateDataSourceColumn("requirement#code"));
        columns.add(new PropertyHibernateDataSourceColumn("requirement#id"));
        columns.add(new PropertyHibernateDataSourceColumn("requirement#title"));
        requirementDataSource.setColumns(columns);
        // Takes the first LIMIT matching requirements, starting at position 0.
        List<IRow> requirements = requirementDataSource.select(0, LIMIT);
        for (int i = 0; i < requirements.size(); i++) {
            resultCodes.add((String) requirements.get(i).getCells().get(0).getObject());
        }
        return resultCodes;
    }

    /**
     * Return the list of filters created by the filters and their corresponding
     * codes, using additionaly the parametersMap to create those filters and
     * entity names for applying them in the final list.
     * 
     * @param filtersBuilder
     *            - builder of the filters
     * @param qlfSegment
     *            - contain the values which should be matched to create the
     *            filters
     * @param codes
     *            - codes which values will be used to create the filters
     * @param parametersMap
     *            - contains the filters parameters, defined by the client.
     * @param entity
     *            - the entity name with which the filters should be used.
     * @return the final list of filters for the entity, parametersMap and codes
     */
    private List<IHibernateDataSourceFilter> defineFiltersByCodeForEntity(FiltersBuilder filtersBuilder,
            Segment qlfSegment, List<String> codes, Map parametersMap, String entity) {
        List<IHibernateDataSourceFilter> filtersToApply = new ArrayList<IHibernateDataSourceFilter>();

        filtersToApply
                .addAll(filtersBuilder.defineFilters(parametersMap, codes, qlfSegment.getBusinessRule().getEntity()));
        BusinessRuleDescriptor businessRuleDescriptor = qlfSegment.getBusinessRuleDescriptor();
        List<IHibernateDataSourceFilter> businessRuleFilters = businessRuleDescriptor.getBusinessRuleFilters();
        FilteringSettings filteringSettings = filterSettingsAggregator.getFilteringSettingsByEntityName(qlfSegment
                .getBusinessRule().getEntity());
        // For each business rule filter and each code, if the settings filter for that code
        // targets the same property, a range filter is built from the rule filter's value and
        // added.
        for (IHibernateDataSourceFilter businessRuleFilter : businessRuleFilters) {
            for (String code : codes) {
                PropertyHibernateDataSourceFilterWrapper filterWrapper = filteringSettings
                        .getFilters().get(code);
                if (filterWrapper.getProperty().equals(
                        ((PropertyHibernateDataSourceFilter) businessRuleFilter).getProperty())) {
                    RangeFilterParametersWrapper filterParametersWrapper = filtersBuilder.getRangeParameters(
                            (String) businessRuleFilter.getValue(), filterWrapper);
                    filtersToApply.add(filtersBuilder.createFilter(filterWrapper,
                            filterParametersWrapper.getRangeFilterParameters()));
                }
            }
        }
        // Keeps the part after the last '#' and prefixes the entity. Example: "a#b#code" with
        // entity "requirement" becomes "requirement#code". A property without '#' is kept whole,
        // since lastIndexOf gives -1.
        for (IHibernateDataSourceFilter filter : filtersToApply) {
            String originalProperty = ((PropertyHibernateDataSourceFilter) filter).getInitialProperty();
            String newProperty = originalProperty.substring(originalProperty.lastIndexOf("#") + 1);
            ((PropertyHibernateDataSourceFilter) filter).setProperty(entity + "#" + newProperty);
        }
        return filtersToApply;
    }

    @Required
    public void setSegmentDataSource(RestHibernateMultiEntityDataSource segmentDataSource) {
        this.segmentDataSource = segmentDataSource;
    }

    @Required
    public void setRequirementDataSource(HibernateDataSource requirementDataSource) {
        this.requirementDataSource = requirementDataSource;
    }

    @Required
    public void setFilterSettingsAggregator(FilterSettingsAggregator filterSettingsAggregator) {
        this.filterSettingsAggregator = filterSettingsAggregator;
    }

}
