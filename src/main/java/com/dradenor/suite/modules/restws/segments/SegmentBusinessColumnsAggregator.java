/*
 * Indexes every SegmentBusinessColumns bean of the Spring context by its module, so other code can
 * ask per module for columns, restriction callbacks and entity relations. setApplicationContext
 * must run before init, which reads the beans from that context. Lookups made before init find an
 * empty map. Misses on the column and callback lookups are logged and answered with an empty list
 * or null.
 */
package com.dradenor.suite.modules.restws.segments;

import com.dradenor.suite.kernel.hibernate.datasource.HibernateMultiEntityDataSourceRelation;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.restws.core.datasource.RestPropertyHibernateDataSourceColumn;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Collects the SegmentBusinessColumns beans of the context by module.
 */
public class SegmentBusinessColumnsAggregator implements ApplicationContextAware {

	private Logger logger = Log.getLogger(SegmentBusinessColumnsAggregator.class);

	private ApplicationContext applicationContext;
	private Map<ModuleConstants, SegmentBusinessColumns> segmentBusinessColumnsMap;

    /**
     * Starts with an empty map so lookups before init report a missing module instead of failing.
     */
    public SegmentBusinessColumnsAggregator() {
        segmentBusinessColumnsMap = new HashMap<ModuleConstants, SegmentBusinessColumns>();
}


    public void init() {
        Map<String, SegmentBusinessColumns> segmentBusinessColumnsBeans = applicationContext
        		.getBeansOfType(SegmentBusinessColumns.class);
        // getBeansOfType returns beans keyed by bean name; when two share a module, the one
        // iterated last overwrites the earlier entry.
        for (SegmentBusinessColumns basePillarsGroupingColumns : segmentBusinessColumnsBeans.values()) {
        	segmentBusinessColumnsMap.put(basePillarsGroupingColumns.getModuleConstants(), basePillarsGroupingColumns);
        }
    }



    /**
     * Logs a warning on every miss, so repeated lookups for an unconfigured module log each time.
     */
    private boolean validateModule(ModuleConstants module) {
        boolean isValid = true;
        if(segmentBusinessColumnsMap.get(module) == null) {
            logger.warn("No SegmentBusinessColumns defined in module: " + module);
            isValid = false;
        }
        return isValid;
    }


    /**
     * A module without a bean yields an immutable empty list plus a warning; a configured one
     * yields its read-only column list.
     */
    public List <RestPropertyHibernateDataSourceColumn> getBusinessEntityColumns(ModuleConstants module){
        return validateModule(module) ? segmentBusinessColumnsMap.get(module).getSegmentBusinessColumns() : 
        						  Collections.<RestPropertyHibernateDataSourceColumn>emptyList();
    }
    

	/**
	 * Null means either that no bean exists for the module or that its bean has no callback set.
	 */
	public IMetaDataSource.RestrictionsCriteriaCallback getRestrictionsCriteriaCallback(ModuleConstants module) {
		return  validateModule(module) ? segmentBusinessColumnsMap.get(module).getRestrictionsCriteriaCallback() : null;
	}


	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException
	{
		this.applicationContext = applicationContext;

	}

    /**
     * Skips validateModule: the module must have a registered bean, since a missing entry makes
     * the map return null and the call then throws NullPointerException.
     */
    public List<HibernateMultiEntityDataSourceRelation> getUseMultiEntityDatasource(ModuleConstants module) {
		return segmentBusinessColumnsMap.get(module).getEntityNames();
    }
    
}
