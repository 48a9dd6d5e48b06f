package com.dradenor.suite.kernel.services.impl;

/**
 * Defines available historizable object hibernate filters.
 */
public enum HistorizableObjectFilter {
  /* Value representing filter for getting historicized object for given date */
  SLICE_ON_DATE("historizableObjectFilterSliceOnDate"),
  /* Value representing filter for getting historicized object in state active for given date */
  LAST_SLICE("historizableObjectFilterLastSlice"),
  /* Value representing filter for getting historicized object in state released for given date */
  LAST_RELEASED_SLICE("historizableObjectFilterLastReleasedSlice");

  /**
   * Parameter name for filter for getting historizable object for given date
   * {@link HistorizableObjectFilter#SLICE_ON_DATE}
   */
  public static final String SLICE_ON_DATE_FILTER_PARAMETER_NAME = "processStartDate";

  /**
   * Must match the name of a filter defined in the Hibernate mappings, since callers enable
   * filters by this name.
   */
  private String filterName;

  private HistorizableObjectFilter(String filterName) {
    this.filterName = filterName;
  }

  /**
   * @return Name of the filter
   */
  public String getName() {
    // SLICE_ON_DATE also needs its parameter set under SLICE_ON_DATE_FILTER_PARAMETER_NAME before
    // any query runs.
    return filterName;
  }
}
