/*
 * Indexes the statistic configurer beans found in the Spring application context into two maps,
 * one for business entities and one for master data, each keyed by the configurer's entity name.
 * Spring hands over the context through setApplicationContext, and init then fills both maps.
 * Callers check a name with a has method before asking the matching get method for its item count.
 */
package com.dradenor.suite.modules.restws.statistics.configurers;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Collects the statistic configurers from the application context, keyed by entity name,
 * and answers the amount of objects for the configured entities.
 */
public class StatisticConfigurerRegistry implements ApplicationContextAware{
	private Logger logger = Log.getLogger(StatisticConfigurerRegistry.class);
	private ApplicationContext applicationContext;
	private Map<String,StatisticBusinessEntityConfigurer> statisticBusinessEntitiesMap;
	private Map<String, StatisticMasterDataConfigurer> statisticMasterDataConfigurerMap;

	public StatisticConfigurerRegistry() {
		statisticBusinessEntitiesMap = new HashMap<String, StatisticBusinessEntityConfigurer>();
		statisticMasterDataConfigurerMap = new HashMap<String, StatisticMasterDataConfigurer>();
	}

	/**
	 * Must run after setApplicationContext, since both helpers read the context. The maps are
	 * never cleared, so a second call keeps old entries and overwrites those whose names repeat.
	 */
	public void init() {
		initializeBusinessEntityConfigurers();
		initializeMasterDataEntityConfigurers();
	}

	private void initializeMasterDataEntityConfigurers() {
		Collection<StatisticMasterDataConfigurer> configurers = applicationContext.getBeansOfType(
				StatisticMasterDataConfigurer.class).values();
		for(StatisticMasterDataConfigurer configurer : configurers) {
			// Keys come from getEntityName. Two beans with the same name leave only the one
			// iterated last, and a bean without a name is stored under the null key, which HashMap
			// allows.
			statisticMasterDataConfigurerMap.put(configurer.getEntityName(), configurer);
		}
	}

	private void initializeBusinessEntityConfigurers() {
		Collection<StatisticBusinessEntityConfigurer> configurers = applicationContext.getBeansOfType(
				StatisticBusinessEntityConfigurer.class).values();
		for (StatisticBusinessEntityConfigurer configurer : configurers) {
			statisticBusinessEntitiesMap.put(configurer.getEntityName(), configurer);
		}
	}

	/**
	 * True only when a configurer is registered under the name. A null name matches a configurer
	 * stored under the null key.
	 */
	public boolean hasStatisticsForBusinessEntity(String businessEntityName) {
		if(statisticBusinessEntitiesMap.get(businessEntityName) != null) {
			return true;
		}
		return false;
	}

	public long getStatisticsForBusinessEntity(String businessEntityName) {
		// Precondition: the name must be registered, as hasStatisticsForBusinessEntity checks.
		// Otherwise the lookup yields null and the call throws NullPointerException.
		return statisticBusinessEntitiesMap.get(businessEntityName).getItemsCount();
	}

	public boolean hasStatisticsForMasterDataEntity(String masterDataEntityName) {
		if(statisticMasterDataConfigurerMap.get(masterDataEntityName)!=null) {
			return true;
		}
		return false;
	}

	public long getStatisticsForMasterDataEntity(String mdEntityName) {
		// Same precondition as the business variant: an unregistered name causes a
		// NullPointerException.
		return statisticMasterDataConfigurerMap.get(mdEntityName).getItemsCount();
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}
}
