/*
 * Builds REST DTOs for segments, which are tables of rows selected by a business rule, and for
 * segment containers, which show several segments together. A segment result gathers filters from
 * the rule, the request and an optional base-pillar filter. It selects one more row than the page
 * needs so it can detect a next page, then converts each row into a table-row DTO. Pillar and
 * column cells are filled by reflection, and headers and labels are translated. A container result
 * calls the segment path once per segment in order, narrowing later segments to the base-pillar
 * ids found in earlier ones, then merges everything into one container DTO and adds totals.
 * Subclasses supply the row class and fresh DTO instances. Collaborators are injected through
 * setters before any service method runs.
 */
package com.dradenor.suite.modules.restws.segments;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.provider.ITranslationProvider;
import com.dradenor.suite.datasource.IRow;
import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.domain.AbstractMultilanguageString;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.IHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.RangeFilterParameters;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.SegmentContainerBasePillarFilter;
import com.dradenor.suite.kernel.hibernate.datasource.projection.PropertyHibernateDataSourceColumn;
import com.dradenor.suite.modules.restws.core.converters.RestObjectConverters;
import com.dradenor.suite.modules.restws.core.datasource.RestPropertyHibernateDataSourceColumn;
import com.dradenor.suite.modules.restws.core.exceptions.InvalidParameterException;
import com.dradenor.suite.modules.restws.core.link.RestLinkService;
import com.dradenor.suite.modules.restws.core.resources.FiltersBuilder;
import com.dradenor.suite.modules.restws.core.resources.ResourceContext;
import com.dradenor.suite.modules.restws.segments.dto.CategoryPillar;
import com.dradenor.suite.modules.restws.segments.dto.ColumnCell;
import com.dradenor.suite.modules.restws.segments.dto.EntitySegmentDTO;
import com.dradenor.suite.modules.restws.segments.dto.LinkColumnCell;
import com.dradenor.suite.modules.restws.segments.dto.OrganizationPillar;
import com.dradenor.suite.modules.restws.segments.dto.RegionPillar;
import com.dradenor.suite.modules.restws.segments.dto.SegmentContainerDTO;
import com.dradenor.suite.modules.restws.segments.dto.SegmentPillar;
import com.dradenor.suite.modules.restws.segments.dto.SegmentTableInfo;
import com.dradenor.suite.modules.restws.segments.dto.SegmentTableRow;
import com.dradenor.suite.modules.restws.segments.dto.SupplierPillar;
import com.dradenor.suite.modules.restws.segments.initialization.FilterInitializer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.util.ReflectionUtils;

/**
 * Results are built only in local variables; the fields hold only collaborators set through the
 * setters below.
 */
