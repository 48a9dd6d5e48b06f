/*
 * Holds one converter instance per registered class, shared by every caller, in a LinkedHashMap
 * whose insertion order decides the lookup. getConverter first maps the type through
 * DomainObjectUtil.getPersistentClass and scans the registered classes. Only then does it fall
 * back by kind, creating a new converter on each such call.
 */
package com.dradenor.suite.kernel.converter.impl;

import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.kernel.converter.IConverter;
import com.dradenor.suite.kernel.converter.IConverterLocator;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.TimePeriod;
import com.dradenor.suite.modules.account.domain.components.DateTime;
import com.dradenor.suite.modules.account.domain.components.Time;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Picks the kernel converter by the class of the value: the first registered class the value's
 * class is assignable to; enums, multilanguage strings and domain objects by kind; else the
 * default converter.
 */
public class ConverterLocatorImpl implements IConverterLocator {

    /**
     * Order matters here: subclasses must come before their superclasses, for example Timestamp
     * and java.sql.Date before java.util.Date, or the Date converter would catch them first.
     */
    private final Map<Class<?>, IConverter<?>> converters = new LinkedHashMap<Class<?>, IConverter<?>>();

    public ConverterLocatorImpl() {
        converters.put(BigDecimal.class, new BigDecimalConverter());
        converters.put(Integer.class, new IntegerConverter());
        converters.put(Long.class, new LongConverter());
        converters.put(Short.class, new ShortConverter());
        converters.put(Byte.class, new ByteConverter());
        converters.put(Double.class, new DoubleConverter());
        converters.put(Float.class, new FloatConverter());
        converters.put(Boolean.class, new BooleanConverter());
        converters.put(Timestamp.class, new SqlTimestampConverter());
        converters.put(java.sql.Date.class, new SqlDateConverter());
        // Time is registered before Date because TimeConverter hands a Time on as a
        // java.util.Date, which makes it a subclass that Date would otherwise match first.
        converters.put(Time.class, new TimeConverter());
        converters.put(Date.class, new DateConverter());
        converters.put(DateTime.class, new DateTimeConverter());
        converters.put(TimePeriod.class, new TimePeriodConverter());
    }

    @Override
    public IConverter getConverter(Class<?> type) {
        Class<?> valueClass = DomainObjectUtil.getPersistentClass(type);
        for (Map.Entry<Class<?>, IConverter<?>> entry : converters.entrySet()) {
            // isAssignableFrom lets a subclass of a registered class use its parent's converter,
            // and the first match wins.
            if (entry.getKey().isAssignableFrom(valueClass)) {
                return entry.getValue();
            }
        }
        if (Enum.class.isAssignableFrom(valueClass)) {
            // An enum constant with a body is an anonymous subclass whose isEnum is false, so its
            // superclass is taken as the enum class.
            Class<?> enumClass = valueClass.isEnum() ? valueClass : valueClass.getSuperclass();
            return new EnumConverter(enumClass);
        }
        if (IMultilanguageString.class.isAssignableFrom(valueClass)) {
            return new MultilanguageStringConverter();
        }
        if (IDomainObject.class.isAssignableFrom(valueClass)) {
            return new DomainObjectKeyAttributesConverter();
        }
        return new DefaultConverter();
    }
}
