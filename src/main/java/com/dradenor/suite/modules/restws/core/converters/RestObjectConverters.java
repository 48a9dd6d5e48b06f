/*
 * Builds a rest object from a data source row by pairing each cell, by position, with a column
 * description that names a DTO field and may carry its own converter. convert walks the cells,
 * unwraps each value, formats dates, then either runs the column's converter or writes the value
 * by reflection, possibly into a nested sub-object. setValue asks the ConverterAggregator first,
 * so domain values with a registered converter become rest objects before being stored.
 * setDateFormat and setConverterAggregator must be called before convert.
 */
package com.dradenor.suite.modules.restws.core.converters;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.IRow;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.restws.core.datasource.ColumnsContainer;
import com.dradenor.suite.modules.restws.core.datasource.RestPropertyHibernateDataSourceColumn;
import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.exceptions.InvalidParameterException;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.springframework.util.ReflectionUtils;

/**
 * Converts data source rows into rest objects.
 */
public class RestObjectConverters {

    private static Logger log = Log.getLogger(RestObjectConverters.class);

    private ConverterAggregator converterAggregator;

    private SimpleDateFormat dateFormat;

    /**
     * Set value to field
     *
     * @param object     object where value should be set
     * @param fieldName  field name
     * @param fieldValue value to set
     * @throws InvalidParameterException when field not exists in dto object
     */
    private void setValueToField(Object object, String fieldName, Object fieldValue) throws IllegalAccessException {
        Field field = ReflectionUtils.findField(object.getClass(), fieldName);

        if (field == null) {
            throw new InvalidParameterException(new TranslatableLabel(object.toString() + " doesn't have " + fieldName + " field"));
        }

        field.setAccessible(true);

        // A value whose type doesn't fit the field is stored as its toString when the field
        // accepts a String, e.g. Integer 5 into a String field becomes "5"; otherwise it is only
        // logged and the field keeps its old value.
        if (fieldValue != null && !field.getType().isAssignableFrom(fieldValue.getClass())) {
            if (field.getType().isAssignableFrom(String.class)) {
                field.set(object, fieldValue.toString());
            } else {
                log.info(String.format("Can't set value of type '%s' into field with type '%s'", fieldValue.getClass(), field.getType()));
            }
        } else {
            field.set(object, fieldValue);
        }
    }


    /**
     * Callers check with findField that the field exists before calling this.
     */
    private Object getValue(Object object, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        Field field = ReflectionUtils.findField(object.getClass(), fieldName);
        field.setAccessible(true);
        return field.get(object);
    }

    private Class getTypeOfField(Class dtoClass, String fieldName) throws NoSuchFieldException {
        return ReflectionUtils.findField(dtoClass, fieldName).getType();
    }

    private String dateToString(Date date) {
        // The shared pattern is cloned for each call because SimpleDateFormat keeps mutable state
        // and is not safe to share across threads.
        return ((SimpleDateFormat) dateFormat.clone()).format(date);
    }


