/*
 * Exports entities of the requested class, narrowed to the export's external system when one with
 * a non-empty code is set. The paged select and the record count build the same optional criterion
 * from the export held in the context. When there is no criterion, the select falls back to the
 * inherited standard export, while the count still goes through the shared count utility.
 */
package com.dradenor.suite.modules.impexp.exp.command.process;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.exp.context.IExportContext;
import com.dradenor.suite.modules.impexp.exp.domain.Export;
import com.dradenor.suite.modules.impexp.imp.config.IExportRecordsAmountResolver;
import com.dradenor.suite.modules.impexp.imp.domain.ExternalSystem;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Property;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

public class FlatFileExternalSystemFilterExporter extends FlatFileStandartExporter implements IExportRecordsAmountResolver {
	
    private Logger log = Log.getLogger(FlatFileExternalSystemFilterExporter.class);

    @Autowired
    HibernateTemplate template;
    
    @SuppressWarnings("rawtypes")
	@Transactional(readOnly = true)
    public List selectDataForExport(IExportContext expCtx, @SuppressWarnings("rawtypes") Class doClass, int pageNumber, int pageSize) {
    	return selectDataBody(expCtx, doClass, pageNumber, pageSize);
    }
    
    @Transactional(readOnly = true)
    public Long getEstimatedRecordsAmount(IExportContext expCtx, @SuppressWarnings("rawtypes") Class doClass) {  
    	return countBody(expCtx, doClass);
    }
    
    /**
     * Returns null when the export has no external system or its code is null or empty, since
     * StringUtils.isNotEmpty covers both.
     */
    private Criterion createExtSysCriterion(Export exp) {            
        ExternalSystem extSys = exp.getExternalSystem();
        if (extSys!= null && StringUtils.isNotEmpty(extSys.getCode())) {
        	// Filters on the externalSystem property of the exported class, so doClass needs that
        	// property whenever a filter applies.
        	return Property.forName("externalSystem").eq(extSys);
        }    
        return null;
    }
    
    private List selectDataBody(IExportContext expCtx, Class doClass, int pageNumber, int pageSize) {
    	Criterion c = createExtSysCriterion(expCtx.getImpExp());
    	// Without a filter the parent's select is used instead of calling select with a null
    	// criterion.
    	if (c != null) {
    		return getImpExpUtils().select(doClass, c, pageNumber, pageSize);
    	} else {
    		return super.selectDataForExport(expCtx, doClass, pageNumber, pageSize);
    	}
    }
    
    private Long countBody(IExportContext expCtx, Class doClass) {   
    	// Unlike the select, the count always uses getCount and passes the criterion as it is,
    	// including null.
    	Criterion c = createExtSysCriterion(expCtx.getImpExp());
    	return getImpExpUtils().getCount(doClass, c);
    }
    
}
