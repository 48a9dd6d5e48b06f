/*
 * Reads the permission levels that a form panel's Spring bean definition declares, without
 * creating the bean, by looking up the definition by name and parsing its property. When a
 * definition lacks the property, the lookup climbs to its parent definition, so a child's own
 * value overrides the inherited one. The application context must be injected before any lookup,
 * and it must be an AbstractApplicationContext so that its bean factory can be reached.
 */
package com.dradenor.suite.kernel.permission;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.account.domain.PermissionLevel;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.BeanDefinitionHolder;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.config.TypedStringValue;
import org.springframework.beans.factory.support.ManagedSet;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.support.AbstractApplicationContext;

public class FormPanelPermissionAnalyzer implements ApplicationContextAware {
	private static final String PROPERTY = "permissionLevelsToViewThisPanel";
	private static final String SET_VALUES = "sourceSet";

	private ApplicationContext applicationContext;

	public Set<PermissionLevel> getPermissionLevelsToViewThisPanel(String formPanelName) {
		BeanDefinition formPanelBeanDefinition = getBeanDefinition(formPanelName);

		return parseBeanDefinition(formPanelBeanDefinition);
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}

	private Set<PermissionLevel> parseBeanDefinition(BeanDefinition beanDefinition) {
		if (beanDefinition.getPropertyValues().getPropertyValue(PROPERTY) != null) {
			// The property value is expected to be an inner bean holder whose definition has a
			// sourceSet property holding the raw ManagedSet of string values; any other shape
			// fails with a ClassCastException or a NullPointerException.
			ManagedSet permissionLevelsSet = (ManagedSet) ((BeanDefinitionHolder) beanDefinition.getPropertyValues().
					getPropertyValue(PROPERTY).getValue()).getBeanDefinition().getPropertyValues().getPropertyValue(SET_VALUES).getValue();

			Set<PermissionLevel> resultSet = new HashSet<PermissionLevel>();
			for (Object value : permissionLevelsSet) {
				// Each string must exactly match a PermissionLevel constant name, or valueOf
				// throws IllegalArgumentException; repeated names collapse into one entry in the
				// HashSet.
				resultSet.add(PermissionLevel.valueOf(((TypedStringValue) value).getValue()));
			}
			return resultSet;
		} else {
			// Fall back to the parent bean definition when the property is not set here
			if (beanDefinition.getParentName() != null) {
				// Recurses up the parent chain until some ancestor sets the property; a parent
				// name with no definition raises the business exception from getBeanDefinition.
				return parseBeanDefinition(getBeanDefinition(beanDefinition.getParentName()));
			} else {
				// Returns an immutable empty set, so callers must not add to the result.
				return Collections.emptySet();
			}
		}
	}

	private BeanDefinition getBeanDefinition(String beanDefinitionName) {
		// Throws ClassCastException if the injected context is not an AbstractApplicationContext.
		ConfigurableListableBeanFactory beanFactory = ((AbstractApplicationContext) applicationContext).getBeanFactory();
		try {
			BeanDefinition beanDefinition = beanFactory.getBeanDefinition(beanDefinitionName);
			return beanDefinition;
		} catch (NoSuchBeanDefinitionException e) {
			// Turns Spring's missing-definition exception into a validation business exception
			// that carries a translatable label key and the bean name.
			throw new ValidationBusinessException(new TranslatableLabel("analyzer.formpanel.not.found"), new StringBuilder("Form panel not found by bean identifier ").append(beanDefinitionName).toString());
		}
	}
}