    /**
     * Cell i is paired with the i-th field column, so columnsContainer must list at least as many
     * columns as the row has cells, in the same order. Any exception from reflection or a
     * converter is logged and rethrown wrapped in a RuntimeException.
     */
    @SuppressWarnings("unchecked")
    public <KAC extends AbstractRestObject> KAC convert(IRow row, Class<KAC> dtoClass, ColumnsContainer columnsContainer) {
        try {
            // newInstance needs an accessible no-argument constructor on dtoClass.
            KAC restObject = dtoClass.newInstance();
            for (int i = 0; i < row.getCells().size(); i++) {
                RestPropertyHibernateDataSourceColumn restColumnAggregator =
                        columnsContainer.getFieldColumns().get(i);

                String dtoFieldName = restColumnAggregator.getDtoFieldName();
                Object fieldValue = DomainObjectUtil.unwrap(row.getCells().get(i).getObject());
                // Dates become strings with the shared pattern only when the column has no
                // converter; a column converter receives the raw Date.
                if (fieldValue instanceof Date && restColumnAggregator.getConverter() == null) {
                    fieldValue = dateToString((Date) fieldValue);
                }

                // Without a column converter, null values are skipped, leaving the DTO field at
                // its default.
                if (restColumnAggregator.getConverter() == null
                        && fieldValue != null) {

                    // A name such as "address#city" sets field city on the object held in field
                    // address. That sub-object is created through its type's no-argument
                    // constructor for the first such cell and reused for later cells naming the
                    // same prefix.
                    if (dtoFieldName != null && dtoFieldName.contains("#")) {
                        String subObjectPropertyName = dtoFieldName.split("#")[0];

                        // If the DTO has no field matching the prefix, the cell is ignored.
                        if (ReflectionUtils.findField(dtoClass, subObjectPropertyName) != null) {
                            if (getValue(restObject, subObjectPropertyName) == null) {
                                Object subElement = getTypeOfField(dtoClass, subObjectPropertyName).newInstance();
                                setValueToField(restObject, subObjectPropertyName, subElement);

                                setValue(subElement, dtoFieldName.split("#")[1], fieldValue);
                            } else {
                                Object subObject = getValue(restObject, subObjectPropertyName);
                                setValue(subObject, dtoFieldName.split("#")[1], fieldValue);
                            }
                        }
                    } else if (ReflectionUtils.findField(dtoClass, dtoFieldName) != null) {
                        setValue(restObject, dtoFieldName, fieldValue);
                    }
                } else if (restColumnAggregator.getConverter() != null) {
                    IConverter converter = restColumnAggregator.getConverter();
                    // The converter runs only if the field exists, the value is not null or blank
                    // text, and, for AbstractConverter instances, the value's class fits the
                    // declared domain class; otherwise the cell is skipped.
                    if (isValidFieldValueForConverter(dtoClass, dtoFieldName, fieldValue, converter)) {
                        Object dtoValue = converter.convert(fieldValue);
                        setValueToField(restObject, dtoFieldName, dtoValue);
                    }
                }
            }

            return restObject;
        } catch (Exception ex) {
            log.error("Creating " + dtoClass + " failure", ex);
            throw new RuntimeException(ex);
        }
    }

    private <KAC extends AbstractRestObject> boolean isValidFieldValueForConverter(Class<KAC> dtoClass, String dtoFieldName, Object fieldValue, IConverter converter) {
        return ReflectionUtils.findField(dtoClass, dtoFieldName) != null
                && !isNullValue(fieldValue) && isCorrectClassForConverter(converter, fieldValue.getClass());
    }

    /**
     * Converters not extending AbstractConverter declare no domain class, so any source class is
     * accepted for them.
     */
    private boolean isCorrectClassForConverter(IConverter converter, Class sourceClass) {
        return !((converter instanceof AbstractConverter
                && !((AbstractConverter) converter).getDomainObjectClass().isAssignableFrom(sourceClass))); //check domain class
    }

    private boolean isNullValue(Object fieldValue) {
        // Non-null non-string values never count as null; a String counts as null when
        // StringUtil.isNullOrBlank accepts it.
        return !(fieldValue != null && (!(fieldValue instanceof String) || !StringUtil.isNullOrBlank(fieldValue.toString())));
    }

    /**
     * Callers pass only non-null values. The converter is looked up by the value's exact runtime
     * class, so a subclass of a registered domain class is written unconverted.
     */
    private void setValue(Object object, String fieldName, Object fieldValue) throws NoSuchFieldException, IllegalAccessException {
        if (converterAggregator.getConverter(fieldValue.getClass()) != null) {
            Object abstractRestObject = converterAggregator.getConverter(fieldValue.getClass()).convert(fieldValue);
            setValueToField(object, fieldName, abstractRestObject);
        } else {
            setValueToField(object, fieldName, fieldValue);
        }
    }

    public void setDateFormat(SimpleDateFormat dateFormat) {
        this.dateFormat = dateFormat;
    }

    public void setConverterAggregator(ConverterAggregator converterAggregator) {
        this.converterAggregator = converterAggregator;
    }
}
