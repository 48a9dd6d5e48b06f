/*
 * Injects services from the service register into beans after Spring has initialized them. For
 * each bean, every field carrying @Operator is resolved by asking the register for the service
 * that matches the annotation's value and the field's type. The result is then written
 * reflectively. The register itself is fetched lazily from the application context.
 */
package com.dradenor.suite.kernel.services.newapproach.impl;

import com.dradenor.suite.common.util.TypeUtil;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Operator;

import java.lang.reflect.Field;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Called for each bean registered in the Spring container; injects services
 * from NServiceRegister into fields annotated with @Operator.
 */
class ServiceInjectionBeanPostProcessor implements BeanPostProcessor, ApplicationContextAware {

	private ApplicationContext applicationContext;
	private NServiceRegister nServiceRegister;

	@Override
	public Object postProcessBeforeInitialization(final Object bean,
			final String beanName) throws BeansException {
		return bean;
	}

	@Override
	public Object postProcessAfterInitialization(final Object bean,
			final String beanName) throws BeansException {

		// Fetched by bean name on first use rather than at construction; Spring has called
		// setApplicationContext before then.
		if (nServiceRegister == null) {
			nServiceRegister = (NServiceRegister) applicationContext
					.getBean("nServiceRegister");
		}

		for (final Field curField : TypeUtil.getAllDeclaredFields(bean.getClass())) {
			final Operator serviceAnnotation = curField.getAnnotation(Operator.class);

			if (serviceAnnotation != null) {
				final Object service = nServiceRegister.getService(
						serviceAnnotation.value(), (Class) curField.getType());
				
				try {
					if (!curField.isAccessible()) {
						curField.setAccessible(true);
					}
					curField.set(bean, service);
				} catch (IllegalAccessException e) {
					// Access failures are rethrown unchecked, which aborts creation of that bean.
					throw new RuntimeException(e);
				}
				
			}

		}
		return bean;
	}

	@Override
	public void setApplicationContext(final ApplicationContext applicationContext)
			throws BeansException {
		this.applicationContext = applicationContext;
	}

}
