/*
 * Merges a container's segment tables into one paged list of rows keyed by pillar id, and can
 * split that list back into per-table rows. Tables are handled in list order. Each table first
 * loses rows whose pillar id appeared in an earlier table. Its rows are then padded with empty
 * cells for the columns of earlier tables, and they take the cells of matching rows from later
 * tables, or empty padding, so every row spans all tables' columns. All rows are then appended to
 * table 0, which is cut to the requested page. For machine presentment, column offsets rebuild
 * per-table rows, and cells and links are trimmed.
 */
package com.dradenor.suite.modules.restws.segments;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.restws.core.exceptions.BaseRestWsException;
import com.dradenor.suite.modules.restws.core.link.RestLinkService;
import com.dradenor.suite.modules.restws.core.resources.ResourceContext;
import com.dradenor.suite.modules.restws.segments.dto.ColumnCell;
import com.dradenor.suite.modules.restws.segments.dto.EmptyColumnCell;
import com.dradenor.suite.modules.restws.segments.dto.LinkColumnCell;
import com.dradenor.suite.modules.restws.segments.dto.SegmentContainerDTO;
import com.dradenor.suite.modules.restws.segments.dto.SegmentTableInfo;
import com.dradenor.suite.modules.restws.segments.dto.SegmentTableRow;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TotalTableInfoService {

  @SuppressWarnings("unchecked")
  public void setTotalTableInfo(SegmentContainerDTO container, RestLinkService restLinkService, ResourceContext resourceContext,
      boolean isHumanPresentment) {
    // Holds the pillar ids of every table already merged. Example: table A (2 headers) has row x,
    // and table B (3 headers) has rows x and y. After A is merged, B's row x is removed, so x
    // exists once, as A's 5-cell row.
    List<String> excludedIdList = new ArrayList<String>();

    for (int i = 0; i < container.getSegmentTableInfoList().size(); i++) {
      // Exclusion runs before padding, so removed rows are never padded. Padding then puts table
      // i's own cells after the empty cells of all earlier tables, which here gives B's row y 2
      // leading empty cells.
      excludeProcessedRows(container, excludedIdList, i);
      setEmptyCellsForPreviousResult(container, i);

      // Append the cells of matching rows (same pillar id) from the following tables, or empty cells if none match
      for (int j = i + 1; j < container.getSegmentTableInfoList().size(); j++) {
        for (int k = 0; k < getSegmentTableRows(container, i).size(); k++) {
          // An empty later table only adds padding, to every row of table i in one call, which is
          // why the k loop stops here.
          if (getSegmentTableRows(container, j).isEmpty()) {
            setEmptyCells(getSegmentTableRows(container, i), getSegmentItemHeaders(container, j).size(), false);
            break;
          } else {
            int count = 0;
            for (SegmentTableRow row : getSegmentTableRows(container, j)) {
              // A row with a null pillar id never matches, so it always gets padding. Only the
              // first matching row of table j is used, because of the break below.
              if ((getSegmentTableRows(container, i).get(k)).getSegmentPillar().getId() != null && (getSegmentTableRows(container, i).get(k))
                  .getSegmentPillar().getId().equals(row.getSegmentPillar().getId())) {
                (getSegmentTableRows(container, i).get(k)).getColumnCells().addAll(row.getColumnCells());

                if (row.getLinks() != null && !row.getLinks().isEmpty()) {
                  if ((getSegmentTableRows(container, i).get(k)).getLinks() != null) {
                    (getSegmentTableRows(container, i).get(k)).getLinks().addAll(row.getLinks());
                  } else {
                    (getSegmentTableRows(container, i).get(k)).setLinks(row.getLinks());
                  }
                }
                break;
              } else {
                count++;

                // The count reaches the table size only when no row of table j matched. In that
                // case one EmptyColumnCell is added per header of table j, which keeps the column
                // offsets aligned.
                if (count == getSegmentTableRows(container, j).size()) {
                  for (int l = 0; l < getSegmentItemHeaders(container, j).size(); l++) {
                    (getSegmentTableRows(container, i).get(k)).getColumnCells().add(new EmptyColumnCell());
                  }
                }
              }
            }
          }
        }
      }

      // Ids are recorded after the merge, so table i's own rows are not removed; only the rows of
      // later tables are.
      addRowsToExcludedIdList(container, excludedIdList, i);
    }

    // The same row objects stay in their own tables' lists as well as in table 0's merged list.
    for (int i = 1; i < container.getSegmentTableInfoList().size(); i++) {
      getSegmentTableRows(container, 0).addAll(getSegmentTableRows(container, i));
    }

    cutUnnecessaryRows(container, container.getCurrentPage(), container.getPageSize(), restLinkService, resourceContext, isHumanPresentment);
  }


  private void cutUnnecessaryRows(SegmentContainerDTO container, int currentPage, int pageSize, RestLinkService restLinkService,
      ResourceContext resourceContext, boolean isHumanPresentment) {
    int index;
    // Both branches give the end index of the page, clamped to the row count. Example: pageSize
    // 10, page 3 and 25 rows give the index 30 - (30 - 25) = 25, so the page keeps rows 20 to 24.
    if (getSegmentTableRows(container, 0).size() < pageSize * currentPage) {
      index = pageSize * currentPage - (pageSize * currentPage - getSegmentTableRows(container, 0).size());
    } else {
      index = currentPage * pageSize;
    }
    // A page starting beyond the last row empties table 0. A page starting exactly at the row
    // count takes an empty sublist instead.
    if (getSegmentTableRows(container, 0).size() < (currentPage - 1) * pageSize) {
      ((SegmentTableInfo) container.getSegmentTableInfoList().get(0)).getSegmentTableRows().clear();
    } else {
      if (getSegmentTableRows(container, 0).size() > pageSize * (currentPage)) {
        container.setHasNextPage(true);
      } else {
        container.setHasNextPage(false);
      }
      // The link service gets the container after hasNextPage has been set on it.
      container.setLinks(restLinkService.getPaginationLinks(container, resourceContext));

      // The result of subList is a view backed by the merged list, not a copy.
      getTableInfo(container, 0).setSegmentTableRows(getSegmentTableRows(container, 0).subList((currentPage - 1) * pageSize, index));
    }

    if (!isHumanPresentment) {
      prepareForMachinePresentment(container);
    }
  }


  @SuppressWarnings("unchecked")
  private void prepareForMachinePresentment(SegmentContainerDTO container) {
    // cellIndex is the sum of the header counts of all tables before i. This is the offset where
    // table i's columns start in each merged row. It relies on each row's initial cell count
    // equalling its table's header count.
    int cellIndex = 0;
    for (int i = 0; i < container.getSegmentTableInfoList().size(); i++) {
      if (i > 0) {
        cellIndex += getTableInfo(container, i - 1).getSegmentItemHeaders().size();
        List<SegmentTableRow> tableRows = new ArrayList<SegmentTableRow>();

        for (SegmentTableRow tableRow : (List<SegmentTableRow>) getTableInfo(container, 0).getSegmentTableRows()) {
          // A non-empty cell at table i's first column means the row has data for table i. In the
          // example, with cellIndex 2, both x and y qualify for B.
          if (!(tableRow.getColumnCells().get(cellIndex) instanceof EmptyColumnCell)) {
            SegmentTableRow segmentTableRow = createSegmentTableRow(container);
            segmentTableRow.setSegmentPillar(tableRow.getSegmentPillar());
            if (tableRow.getLinks() != null) {
              // Links are copied, so clearing or trimming this row's links leaves the merged row's
              // list untouched.
              segmentTableRow.setLinks(new ArrayList<>(tableRow.getLinks()));
            }
            // The cells are a view over the merged row's cell list.
            segmentTableRow.setColumnCells(tableRow.getColumnCells().subList(cellIndex, cellIndex + getTableInfo(container, i).getSegmentItemHeaders().size()));
            tableRows.add(segmentTableRow);
          }
        }

        // If no row qualifies, table i keeps the rows it had after the merge step.
        if (!tableRows.isEmpty()) {
          prepareRows(tableRows);
          getTableInfo(container, i).setSegmentTableRows(tableRows);
        }
      }
    }

    // The cells are trimmed only after every table has taken its slice from the full merged rows.
    excludeUnnecessaryCells(container);
    excludeUnnecessaryLinks(container);
  }

  private void excludeUnnecessaryLinks(SegmentContainerDTO container) {
    // The flag is declared outside the table loop, so its value carries over from one table into
    // the next.
    boolean hasLinks = false;
    for (int i = 0; i < container.getSegmentTableInfoList().size(); i++) {
      int linkCount = 0;
      for (SegmentTableRow tableRow : getSegmentTableRows(container, i)) {
        int linkCellsCount = 0;

        for (ColumnCell cell : tableRow.getColumnCells()) {
          if (cell instanceof LinkColumnCell) {
            linkCellsCount++;
          }
        }

        if (tableRow.getLinks() != null) {
          // A row with no link cells ends up with no links.
          if (linkCellsCount == 0) {
            tableRow.getLinks().clear();
            hasLinks = false;
          } else if (tableRow.getLinks().size() > linkCellsCount) {
            // The row's full link count is recorded, and later tables' rows with exactly that
            // count drop their first two links. Example: a row with 1 link cell and 5 links keeps
            // links 0 and 1, and matching later rows keep links 2 to 4.
            linkCount = tableRow.getLinks().size();
            tableRow.setLinks(tableRow.getLinks().subList(0, 2));
            hasLinks = true;
          }
        }
      }

      // Drop the leading links already kept by the previous table
      if (hasLinks) {
        for (int j = i + 1; j < container.getSegmentTableInfoList().size(); j++) {
          for (SegmentTableRow tableRow : getSegmentTableRows(container, j)) {
            if (tableRow.getLinks() != null && !tableRow.getLinks().isEmpty() && tableRow.getLinks().size() == linkCount) {
              tableRow.setLinks(tableRow.getLinks().subList(2, tableRow.getLinks().size()));
            }
          }
        }
      }
    }
  }

  private void excludeUnnecessaryCells(SegmentContainerDTO container) {
    for (SegmentTableInfo tableInfo : (List<SegmentTableInfo>) container.getSegmentTableInfoList()) {
      Iterator<SegmentTableRow> rowIterator = tableInfo.getSegmentTableRows().iterator();
      while (rowIterator.hasNext()) {
        SegmentTableRow tableRow = rowIterator.next();
        // A leading empty cell comes from padding for earlier tables, so the row is removed. In
        // the example, row y leaves table 0 and row x is trimmed to 2 cells.
        if (!(tableRow.getColumnCells().get(0) instanceof EmptyColumnCell)) {
          tableRow.setColumnCells(tableRow.getColumnCells().subList(0, tableInfo.getSegmentItemHeaders().size()));
        } else {
          rowIterator.remove();
        }
      }
    }
  }

  private SegmentTableRow createSegmentTableRow(SegmentContainerDTO container) {
    SegmentTableRow tableRow = null;
    try {
      // Makes an instance of the same concrete class as table 0's first row through its public
      // no-argument constructor. Any failure is wrapped in BaseRestWsException.
      tableRow = (SegmentTableRow) getTableInfo(container, 0).getSegmentTableRows().get(0).getClass().getConstructor().newInstance();
    } catch (Exception e) {
      throw new BaseRestWsException(new TranslatableLabel(), e);
    }

    return tableRow;
  }

  private void prepareRows(List<SegmentTableRow> tableRows) {
    for (SegmentTableRow tableRow : tableRows) {
      for (Field field : tableRow.getClass().getDeclaredFields()) {
        for (ColumnCell cell : tableRow.getColumnCells()) {
          // Only an exact class match counts, not a subtype. Each field gets the first matching
          // cell.
          if (cell.getClass().getName().equals(field.getType().getName())) {
            try {
              // Access is opened so private fields of the row subclass can be written.
              field.setAccessible(true);
              field.set(tableRow, cell);
              field.setAccessible(false);
            } catch (Exception e) {
              throw new BaseRestWsException(new TranslatableLabel(), e);
            }
            break;
          }
        }
      }
    }
  }


  private SegmentTableInfo getTableInfo(SegmentContainerDTO container, int index) {
    return (SegmentTableInfo) container.getSegmentTableInfoList().get(index);
  }

  private void setEmptyCellsForPreviousResult(SegmentContainerDTO segment, int i) {
    if (i > 0) {
      // Prepends one empty cell per header of each earlier table. The order of g does not matter,
      // because all the cells are identical empties.
      for (int g = i - 1; g >= 0; g--) {
        setEmptyCells(getSegmentTableRows(segment, i), getSegmentItemHeaders(segment, g).size(), true);
      }
    } else {
      return;
    }
  }


  private void addRowsToExcludedIdList(SegmentContainerDTO segment, List<String> excludedIdList, int i) {
    for (SegmentTableRow row : getSegmentTableRows(segment, i)) {
      if (row.getSegmentPillar().getId() != null) {
        excludedIdList.add(row.getSegmentPillar().getId());
      }
    }
  }

  private List<SegmentTableRow> getSegmentTableRows(SegmentContainerDTO segmentContainer, int index) {
    return ((SegmentTableInfo) segmentContainer.getSegmentTableInfoList().get(index)).getSegmentTableRows();
  }

  private List<String> getSegmentItemHeaders(SegmentContainerDTO segmentContainer, int index) {
    return ((SegmentTableInfo) segmentContainer.getSegmentTableInfoList().get(index)).getSegmentItemHeaders();
  }

  private void excludeProcessedRows(SegmentContainerDTO segment, List<String> excludedIdList, int index) {
    if (!excludedIdList.isEmpty()) {
      for (String excludeCode : excludedIdList) {
        // Removal goes through the iterator, because removing from the list while iterating would
        // throw ConcurrentModificationException.
        Iterator<SegmentTableRow> rowIterator = ((SegmentTableInfo) segment.getSegmentTableInfoList().get(index)).getSegmentTableRows().iterator();
        while (rowIterator.hasNext()) {
          SegmentTableRow currentRow = rowIterator.next();
          if (excludeCode.equals(currentRow.getSegmentPillar().getId())) {
            rowIterator.remove();
          }
        }
      }
    } else {
      return;
    }
  }

  /**
   * When isBeginningPosition is true the cells are prepended; otherwise they are appended.
   */
  private void setEmptyCells(List<SegmentTableRow> segmentTableRows, int count, boolean isBeginningPosition) {
    for (SegmentTableRow tableRow : segmentTableRows) {
      for (int i = 0; i < count; i++) {
        if (isBeginningPosition) {
          tableRow.getColumnCells().add(0, new EmptyColumnCell());
        } else {
          tableRow.getColumnCells().add(new EmptyColumnCell());
        }
      }
    }
  }
}
