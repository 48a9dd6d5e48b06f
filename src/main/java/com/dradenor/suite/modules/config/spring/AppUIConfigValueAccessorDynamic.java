/*
 * Holds only the key and the target type, so it stays serializable and finds the service in the
 * application context at call time.
 */
package com.dradenor.suite.modules.config.spring;

import com.dradenor.suite.common.util.CommonUtil;

import java.io.Serializable;

import org.springframework.core.convert.ConversionService;
import org.springframework.core.convert.support.DefaultConversionService;

/**
 * Reads the property's value from AppUIConfigService on every call, so a changed value takes
 * effect at once; the value is converted to the requested type (e.g. an INTEGER property to Long).
 */
public class AppUIConfigValueAccessorDynamic<T> implements AppUIConfigValueAccessor<T>, Serializable {

    /**
     * One converter shared by all instances; being static, it is not serialized with them.
     */
    private static final ConversionService CONVERSION_SERVICE = new DefaultConversionService();

    private final String key;
    private final Class<T> type;

    public AppUIConfigValueAccessorDynamic(String key, Class<T> type) {
        this.key = key;
        this.type = type;
    }

    @Override
    public T value() {
        Object value = CommonUtil.getCtx().getBean(AppUIConfigService.class).getValue(key);
        // A value that getValue already returns in the requested type passes unchanged, and a null
        // value stays null.
        return CONVERSION_SERVICE.convert(value, type);
    }
}
