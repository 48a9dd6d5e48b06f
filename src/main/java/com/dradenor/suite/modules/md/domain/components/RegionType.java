package com.dradenor.suite.modules.md.domain.components;

/**
 * Type of a Region, such as country or state.
 */
public enum RegionType {

  /** Regions with no specific type. */
  REGION,

  /** Countries. */
  COUNTRY,

  /** States. */
  STATE
}
