package com.dradenor.suite.modules.restws.core.converters;

import java.text.SimpleDateFormat;

import org.springframework.beans.factory.annotation.Required;

/**
 * Abstract converter. Provide some useful methods for developers.
 *
 * @param <DO> domain object class
 * @param <RO> rest object class
 */
public abstract class AbstractConverter<DO, RO> implements IConverter<DO, RO> {

    /**
     * SimpleDateFormat is not thread-safe, so a format shared by converters running in parallel
     * can produce corrupted output.
     */
    protected SimpleDateFormat dateFormat;
    protected SimpleDateFormat dateFormatWithTime;

    Class<DO> domainObjectClass;

    /**
     * The domain object class is the key ConverterAggregator registers this converter under, and
     * RestObjectConverters checks column values against it.
     */
    @Required
    public void setDomainObjectClass(Class<DO> domainObjectClass) {
        this.domainObjectClass = domainObjectClass;
    }

    public Class<DO> getDomainObjectClass() {
        return domainObjectClass;
    }

    public void setDateFormat(SimpleDateFormat dateFormat) {
        this.dateFormat = dateFormat;
    }

    public void setDateFormatWithTime(SimpleDateFormat dateFormatWithTime) {
        this.dateFormatWithTime = dateFormatWithTime;
    }
}
