/*
 * Collects every AppUIConfigPropertyDefinition bean from the Spring context into a map keyed by
 * property name, then answers lookups and sorted listings from that map. Spring calls
 * setApplicationContext before afterPropertiesSet, so the context is ready when the scan runs. The
 * scan is the only code that fills the map, so lookups made before it, or on an instance that
 * never gets a context, find nothing.
 */
package com.dradenor.suite.common.config;

import com.google.common.base.Preconditions;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Container of app ui properties definitions
 */
public class AppUIConfigDefinitionStorage implements InitializingBean, ApplicationContextAware {
	private final Logger logger = Log.getLogger(getClass());

    private ApplicationContext applicationContext;

	/**
	 * Keyed by definition name. Only validated definitions are put here, so their names are never
	 * null, which a ConcurrentHashMap key requires.
	 */
	private ConcurrentHashMap<String, AppUIConfigPropertyDefinition> definitionMap;
	
	public AppUIConfigDefinitionStorage(){
		this.definitionMap = new ConcurrentHashMap<String, AppUIConfigPropertyDefinition>();
	}

	@Override
    public void afterPropertiesSet() throws Exception {
		logger.info("scanning application context for UI configuration properties definitions - start");
		// The two false flags leave out non-singleton beans and skip eager initialization, so only
		// singleton definitions already available are collected.
		Map<String, AppUIConfigPropertyDefinition> registry = applicationContext.getBeansOfType(AppUIConfigPropertyDefinition.class,false,false);
		for(Map.Entry<String, AppUIConfigPropertyDefinition> entry : registry.entrySet()){
			AppUIConfigPropertyDefinition def = entry.getValue();
			// A definition missing category, name, scope, type, applicability or visibility throws
			// NullPointerException here, which makes this bean's initialization fail.
			def.validate();
			// If two beans share a property name, the one put last replaces the earlier one.
			this.definitionMap.put(def.getName(), def);
		}
		logger.info(String.format("scanning application context for UI configuration properties definitions - done with %d entries found", definitionMap.size()));
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }
	
	public AppUIConfigPropertyDefinition getRequiredDefinitionByPropertyName(String property) throws AppUIConfigUnknownPropertyException{
		// Checked first because a null key passed to ConcurrentHashMap.get would throw without
		// this message.
		Preconditions.checkNotNull(property,"Property name must be not null");
		AppUIConfigPropertyDefinition v = definitionMap.get(property);
		// An unknown name is a usage error here, unlike getOptionalDefinitionByPropertyName, which
		// returns null instead.
		if(v == null){
			throw new AppUIConfigUnknownPropertyException(
					String.format("Wrong usage: requested property definition with name %s but there is no such property defined", property));
		}
		return v;
	}
	
	/**
	 * Returns null for an unknown name, so callers can test whether a key is UI-configured.
	 */
	public AppUIConfigPropertyDefinition getOptionalDefinitionByPropertyName(String property) {
		Preconditions.checkNotNull(property,"Property name must be not null");
		AppUIConfigPropertyDefinition v = definitionMap.get(property);
		return v;
	}
	
	public List<AppUIConfigPropertyDefinition> getAllDefinitions(){
		// Works on a copy of the map's values, sorted by name and not by the order field; for
		// example, names "b.x" and "a.y" come back as ["a.y", "b.x"].
		List<AppUIConfigPropertyDefinition> rez = new ArrayList<AppUIConfigPropertyDefinition>(definitionMap.values());
		sortProperties(rez);
		return Collections.unmodifiableList(rez);
	}
	
	public List<AppUIConfigPropertyCategory> getAllDefinitionCategories(){
		List<AppUIConfigPropertyCategory> rez = new ArrayList<AppUIConfigPropertyCategory>();
		for(Map.Entry<String, AppUIConfigPropertyDefinition> entry : this.definitionMap.entrySet()){
			AppUIConfigPropertyDefinition property = entry.getValue();
			AppUIConfigPropertyCategory categ = property.getCategory();
			// Categories are deduplicated with equals, so the scan grows with categories times
			// definitions.
			if(!rez.contains(categ)){
				rez.add(categ);
			}
		}
		// Categories are sorted by translation key, which keeps the listing stable whatever order
		// the map iterates in.
		Collections.sort(rez,new Comparator<AppUIConfigPropertyCategory>(){
			@Override
			public int compare(AppUIConfigPropertyCategory o1, AppUIConfigPropertyCategory o2) {
				return o1.getTranslationKey().compareTo(o2.getTranslationKey());
			}
		});
		return Collections.unmodifiableList(rez);
	}
	
	public List<AppUIConfigPropertyDefinition> getDefinitionsForCategory(AppUIConfigPropertyCategory category){
		Preconditions.checkNotNull(category,"category to filter by is mandatory");
		List<AppUIConfigPropertyDefinition> rez = new ArrayList<AppUIConfigPropertyDefinition>();
		for(AppUIConfigPropertyDefinition definition : definitionMap.values()){
			// Uses equals, so a category only needs to equal the stored one, not be the same
			// object.
			if(definition.getCategory().equals(category)){
				rez.add(definition);
			}
		}
		sortProperties(rez);
		return Collections.unmodifiableList(rez);
	}

	/**
	 * Sorts in place by name with String.compareTo, so uppercase names come before lowercase ones.
	 */
	private void sortProperties(List<AppUIConfigPropertyDefinition> rez) {
		Collections.sort(rez,new Comparator<AppUIConfigPropertyDefinition>(){
			@Override
			public int compare(AppUIConfigPropertyDefinition o1, AppUIConfigPropertyDefinition o2) {
				return o1.getName().compareTo(o2.getName());
			}
		});
	}

}