public abstract class AbstractSegmentService<ES extends EntitySegmentDTO, BR extends BusinessRule, TR extends SegmentTableRow, ECS extends SegmentContainerDTO>
    implements ISegmentService<ES, ECS> {

  /**
   * Translates every title, description, header and link cell value produced here.
   */
  private ITranslationProvider translationProvider;

  /**
   * Turns each selected IRow into an instance of the subclass's table-row class.
   */
  protected RestObjectConverters restObjectConverters;

  /**
   * Turns the request parameter map into filters for the business rule's entity.
   */
  protected FiltersBuilder filtersBuilder;

  /**
   * Read and written only through its accessors in this class.
   */
  private FilterInitializer filterInitializer;

  /**
   * Supplies the column lists for each base pillar; their order decides which row cells fill which
   * pillar field.
   */
  protected BasePillarColumnsAggregator basePillarColumnsAggregator;

  /**
   * Adds resource links to each segment DTO and is also handed to the totals service.
   */
  protected RestLinkService restLinkService;

  /**
   * Fills the container totals as the last step of building a container.
   */
  private TotalTableInfoService totalTableInfoService;

  /**
   * {@inheritDoc}
   */
  @Override
  public ES getSegmentResult(Segment segment, ResourceContext resourceContext, boolean isSegmentContainer,
      IHibernateDataSourceFilter basePillarFilter, int additionalCount, int containerPageSize) {

    // The descriptor carries the rows count, the pillar configuration and the select type used
    // below.
    BusinessRuleDescriptor businessRuleDescriptor = segment.getBusinessRuleDescriptor();

    // prepareHibernateDataSourceFilters returns a new list, so adding the base-pillar filter does
    // not change the descriptor's own filter list.
    List<IHibernateDataSourceFilter> filters = prepareHibernateDataSourceFilters(resourceContext, segment);

    if (basePillarFilter != null) {
      filters.add(basePillarFilter);
    }

    int rowsCount = businessRuleDescriptor.getRowsCount();
    // A positive fixed row count from the rule takes precedence over the request page size, e.g.
    // rowsCount 5 gives count 5 even with a page size of 20.
    int count = rowsCount > 0 ? rowsCount : resourceContext.getPageSize();
    List<IRow> rows;

    if (!isSegmentContainer) {
      // One extra row is fetched only to tell whether a next page exists; with count 20, getting
      // 21 rows back means there is more.
      rows = doSelect(resourceContext.getStart(rowsCount), count + 1, filters, segment);
    } else {
      // A container page is always read from offset 0 and covers all pages up to the current one,
      // e.g. page size 10 on page 3 gives count 31. When earlier segments produced more ids than
      // the page size, count becomes that id count plus one so every matching row can be read.
      if (additionalCount != 0) {
        count = additionalCount + 1;
      } else {
        count = containerPageSize * resourceContext.getCurrentPage() + 1;
      }
      // Requests count + 1 rows, e.g. 32 for page 3 with a page size of 10.
      rows = doSelect(0, count + 1, filters, segment);
    }

    // Trims at most one look-ahead row before conversion.
    List<TR> results = convertIRowsToSegmentRows(getRowsForCurrentPage(rows, count), segment, resourceContext);

    List<Set<String>> basePillarColumnNames = new ArrayList<>();

    // With no rows, the column names come from the pillar configuration so headers can still be
    // built.
    if (results.isEmpty()) {
      setBasePillarColumnNames(segment, basePillarColumnNames);
    } else {
      basePillarColumnNames = getBasePillarColumnNames(results);
    }

    ES segmentDTO = populateEntitySegment(createNewModuleSegmentDTO(), results, segment, basePillarColumnNames);

    segmentDTO.setCurrentPage(resourceContext.getCurrentPage());
    // The decrement undoes the +1 from the container branch, e.g. 31 becomes 30, so the next-page
    // check below compares the untrimmed row count against 30.
    if (isSegmentContainer) {
      segmentDTO.setPageSize(containerPageSize);
      count--;
    } else {
      segmentDTO.setPageSize(count);
    }
    // Uses the untrimmed list, so the look-ahead row counts here: a non-container page of 20
    // reports a next page only when 21 rows came back.
    segmentDTO.setHasNextPage(rows.size() > count);
    restLinkService.addRestResourceLinks("", segmentDTO, resourceContext);

    return segmentDTO;
  }

  /**
   * Adds to the caller's list one name set for a single base pillar, or one set per additional
   * pillar in descriptor order; adds nothing when neither is configured.
   */
  private void setBasePillarColumnNames(Segment segment, List<Set<String>> basePillarColumnNames) {
    if (segment.getBusinessRuleDescriptor().getBasePillar() != null) {
      List<RestPropertyHibernateDataSourceColumn> basePillarColumns =
          setBasePillarColumns(segment, segment.getBusinessRuleDescriptor().getBasePillar());
      basePillarColumnNames.add(getColumnNames(basePillarColumns));

    } else if (segment.getBusinessRuleDescriptor().getAdditionalPillars() != null
        && !segment.getBusinessRuleDescriptor().getAdditionalPillars().isEmpty()) {
      Map<BasePillar, List<RestPropertyHibernateDataSourceColumn>> basePillarColumnsMap = new HashMap<>();
      setAdditionalPillarsColumns(segment, basePillarColumnsMap);
      setAdditionalColumnNames(segment, basePillarColumnsMap, basePillarColumnNames);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ECS getContainerResult(SegmentContainer segmentContainer, ResourceContext resourceContext,
      boolean isHumanPresentment) {
    // Segments are processed in their configured order, and each later one depends on the rows of
    // all earlier ones.
    ECS segmentContainerDTO = createSegmentContainerDTO();
    List<ES> segmentList = new ArrayList<>();
    ES entitySegmentEq;

    // The Hibernate property behind the first segment's base-pillar "id" column; it is the
    // property every base-pillar filter below compares against.
    String property = getBasePillarFilterProperty(segmentContainer);
    // Never cleared, so each segment is filtered by the ids of all segments before it; being a
    // set, repeated ids count once.
    Set<String> filterValues = new HashSet<>();
    // One list is reused for both filters: it is refilled with NOT_EQUALS values only after the
    // EQUALS query has already run.
    List<RangeFilterParameters> rangeFilterParameters = new ArrayList<>();

    // Writes the request page size onto the container object itself when the container has none.
    if (segmentContainer.getPageSize() == 0) {
      segmentContainer.setPageSize(resourceContext.getPageSize());
    }

    // The first segment runs unfiltered; every later segment first queries only rows whose
    // base-pillar id matches an id already collected.
    for (int i = 0; i < segmentContainer.getSegments().size(); i++) {
      if (!segmentList.isEmpty()) {
        setBasePillarFilterValues(filterValues, segmentList);
        SegmentContainerBasePillarFilter filter = null;

        if (!filterValues.isEmpty()) {
          prepareFilterParameters(filterValues, rangeFilterParameters, Condition.EQUALS);
          filter = new SegmentContainerBasePillarFilter(rangeFilterParameters, property, Condition.EQUALS);
        }
        // If more ids were collected than fit in a page, e.g. 25 ids with page size 10, the id
        // count is passed on so all matching rows can be read; otherwise 0 keeps normal paging.
        entitySegmentEq =
            getSegmentResult(segmentContainer.getSegments().get(i), resourceContext, true, filter,
                (filterValues.size() > segmentContainer.getPageSize()) ? filterValues.size() : 0,
                segmentContainer.getPageSize());

        // The second, non-matching query runs only when neither the immediately preceding segment
        // nor this matching query has a next page, and there were ids to filter on.
        if (!segmentList.get(i - 1).hasNextPage() && !entitySegmentEq.hasNextPage() && !filterValues.isEmpty()) {
          if (!filterValues.isEmpty()) {
            prepareFilterParameters(filterValues, rangeFilterParameters, Condition.NOT_EQUALS);
            filter = new SegmentContainerBasePillarFilter(rangeFilterParameters, property, Condition.NOT_EQUALS);
          }

          // Fetches this segment's rows whose base-pillar ids match none of the collected ids.
          ES entitySegmentNe =
              getSegmentResult(segmentContainer.getSegments().get(i), resourceContext, true, filter, 0,
                  segmentContainer.getPageSize());

          // Non-matching rows are appended after the matching ones; the matching DTO keeps its own
          // paging flags. When nothing matched, the non-matching result is used as it is.
          if (getTableRowsSize(entitySegmentEq) != 0) {
            entitySegmentEq.getSegmentTableInfo().getSegmentTableRows()
            .addAll(entitySegmentNe.getSegmentTableInfo().getSegmentTableRows());
          } else {
            entitySegmentEq = entitySegmentNe;
          }
        }
      } else {
        entitySegmentEq =
            getSegmentResult(segmentContainer.getSegments().get(i), resourceContext, true, null, 0,
                segmentContainer.getPageSize());
      }
      // Keeps list positions equal to loop indexes, which the segmentList.get(i - 1) check above
      // relies on.
      segmentList.add(entitySegmentEq);
    }

    return convertSegmentDTOsToContainerDTO(segmentContainerDTO, segmentList, segmentContainer, resourceContext,
        isHumanPresentment);
  }

  private int getTableRowsSize(ES entitySegment) {
    return entitySegment.getSegmentTableInfo().getSegmentTableRows().size();
  }

  /**
   * Reads only the first segment, so the container must hold at least one segment; an empty list
   * fails at get(0).
   */
  private String getBasePillarFilterProperty(SegmentContainer segmentContainer) {
    List<RestPropertyHibernateDataSourceColumn> dataSourceColumns =
        basePillarColumnsAggregator.getBasePillar(segmentContainer.getSegments().get(0)
            .getBusinessRuleDescriptor().getModule(),
            segmentContainer.getSegments().get(0).getBusinessRuleDescriptor().getBasePillar())
            .getBasePillarGroupingColumns();
    String property = null;
    for (RestPropertyHibernateDataSourceColumn column : dataSourceColumns) {
      // Takes the first grouping column whose DTO field name is "id"; the result stays null if
      // there is none.
      if (("id").equals(column.getDtoFieldName())) {
        // The wrapped column must be a PropertyHibernateDataSourceColumn, otherwise the cast
        // throws.
        property =
            ((PropertyHibernateDataSourceColumn) column.getPropertyHibernateDataSourceColumn()).getProperty();
        break;
      }
    }

    return property;
  }

  /**
   * Adds ids from every segment built so far into the shared set, so repeated calls only add new
   * ids.
   */
  private void setBasePillarFilterValues(Set<String> filterValues, List<ES> segmentList) {
    for (ES entitySegment : segmentList) {
      filterValues.addAll(getBasePillarIdFilterValues(entitySegment));
    }

  }

  private void prepareFilterParameters(Set<String> filterValues, List<RangeFilterParameters> rangeFilterParameters,
      Condition condition) {
    // Cleared first so the list holds exactly one parameter per id, all with the given condition.
    rangeFilterParameters.clear();
    for (String value : filterValues) {
      rangeFilterParameters.add(new RangeFilterParameters(condition, value));
    }
  }


  /**
   * Each row must carry a segment pillar, as rows of a single-base-pillar segment do; rows whose
   * pillar id is null add nothing.
   */
  private List<String> getBasePillarIdFilterValues(ES segment) {
    List<String> filterValues = new ArrayList<>();
    for (SegmentTableRow tableRow : (List<SegmentTableRow>) segment.getSegmentTableInfo().getSegmentTableRows()) {
      if (tableRow.getSegmentPillar().getId() != null) {
        filterValues.add(tableRow.getSegmentPillar().getId());
      }
    }
    return filterValues;
  }

  private ECS convertSegmentDTOsToContainerDTO(ECS containerDto, List<ES> segmentList,
      SegmentContainer segmentContainer, ResourceContext resourceContext, boolean isHumanPresentment) {
    // Gives every link cell the links of its own row, so links are reachable from the cell itself.
    for (ES entitySegment : segmentList) {
      for (TR tableRow : (List<TR>) entitySegment.getSegmentTableInfo().getSegmentTableRows()) {
        for (ColumnCell cell : tableRow.getColumnCells()) {
          if (cell instanceof LinkColumnCell) {
            cell.setLinks(tableRow.getLinks());
          }
        }
      }
    }

    containerDto.setDescription(translationProvider.getTranslation(segmentContainer.getDescription()));
    containerDto.setTitle(translationProvider.getTranslation(segmentContainer.getHeaderTitle()));
    containerDto.setPresentment(segmentContainer.getPresentment());
    containerDto.setIcon(segmentContainer.getIcon());
    containerDto.setBeanId(segmentContainer.getBeanId());
    // The first segment with any base-pillar column names supplies them for the whole container.
    for (ES entitySegment : segmentList) {
      if (!entitySegment.getBasePillarColumnNames().isEmpty()) {
        containerDto.setBasePillarColumnNames(entitySegment.getBasePillarColumnNames());
        break;
      }
    }
    // Header translations and current page come from the first segment.
    containerDto.setBasePillarHeadersTranslations(segmentList.get(0).getBasePillarHeadersTranslations());
    containerDto.setCurrentPage(segmentList.get(0).getCurrentPage());
    containerDto.setPageSize(segmentContainer.getPageSize());

    List<SegmentTableInfo> segmentTableInfoList = new ArrayList<>();
    for (ES segmentDTO : segmentList) {
      segmentTableInfoList.add(segmentDTO.getSegmentTableInfo());
    }
    containerDto.setSegmentTableInfoList(segmentTableInfoList);

    // Runs after the table list is set on the container, which it receives together with the link
    // service.
    totalTableInfoService.setTotalTableInfo(containerDto, restLinkService, resourceContext, isHumanPresentment);

    return containerDto;
  }

  /**
   * Drops the extra look-ahead row, fetched only to detect a next page, if it is present.
   */
  private List<IRow> getRowsForCurrentPage(List<IRow> rows, int count) {
    // For count 20, a 21-row list yields the first 20 rows, while a 15-row list is returned whole;
    // the result is a subList view of the selected list.
    return rows.subList(0, rows.size() > count ? rows.size() - 1 : rows.size());
  }

  /**
   * @param segmentDTO new DTO.
   * @param results rows from the DB.
   * @param segment segment site DTO.
   * @param basePillarColumnNames - base pillar column names.
   * @return ES dto
   */
  protected ES populateEntitySegment(ES segmentDTO, List<TR> results, Segment segment,
      List<Set<String>> basePillarColumnNames) {
    // The header count follows the cell count of the first row, or 1 when there are no rows.
    segmentDTO
    .getSegmentTableInfo()
    .setSegmentItemHeaders(getColumnHeaders(segment, results.isEmpty() ? 1 : results.get(0).getColumnCells()
        .size()));

    // Names from all pillar sets are flattened into one list, so headers are matched across every
    // pillar at once.
    if (segment.getBasePillarColumnHeaders() != null && !segment.getBasePillarColumnHeaders().isEmpty()) {
      List<String> pillarColumnNames = new ArrayList<>();
      for (Set<String> pillarColumnNamesList : basePillarColumnNames) {
        for (String pillarColumnName : pillarColumnNamesList) {
          pillarColumnNames.add(pillarColumnName);
        }
      }
      segmentDTO.setBasePillarHeadersTranslations(getBasePillarColumnHeadersTranslations(segment
          .getBasePillarColumnHeaders(), pillarColumnNames));
    }
    // Rows are stored as given, in selection order.
    segmentDTO.getSegmentTableInfo().setSegmentTableRows(results);
    segmentDTO.setPresentment(segment.getPresentment());
    segmentDTO.setBasePillarColumnNames(basePillarColumnNames);
    initTableCommonLabels(segmentDTO, segment);

    return segmentDTO;
  }

  /**
   * With column names, only configured headers whose key is also a column name are translated;
   * with no names, every configured header is translated.
   */
  private HashMap<String, String> getBasePillarColumnHeadersTranslations(HashMap<String, String> basePillarColumnHeaders,
		List<String> basePillarColumnNames) {
	HashMap<String, String> basePillarColumnHeadersWithTranslations = new HashMap<>();
	if (!basePillarColumnNames.isEmpty()) {
		getTableRowClass().getDeclaredFields();
		for (String columnName : basePillarColumnNames) {
			if (basePillarColumnHeaders.containsKey(columnName)) {
				basePillarColumnHeadersWithTranslations.put(columnName,
						translationProvider.getTranslation(basePillarColumnHeaders.get(columnName)));
			}
		}
		return basePillarColumnHeadersWithTranslations;
	} else {
		for (String columnHeaderKey : basePillarColumnHeaders.keySet()) {
			basePillarColumnHeadersWithTranslations.put(columnHeaderKey,
					translationProvider.getTranslation(basePillarColumnHeaders.get(columnHeaderKey)));
		}
		return basePillarColumnHeadersWithTranslations;
	}
}

/**
 * Reads names from the first row only, so every row is taken to share its pillar layout. Each set
 * is the key set of the row's cell map, which keeps column order.
 */
private List<Set<String>> getBasePillarColumnNames(List<TR> results) {
    List basePillarColumnNames = new ArrayList<>();
    if (!results.isEmpty()) {
      // Rows built for additional pillars have no single segment pillar, so one name set is
      // collected per additional pillar.
      if (results.get(0).getSegmentPillar() == null) {
        for (SegmentPillar pillar : results.get(0).getAdditionalPillars()) {
          basePillarColumnNames.add(pillar.getBasePillarCells().keySet());
        }
      } else {
        basePillarColumnNames.add(results.get(0).getSegmentPillar().getBasePillarCells().keySet());
      }
    }

    return basePillarColumnNames;
  }

  /**
   * Collects DTO field names; as a set, repeated names count once.
   */
  private Set<String> getColumnNames(List<RestPropertyHibernateDataSourceColumn> basePillarColumns) {
    Set<String> columnNamesSet = new HashSet<>();
    for (RestPropertyHibernateDataSourceColumn column : basePillarColumns) {
      columnNamesSet.add(column.getDtoFieldName());
    }

    return columnNamesSet;
  }

  /**
   * The map must already hold an entry for each additional pillar of the descriptor;
   * setAdditionalPillarsColumns fills it that way.
   */
  private void setAdditionalColumnNames(Segment segment,
      Map<BasePillar, List<RestPropertyHibernateDataSourceColumn>> basePillarColumnsMap,
      List<Set<String>> basePillarColumnNames) {
    for (BasePillar basePillar : segment.getBusinessRuleDescriptor().getAdditionalPillars()) {
      Set<String> columnNamesSet = new HashSet<>();
      for (RestPropertyHibernateDataSourceColumn column : basePillarColumnsMap.get(basePillar)) {
        columnNamesSet.add(column.getDtoFieldName());
      }
      basePillarColumnNames.add(columnNamesSet);
    }
  }

  /**
   * @param rows from the DB
   * @param segment Site segment DTO
   * @param resourceContext context of page i.e. pagging, filters etc
   * @return converted table rows
   */
  protected List<TR> convertIRowsToSegmentRows(List<IRow> rows, Segment segment, ResourceContext resourceContext) {
    // Null when the segment uses additional pillars instead of a single base pillar.
    BasePillar pillar = segment.getBusinessRuleDescriptor().getBasePillar();

    List<RestPropertyHibernateDataSourceColumn> basePillarColumns = new ArrayList<>();

    // Insertion order must follow the descriptor's additional pillars, because initPillarValues
    // derives each pillar's cell offset from that order.
    Map<BasePillar, List<RestPropertyHibernateDataSourceColumn>> basePillarColumnsMap = new LinkedHashMap<>();

    // With additional pillars the map is filled and the list stays empty; otherwise the list
    // receives the single pillar's columns.
    basePillarColumns = setBasePillarColumnsCollections(segment, pillar, basePillarColumns, basePillarColumnsMap);

    final List<TR> results = new LinkedList<>();

    for (IRow row : rows) {
      // The converter fills the typed row from the IRow using the select type's column container.
      TR segmentTableRow =
          (TR) restObjectConverters.convert(row, getTableRowClass(), segment.getBusinessRuleDescriptor()
              .getSingleSelectType().getColumnContainer());
      if (pillar != null) {
        // A single pillar reads its values from the row cells starting at index 0.
        segmentTableRow.setSegmentPillar(initPillarValues(basePillarColumns, row, pillar, 0));
      } else {
        segmentTableRow.setAdditionalPillars(initPillarValues(basePillarColumnsMap, row));
      }
      // Fills the column cells only when the converter left none.
      writeCellsToList(segmentTableRow, segment);
      results.add(segmentTableRow);
    }

    return results;
  }

  private List<RestPropertyHibernateDataSourceColumn> setBasePillarColumnsCollections(Segment segment,
      BasePillar pillar, List<RestPropertyHibernateDataSourceColumn> basePillarColumns,
      Map<BasePillar, List<RestPropertyHibernateDataSourceColumn>> basePillarColumnsMap) {
    // The presence of additional pillars, not the base pillar, decides which collection is filled.
    if (segment.getBusinessRuleDescriptor().getAdditionalPillars() != null) {
      setAdditionalPillarsColumns(segment, basePillarColumnsMap);
    } else {
      basePillarColumns = setBasePillarColumns(segment, pillar);
    }
    return basePillarColumns;
  }

  private List<RestPropertyHibernateDataSourceColumn> setBasePillarColumns(Segment segment, BasePillar pillar) {
    List<RestPropertyHibernateDataSourceColumn> basePillarColumns =
        basePillarColumnsAggregator.getBasePillarColumnsForModuleAndEntity(segment.getBusinessRuleDescriptor()
            .getModule(), pillar);
    return basePillarColumns;
  }

  private void setAdditionalPillarsColumns(Segment segment,
      Map<BasePillar, List<RestPropertyHibernateDataSourceColumn>> basePillarColumnsMap) {
    // Each pillar gets its own copy of the aggregator's column list.
    for (BasePillar pillarName : segment.getBusinessRuleDescriptor().getAdditionalPillars()) {
      List<RestPropertyHibernateDataSourceColumn> pillarColumns = new ArrayList<>();
      pillarColumns.addAll(basePillarColumnsAggregator.getBasePillarColumnsForModuleAndEntity(segment
          .getBusinessRuleDescriptor().getModule(), pillarName));
      basePillarColumnsMap.put(pillarName, pillarColumns);
    }
  }

  /**
   * Delegates to the rule's select type; subclasses may override how rows are fetched.
   */
  protected List<IRow> doSelect(int start, int count, List<IHibernateDataSourceFilter> filters, Segment segment) {
    return segment.getBusinessRuleDescriptor().getSingleSelectType()
        .select(start, count, segment.getBusinessRuleDescriptor(), filters);
  }

  protected List<IHibernateDataSourceFilter> prepareHibernateDataSourceFilters(ResourceContext resourceContext,
      Segment segment) {
    // Business-rule filters come first, followed by filters derived from the request parameters.
    List<IHibernateDataSourceFilter> filters = new ArrayList<>();
    filters.addAll(segment.getBusinessRuleDescriptor().getBusinessRuleFilters());
    filters.addAll(filtersBuilder.defineFilters(resourceContext.getParameterMap(), segment.getBusinessRuleDescriptor()
        .getEntity()));
    return filters;
  }

  /**
   * Column k fills the pillar field named by its DTO field name from row cell firstValue + k; e.g.
   * firstValue 3 with two columns reads cells 3 and 4.
   */
  protected SegmentPillar initPillarValues(List<RestPropertyHibernateDataSourceColumn> pillarColumns, IRow row,
      BasePillar basePillar, Integer firstValue) {
    SegmentPillar pillar = getPillar(basePillar);
    Map<String, String> basePillarCells = new LinkedHashMap<>();

    for (int i = firstValue; i < pillarColumns.size() + firstValue; i++) {
      String dtoFieldName = pillarColumns.get(i - firstValue).getDtoFieldName();
      Object fieldValue = row.getCells().get(i).getObject();
      assembleDtoValues(pillar, basePillarCells, dtoFieldName, fieldValue);
    }

    pillar.setBasePillarCells(basePillarCells);
    return pillar;
  }

  /**
   * Offsets build up in map order: pillars with 2 and 3 columns read cells 0–1 and then cells 2–4.
   */
  protected List<SegmentPillar> initPillarValues(
      Map<BasePillar, List<RestPropertyHibernateDataSourceColumn>> basePillarMap, IRow row) {
    List<SegmentPillar> segmentPillars = new ArrayList<>();
    int i = 0;
    for (BasePillar pillar : basePillarMap.keySet()) {
      segmentPillars.add(initPillarValues(basePillarMap.get(pillar), row, pillar, i));

      i += basePillarMap.get(pillar).size();
    }
    return segmentPillars;
  }

  /**
   * The pillar class must declare a field with the column's DTO field name, otherwise an
   * InvalidParameterException is thrown. The same string value goes both into the cell map and
   * into that field.
   */
  private void assembleDtoValues(SegmentPillar pillar, Map<String, String> basePillarCells, String dtoFieldName,
      Object fieldValue) {
    try {
      Field field = ReflectionUtils.findField(pillar.getClass(), dtoFieldName);

      if (field == null) {
        throw new InvalidParameterException(new TranslatableLabel(pillar.toString() + " doesn't have "
            + dtoFieldName + " field"));
      }
      field.setAccessible(true);

      String value = extractValue(fieldValue);
      basePillarCells.put(dtoFieldName, value);
      field.set(pillar, value);

    } catch (IllegalAccessException ex) {
      throw new InvalidParameterException(new TranslatableLabel(ex.getMessage()));
    }
  }

  /**
   * Null stays null, multilanguage strings give their translation, and any other value uses
   * toString.
   */
  private String extractValue(Object fieldValue) {
    String value;
    if (fieldValue == null) {
      value = null;
    } else if (fieldValue instanceof AbstractMultilanguageString) {
      value = ((AbstractMultilanguageString) fieldValue).getTranslation();
    } else {
      value = fieldValue.toString();
    }
    return value;
  }

  /**
   * Only these four pillars yield an object; any other constant returns null, and callers use the
   * result directly.
   */
  private SegmentPillar getPillar(BasePillar basePillar) {
    SegmentPillar pillar = null;

    switch (basePillar) {
      case SUPPLIER:
        pillar = new SupplierPillar();
        break;
      case ORGANIZATION:
        pillar = new OrganizationPillar();
        break;
      case CATEGORY:
        pillar = new CategoryPillar();
        break;
      case REGION:
        pillar = new RegionPillar();
        break;
      default:
        break;
    }

    return pillar;
  }


  private void writeCellsToList(final SegmentTableRow segmentTableRow, Segment segment) {

    // Cells are gathered from fields whose type is ColumnCell, declared on the row's runtime class
    // itself, then ordered by position index.
    if (segmentTableRow.getColumnCells() == null || segmentTableRow.getColumnCells().isEmpty()) {
      List<ColumnCell> columnCells = new ArrayList<>();
      for (Field field : segmentTableRow.getClass().getDeclaredFields()) {
        if (ColumnCell.class.isAssignableFrom(field.getType())) {
          try {
            field.setAccessible(true);
            columnCells.add((ColumnCell) field.get(segmentTableRow));
          } catch (IllegalAccessException e) {
            throw new InfrastructureException(new TranslatableLabel(e.getMessage()), e);
          }
        }
      }

      Collections.sort(columnCells, new Comparator<ColumnCell>() {
        @Override
        public int compare(ColumnCell cell1, ColumnCell cell2) {
          // Null cells sort before the other cell; equal position indexes compare as greater.
          if (cell1 == null || cell2 == null) {
            return -1;
          } else {
            return cell1.getPositionIndex() < cell2.getPositionIndex() ? -1 : 1;
          }
        }
      });


      // Link cells are appended after sorting, so they always follow the field cells whatever
      // their position index.
      addLinksColumnCells(columnCells, segment);
      segmentTableRow.setColumnCells(columnCells);
    }
  }

  /**
   * @param columnCells Dummy columns to display links data
   * @param segment Site segment DTO
   */
  private void addLinksColumnCells(List<ColumnCell> columnCells, Segment segment) {
    // Each row gets new link cells carrying the translated value and position index of the
    // configured ones; the header text is not copied into the cell.
    if (segment.getLinksColumnsCells() != null && !segment.getLinksColumnsCells().isEmpty()) {
      for (LinkColumnCell linkColumnCell : segment.getLinksColumnsCells()) {
        LinkColumnCell columnCell = new LinkColumnCell();
        columnCell.setCellValue(translationProvider.getTranslation(linkColumnCell.getCellValue()));
        columnCell.setPositionIndex(linkColumnCell.getPositionIndex());
        columnCells.add(columnCell);
      }
    }
  }

  /**
   * Every label is translated except the icon and linked flag, which are copied as they are.
   */
  protected void initTableCommonLabels(ES entitySegment, Segment segment) {
    entitySegment.setTitle(translationProvider.getTranslation(segment.getTitle()));
    entitySegment.setDescription(translationProvider.getTranslation(segment.getDescription()));
    entitySegment.getSegmentTableInfo().setBasePillarHeaderTitle(
        translationProvider.getTranslation(segment.getBasePillarHeaderTitle()));
    entitySegment.getSegmentTableInfo().setSegmentsHeader(
        translationProvider.getTranslation(segment.getHeaderTitle()));
    entitySegment.setIcon(segment.getIcon());
    entitySegment.setLinked(segment.isLinked());

    setAdditionalPillarTitles(entitySegment, segment);
  }

  /**
   * The list starts with the already translated base-pillar header title, followed by the
   * additional pillar titles in the map's iteration order; it reads the business rule, not the
   * descriptor.
   */
  private void setAdditionalPillarTitles(ES entitySegment, Segment segment) {
    if (segment.getBusinessRule().getAdditionalPillars() != null) {
      List<String> pillarTitles = new ArrayList<>();
      pillarTitles.add(entitySegment.getSegmentTableInfo().getBasePillarHeaderTitle());
      for (String pillarTitle : segment.getBusinessRule().getAdditionalPillars().values()) {
        pillarTitles.add(translationProvider.getTranslation(pillarTitle));
      }
      entitySegment.setAdditionalPillarHeadersTitles(pillarTitles);
    }

  }

  /**
   * Configured headers come first, then link headers. When only link headers exist, blanks are put
   * in front so they line up with the last columns, e.g. 5 cells and 2 link cells give 3 blanks
   * then 2 link headers. With neither kind, the result is cellsCount blanks.
   */
  protected List<String> getColumnHeaders(Segment segment, int cellsCount) {
    List<String> result = new ArrayList<>();
    if (segment.getColumnHeaders() != null) {
      for (Object columnHeader : segment.getColumnHeaders()) {
        result.add(translationProvider.getTranslation(columnHeader.toString()));
      }
    }
    if (segment.getLinksColumnsCells() != null) {
      for (LinkColumnCell linkColumnCell : segment.getLinksColumnsCells()) {
        result.add(translationProvider.getTranslation(linkColumnCell.getCellHeader()));
      }
      // Equal sizes mean no configured column headers were added before the link headers.
      if (result.size() == segment.getLinksColumnsCells().size()) {
        for (int i = 0; i < cellsCount - segment.getLinksColumnsCells().size(); i++) {
          result.add(0, "");
        }
      }
    } else if (result.isEmpty()) {
      for (int i = 0; i < cellsCount; i++) {
        result.add(0, "");
      }
    }
    return result;
  }

  /**
   * @param <SP> SegmentTableRowType
   * @return segment table row class
   */
  protected abstract <SP extends SegmentTableRow> Class<SP> getTableRowClass();

  /**
   * @return ES dto
   */
  protected abstract ES createNewModuleSegmentDTO();

  /**
   * @return ECS
   */
  protected abstract ECS createSegmentContainerDTO();

  /**
   * Every collaborator that the methods above call has to be set before use; none is checked for
   * null.
   */
  public void setTranslationProvider(ITranslationProvider translationProvider) {
    this.translationProvider = translationProvider;
  }

  public void setRestObjectConverters(RestObjectConverters restObjectConverters) {
    this.restObjectConverters = restObjectConverters;
  }

  public void setFiltersBuilder(FiltersBuilder filtersBuilder) {
    this.filtersBuilder = filtersBuilder;
  }

  public void setBasePillarColumnsAggregator(BasePillarColumnsAggregator basePillarColumnsAggregator) {
    this.basePillarColumnsAggregator = basePillarColumnsAggregator;
  }

  public void setRestLinkService(RestLinkService restLinkService) {
    this.restLinkService = restLinkService;
  }

  public FilterInitializer getFilterInitializer() {
    return filterInitializer;
  }

  public void setFilterInitializer(FilterInitializer filterInitializer) {
    this.filterInitializer = filterInitializer;
  }

  public void setTotalTableInfoService(TotalTableInfoService totalTableInfoService) {
    this.totalTableInfoService = totalTableInfoService;
  }

}
