/*
 * Builds the application's Wicket converter locator once and hands it out through a static
 * accessor. The Spring-managed instance receives the application context, and its init call stores
 * it in a static field, so getConverterLocator must not run before that call. On first access a
 * Wicket ConverterLocator is filled with converters for numbers, booleans, dates, times,
 * timestamps, multilanguage strings and several enum types, then with the converters of every
 * IApplicationConfigurer bean, and finally wrapped so that lookups use the persistent class of
 * proxied types.
 */
package com.dradenor.suite.view.wicket.utils.locator;

import com.dradenor.suite.forks.internal.domain.ForkOperationState;
import com.dradenor.suite.kernel.domain.TimeScaleDimension;
import com.dradenor.suite.kernel.domain.UIMultilanguageString;
import com.dradenor.suite.kernel.domain.historizable.HistorizableObjectStatus;
import com.dradenor.suite.kernel.spring.initializer.Initializable;
import com.dradenor.suite.modules.account.domain.AuthorizationDetailsType;
import com.dradenor.suite.modules.account.domain.components.DateTime;
import com.dradenor.suite.modules.account.domain.components.Time;
import com.dradenor.suite.modules.impexp.exp.domain.ExportStatus;
import com.dradenor.suite.modules.impexp.imp.domain.ImportStatus;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionActionType;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.Condition;
import com.dradenor.suite.view.modules.IApplicationConfigurer;
import com.dradenor.suite.view.wicket.utils.converters.EnumConverter;
import com.dradenor.suite.view.wicket.utils.converters.SRMBigDecimalConverter;
import com.dradenor.suite.view.wicket.utils.converters.SRMBooleanConverter;
import com.dradenor.suite.view.wicket.utils.converters.SRMByteConverter;
import com.dradenor.suite.view.wicket.utils.converters.SRMDateConverter;
import com.dradenor.suite.view.wicket.utils.converters.SRMDateTimeConverter;
import com.dradenor.suite.view.wicket.utils.converters.SRMDoubleConverter;
import com.dradenor.suite.view.wicket.utils.converters.SRMFloatConverter;
import com.dradenor.suite.view.wicket.utils.converters.SRMIntegerConverter;
import com.dradenor.suite.view.wicket.utils.converters.SRMLongConverter;
import com.dradenor.suite.view.wicket.utils.converters.SRMShortConverter;
import com.dradenor.suite.view.wicket.utils.converters.SRMSqlDateConverter;
import com.dradenor.suite.view.wicket.utils.converters.SRMSqlTimestampConvertor;
import com.dradenor.suite.view.wicket.utils.converters.SRMTimeConverter;
import com.dradenor.suite.view.wicket.utils.converters.domain.UIMultiLanguageStringConverter;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Map;

