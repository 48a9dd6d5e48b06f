/*
 * Sets each annotated field to a new AppUIConfigValueAccessorDynamic built from the annotation's
 * key and the field's type argument. The field then reads the live value on each call instead of
 * holding a copy.
 */
package com.dradenor.suite.modules.config.spring;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;

import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.util.ReflectionUtils;

/**
 * Fills the @AppUIConfigValue fields of an object with accessors of the named properties: of every
 * Spring bean (and @Configurable object) as a bean post processor, and of any other object through
 * applyAppUIConfigProperties.
 */
public class AppUIConfigPropertyInjectorUtil implements BeanPostProcessor {

    public void applyAppUIConfigProperties(final Object target) {
        // doWithFields walks the class and its superclasses, so inherited annotated fields are
        // filled as well.
        ReflectionUtils.doWithFields(target.getClass(), new ReflectionUtils.FieldCallback() {
            @Override
            public void doWith(Field field) throws IllegalAccessException {
                AppUIConfigValue annotation = field.getAnnotation(AppUIConfigValue.class);
                if (annotation != null) {
                    // the value type is the accessor's type argument, e.g. Integer for
                    // AppUIConfigValueAccessor<Integer>
                    Class<?> type = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                    ReflectionUtils.makeAccessible(field);
                    // Overwrites whatever the field held before.
                    field.set(target, new AppUIConfigValueAccessorDynamic(annotation.value(), type));
                }
            }
        });
    }

    @Override
    public Object postProcessBeforeInitialization(Object bean, String beanName) {
        // Running before initialization lets the bean's init callbacks already use the accessors.
        applyAppUIConfigProperties(bean);
        return bean;
    }

    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) {
        return bean;
    }
}
