/*
 * Exports material group name translations as flat records, one per pair of group and language.
 * One set of joins, from the material group through its name set and translation entries to the
 * language, feeds both queries. The paged select projects four columns and reshapes each row into
 * a map, and the row count estimates the export size, so both agree on what one record is.
 */
package com.dradenor.suite.modules.impexp.exp.command.process;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.exp.context.IExportContext;
import com.dradenor.suite.modules.impexp.imp.config.IExportRecordsAmountResolver;
import com.dradenor.suite.modules.md.domain.MaterialGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

public class FlatFileCategoryTranslationExporter extends FlatFileStandartExporter implements IExportRecordsAmountResolver {
	
    private Logger log = Log.getLogger(FlatFileCategoryTranslationExporter.class);

    /**
     * Map keys used in each exported record; the name key holds the translated text for that
     * language, not a single group name.
     */
    public static final String materialLanguageCodeFieldName = "languageCode";
    public static final String materialCodeFieldName = "code";
    public static final String materialNameFieldName = "name";
    
    @Autowired
    HibernateTemplate template;
    
    @SuppressWarnings("rawtypes")
	@Transactional(readOnly = true)
    protected List selectDataForExport(IExportContext expCtx, @SuppressWarnings("rawtypes") Class doClass, int pageNumber, int pageSize) {
    	// Starts from the shared joins so that page contents line up with the count from
    	// getEstimatedRecordsAmount.
    	DetachedCriteria criteria = createCriteria();        
    	
    	// Projected positions 0 to 3 are read back by index in the loop below, so their order must
    	// match the puts into resultRecord.
    	ProjectionList projectionList = Projections.projectionList();
    	projectionList.add(Projections.property("mg.id"));
    	projectionList.add(Projections.property("mg.code"));
    	projectionList.add(Projections.property("lang.code"));
    	projectionList.add(Projections.property("mlt.translation"));    
		criteria.setProjection(projectionList);
		
		// Sorting by group id and then language code gives the same row order on every page query,
		// so offsets mean the same thing from page to page.
		criteria.addOrder(Order.asc("mg.id"));
		criteria.addOrder(Order.asc("lang.code"));
				
		// Pages are 1-based: page 3 with size 100 starts at offset 200, and page 1 starts at
		// offset 0.
		int start = (pageNumber - 1) * pageSize;
		
		List mgList = template.findByCriteria(criteria, start, pageSize);					
				
		List result = new ArrayList();
        // A null or empty query result yields an empty list rather than null.
        if (CollectionUtils.isNotEmpty(mgList)) {
    		for (Object o : mgList) {
    			Map resultRecord = new HashMap();
    			Object[] mg = (Object[]) o;
                resultRecord.put("id", mg[0]);
                resultRecord.put(materialCodeFieldName, mg[1]);
                resultRecord.put(materialLanguageCodeFieldName, mg[2]);
                resultRecord.put(materialNameFieldName, mg[3]);
    			result.add(resultRecord);
    		} 		
        }
		
		return result;
    	
    }
    
    @Transactional(readOnly = true)
    public Long getEstimatedRecordsAmount(IExportContext expCtx, @SuppressWarnings("rawtypes") Class doClass) {  
    	// Counts joined rows, so a group translated into three languages counts three, matching
    	// the number of records the select returns.
    	DetachedCriteria criteria = createCriteria();
    	criteria.setProjection( Projections.rowCount() );
    	
		List estimatedRecordsList = template.findByCriteria(criteria);
		// A row-count projection yields a single row, whose only value is read as a Long.
		Long count = (Long) estimatedRecordsList.get(0);
		
    	return count;
    }
    
    private DetachedCriteria createCriteria() {
    	// The aliases mg, mls, mlt and lang are used by the projections and orders above, so
    	// renaming one here breaks those.
    	DetachedCriteria criteria = DetachedCriteria.forClass(MaterialGroup.class, "mg");
		// Each createCriteria call joins the next association with an inner join, so groups
		// without a name set, translations or language drop out.
		criteria = criteria.createCriteria("name", "mls");
		criteria = criteria.createCriteria("mls.multilanguageSet", "mlt");
		criteria = criteria.createCriteria("mlt.language", "lang");
		
		return criteria;
    }
}