import org.apache.wicket.IConverterLocator;
import org.apache.wicket.util.convert.ConverterLocator;
import org.apache.wicket.util.convert.IConverter;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class WicketConverterRegister implements ApplicationContextAware, Initializable {

	/**
	 * Set by init and read by getConverterLocator; it stays null until init runs, so an earlier
	 * accessor call fails with a NullPointerException.
	 */
	private static WicketConverterRegister instance;

	private ApplicationContext applicationContext;

	/**
	 * Null until the first getConverterLocator call builds it; after that the same locator is
	 * returned on every call.
	 */
	private IConverterLocator converterLocator;

	// ******************************************************************************************************************
	// INITIALIZATION & PREDEFINED SPRING BEANS
	// ******************************************************************************************************************
	/* prevent instantiation */

	private WicketConverterRegister() {
	}

	/**
	 * @return converter locator initialized with core converters and configured module converters
	 */
	public static IConverterLocator getConverterLocator() {
		// Building happens here, at first access, and reads configurer beans from the application
		// context, so setApplicationContext must have been called before.
		instance.initConverters();
		return instance.converterLocator;
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}

	private void initConverters() {
		if (converterLocator == null) {

			// The locator's built-in Wicket defaults remain in place for any type not set here.
			ConverterLocator wicketConverterLocator = new ConverterLocator();
			// Primitive and wrapper classes are registered as separate keys, each with a new
			// converter instance.
			wicketConverterLocator.set(boolean.class, new SRMBooleanConverter());
			wicketConverterLocator.set(Boolean.class, new SRMBooleanConverter());
			wicketConverterLocator.set(byte.class, new SRMByteConverter());
			wicketConverterLocator.set(Byte.class, new SRMByteConverter());
			wicketConverterLocator.set(double.class, new SRMDoubleConverter());
			wicketConverterLocator.set(Double.class, new SRMDoubleConverter());
			wicketConverterLocator.set(float.class, new SRMFloatConverter());
			wicketConverterLocator.set(Float.class, new SRMFloatConverter());
			wicketConverterLocator.set(int.class, new SRMIntegerConverter());
			wicketConverterLocator.set(Integer.class, new SRMIntegerConverter());
			wicketConverterLocator.set(long.class, new SRMLongConverter());
			wicketConverterLocator.set(Long.class, new SRMLongConverter());
			wicketConverterLocator.set(short.class, new SRMShortConverter());
			wicketConverterLocator.set(Short.class, new SRMShortConverter());
			wicketConverterLocator.set(BigDecimal.class, new SRMBigDecimalConverter());
			// This key is java.util.Date; the java.sql subclasses Date and Timestamp get their own
			// entries.
			wicketConverterLocator.set(Date.class, new SRMDateConverter());
			wicketConverterLocator.set(java.sql.Date.class, new SRMSqlDateConverter());
			wicketConverterLocator.set(DateTime.class, new SRMDateTimeConverter());
			wicketConverterLocator.set(Time.class, new SRMTimeConverter());
			wicketConverterLocator.set(UIMultilanguageString.class, new UIMultiLanguageStringConverter());
			// Two different Condition enums are registered: the grid filter one imported above and
			// the datasource filter one named in full.
			wicketConverterLocator.set(Condition.class, new EnumConverter<Condition>());
			wicketConverterLocator.set(com.dradenor.suite.datasource.filter.Condition.class,
					new EnumConverter<com.dradenor.suite.datasource.filter.Condition>());
			wicketConverterLocator.set(Timestamp.class, new SRMSqlTimestampConvertor());
			wicketConverterLocator.set(HistorizableObjectStatus.class, new EnumConverter<HistorizableObjectStatus>());
			wicketConverterLocator.set(TimeScaleDimension.class, new EnumConverter<TimeScaleDimension>());
			wicketConverterLocator.set(AuthorizationDetailsType.class, new EnumConverter<AuthorizationDetailsType>());
			wicketConverterLocator.set(PostFunctionActionType.class, new EnumConverter<PostFunctionActionType>());
			wicketConverterLocator.set(ForkOperationState.class, new EnumConverter<ForkOperationState>());
			wicketConverterLocator.set(ImportStatus.class, new EnumConverter<ImportStatus>());
			wicketConverterLocator.set(ExportStatus.class, new EnumConverter<ExportStatus>());

			// Module converters are set after the core ones, so a module entry for an already
			// registered class replaces the core converter; when two modules register the same
			// class, the one iterated last wins.
			Map<String, IApplicationConfigurer> moduleConverterMap = applicationContext.getBeansOfType(IApplicationConfigurer.class);
			for (IApplicationConfigurer configurer : moduleConverterMap.values()) {
				for (Map.Entry<Class, IConverter> converterEntry : configurer.getConverters().entrySet()) {
					wicketConverterLocator.set(converterEntry.getKey(), converterEntry.getValue());
				}
			}

			// The proxy-unwrapping wrapper is applied last, so core and module converters
			// registered for an entity class also serve lookups made with its proxy class.
			converterLocator = new UnwrapProxyClassWicketConverterLocator(wicketConverterLocator);
		}
	}

	@Override
	public void init() {
		// Publishing this instance is what makes the static getConverterLocator usable.
		instance = this;
	}

}
