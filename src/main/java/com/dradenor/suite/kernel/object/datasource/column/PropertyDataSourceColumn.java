/*
 * Decides whether one column cell passes a filter condition. The generic checkFilterSatisfaction
 * splits a collection filter into its elements and checks each one. Otherwise it adjusts
 * "resultPercentage" cells and hands the cell to a typed overload for numbers, strings, dates or
 * booleans. Multilanguage strings, domain objects and enums are turned into strings first. Each
 * typed overload supports only some conditions and throws InappropriateUsageException for the
 * rest.
 */
package com.dradenor.suite.kernel.object.datasource.column;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.converter.impl.EnumConverter;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.kernel.security.CurrentUser;

import java.util.Collection;
import java.util.Date;

@SuppressWarnings("all")
public class PropertyDataSourceColumn extends AbstractPropertyDataSourceColumn {
    /**
     * Used by every call on this column to render DomainObject cells as text before the string
     * comparison.
     */
    final DomainObjectConversionUtil domainObjectConversionUtil = new DomainObjectConversionUtil();

    public PropertyDataSourceColumn(String propertyName) {
        super(propertyName);
    }

    public PropertyDataSourceColumn(final String propertyName, final String relatedProperty) {
        super(propertyName, relatedProperty);
    }

    /**
     * Callers pass at least two characters, as validatePropertyValue checks, so at least one
     * character remains after the cut.
     */
    private String deleteLastChar(String string) {
        return string.substring(0, string.length() - 1);
    }

    /**
     * Parses the cell text without its last character as a Float, so "45%" becomes 45.0f and later
     * takes the Number path; a one-character value is returned unchanged.
     */
    private Object validatePropertyValue(Object propertyValue) {
        if (propertyValue.toString().length() > 1) {
            return Float.parseFloat(deleteLastChar(propertyValue.toString()));
        }

        return propertyValue;
    }

    /**
     * True only when the column's property renders as "resultPercentage"; a null property never
     * triggers the conversion.
     */
    private boolean isPropertyShouldBeModified() {
        if (getProperty() == null) {
            return false;
        }

        if ("resultPercentage".equals(getProperty().toString())) {
            return true;
        }

        return false;
    }

    @Override
    public <T> boolean checkFilterSatisfaction(T columnValue, T filterValue, Condition condition) {
        // A null filter matches every cell, as in the typed overloads.
        if (filterValue == null) {
            return true;
        }
        // Each element of a collection filter is checked recursively against the same cell. For
        // NOT_EQUALS the result starts true, is ANDed, and the loop stops at the first element the
        // cell equals. For other conditions it starts false, is ORed, and the loop stops at the
        // first match. Example: cell "A", filter [A, B]: EQUALS is true after the first element,
        // and NOT_EQUALS is false after it. An empty collection gives true for NOT_EQUALS and
        // false otherwise.
        if (Collection.class.isAssignableFrom(filterValue.getClass())) {
            boolean collectionResult = Condition.NOT_EQUALS.equals(condition);
            for (Object value : (Collection) filterValue) {
                if (Condition.NOT_EQUALS.equals(condition)) {
                    collectionResult &= checkFilterSatisfaction(columnValue, value, condition);
                    if (collectionResult) continue;
                } else {
                    collectionResult |= checkFilterSatisfaction(columnValue, value, condition);
                    if (!collectionResult) continue;
                }
                break;
            }
            return collectionResult;
        } else if (columnValue != null && columnValue.toString().length() != 0) {
            Object modifiedCellValue = columnValue;
            // For the percentage property the cell usually becomes a Float here, so the Number
            // branch below handles it instead of the String branch.
            if (isPropertyShouldBeModified()) {
                modifiedCellValue = validatePropertyValue(columnValue);
            }

            if (modifiedCellValue instanceof Number) {
                return checkFilterSatisfaction((Number) modifiedCellValue, (Number) filterValue, condition);
            } else if (modifiedCellValue instanceof String) {
                return checkFilterSatisfaction((String) modifiedCellValue, filterValue.toString(), condition);
            } else if (modifiedCellValue instanceof Date) {
                return checkFilterSatisfaction((Date) modifiedCellValue, (Date) filterValue, condition);
            } else if (modifiedCellValue instanceof Boolean) {
                return checkFilterSatisfaction((Boolean) modifiedCellValue, (Boolean) filterValue, condition);
            } else if (modifiedCellValue instanceof IMultilanguageString) {
                // Multilanguage cells compare their translation, domain objects their converted
                // string, and enums the EnumConverter string for the current user, all under the
                // case-insensitive string rules.
                return checkFilterSatisfaction(((IMultilanguageString) modifiedCellValue).getTranslation(), filterValue.toString(), condition);
            } else if (modifiedCellValue instanceof DomainObject) {
                return checkFilterSatisfaction(domainObjectConversionUtil.convertDomainObjectToString((DomainObject) modifiedCellValue), filterValue.toString(), condition);
            } else if (modifiedCellValue instanceof Enum) {
                return checkFilterSatisfaction(new EnumConverter().convertToString((Enum) modifiedCellValue, CurrentUser.get()), filterValue.toString(), condition);
            }
        } else {
            // Null or empty-string cells never match a non-null, non-collection filter.
            return false;
        }
        // Cells of any type not listed above fall through here and do not match.
        return false;
    }

