/*
 * One-letter type codes for search-panel items, held as string constants in an abstract class.
 */
package com.dradenor.suite.kernel.domain.filteritem;

public abstract class ItemConstants {

  public final static String ITEM_TYPE_NUMBER = "N";
  public final static String ITEM_TYPE_STRING = "S";
  public final static String ITEM_TYPE_BOOLEAN = "B";
  public final static String ITEM_TYPE_DATE = "D";
  public final static String ITEM_TYPE_MULTYLANGUAGE = "L";
  public final static String ITEM_TYPE_ENUM = "E";
  public final static String ITEM_TYPE_DOMAIN = "D";

}