    /**
     * Both sides are compared as doubles, so Integer 5 equals Double 5.0; BEGINS_WITH, CONTAINS
     * and ENDS_WITH throw for numbers.
     */
    public boolean checkFilterSatisfaction(Number columnValue, Number filterValue, Condition condition) {
        if (filterValue == null) {
            return true;
        }
        double columnDouble = columnValue.doubleValue();
        double filterDouble = filterValue.doubleValue();
        switch (condition) {
            case EQUALS:
                if (columnDouble == filterDouble) {
                    return true;
                }
                return false;
            case NOT_EQUALS:
                if (columnDouble != filterDouble) {
                    return true;
                }
                return false;
            case GREATER_THAN:
                if (columnDouble > filterDouble) {
                    return true;
                }
                return false;
            case LESS_THAN:
                if (columnDouble < filterDouble) {
                    return true;
                }
                return false;
            default:
                throw new InappropriateUsageException(new TranslatableLabel("Not supported condition", false));
        }
    }

    /**
     * Both sides are upper-cased, so "Apple" BEGINS_WITH "ap" is true; GREATER_THAN and LESS_THAN
     * are not supported for text.
     */
    public boolean checkFilterSatisfaction(String columnValue, String filterValue, Condition condition) {
        switch (condition) {
            case EQUALS:
                return columnValue.toUpperCase().equals(filterValue.toUpperCase());
            case NOT_EQUALS:
                return !columnValue.toUpperCase().equals(filterValue.toUpperCase());
            case BEGINS_WITH:
                return columnValue.toUpperCase().startsWith(filterValue.toUpperCase());
            case CONTAINS:
                return columnValue.toUpperCase().contains(filterValue.toUpperCase());
            case ENDS_WITH:
                return columnValue.toUpperCase().endsWith(filterValue.toUpperCase());
            default:
                throw new InappropriateUsageException(new TranslatableLabel("Not supported condition", false));
        }
    }

    /**
     * Only EQUALS and NOT_EQUALS apply to booleans.
     */
    public boolean checkFilterSatisfaction(Boolean columnValue, Boolean filterValue, Condition condition) {
        if (filterValue == null) {
            return true;
        }
        switch (condition) {
            case EQUALS:
                if (filterValue.booleanValue() == columnValue.booleanValue()) {
                    return true;
                }
                return false;
            case NOT_EQUALS:
                // XOR is true exactly when the two flags differ, as in true ^ false.
                return filterValue ^ columnValue;
            default:
                throw new InappropriateUsageException(new TranslatableLabel("Not supported condition", false));
        }
    }

    /**
     * GREATER_THAN and LESS_THAN use after and before, which are strict: a cell equal to the
     * filter date passes neither.
     */
    public boolean checkFilterSatisfaction(Date columnValue, Date filterValue, Condition condition) {
        if (filterValue == null) {
            return true;
        }
        switch (condition) {
            case EQUALS:
                return columnValue.equals(filterValue);
            case NOT_EQUALS:
                return !columnValue.equals(filterValue);
            case GREATER_THAN:
                return columnValue.after(filterValue);
            case LESS_THAN:
                return columnValue.before(filterValue);
            default:
                throw new InappropriateUsageException(new TranslatableLabel("Not supported condition", false));
        }
    }

}
