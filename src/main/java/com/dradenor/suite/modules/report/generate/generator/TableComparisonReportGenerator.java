/*
 * Turns table-comparison report data into a JasperReports run. getData hands the detail rows to
 * the base generator, initParameters builds the parameter map, and getTemplateFileName picks one
 * of three templates from the report type and the criteria list. prepareReport then resizes
 * elements of the loaded design. It dispatches on the same type as the template choice, so it
 * edits the design picked for that type: evaluation designs widen criteria columns by the criteria
 * count, and scorecard designs widen evaluation columns by the evaluation count. Both paths turn
 * off pagination, and any other report type throws IllegalArgumentException from either method.
 */
package com.dradenor.suite.modules.report.generate.generator;

import com.dradenor.suite.modules.report.generate.data.TableComparisonGeneratorReportData;
import com.dradenor.suite.modules.report.generate.data.TableComparisonReportType;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRElement;
import net.sf.jasperreports.engine.design.JasperDesign;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;

public class TableComparisonReportGenerator extends AbstractReportGenerator<TableComparisonGeneratorReportData>{

	static final String REPORT_TEMPLATE_NAME_EVA                    = "/com/dradenor/suite/modules/report/generate/template/TableComparisonEva.jrxml";
	static final String REPORT_TEMPLATE_NAME_EVA_WITHOUT_CRITERIA   = "/com/dradenor/suite/modules/report/generate/template/TableComparisonEvaWithoutCriteria.jrxml";
	static final String REPORT_TEMPLATE_NAME_SCORECARD              = "/com/dradenor/suite/modules/report/generate/template/TableComparisonScorecard.jrxml";
	
	static final String REPORT_FILE_NAME = "TableComparison_report";
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Collection getData() {
		// With no report data the base generator receives null instead of a collection.
		if( getGeneratorReportData() == null ) {
			return null;
		}
		return getGeneratorReportData().getDetailCollection();
	}
	
	/**
     * {@inheritDoc}
     */
    @Override
    protected void prepareReport() {
        if( TableComparisonReportType.EVALUATION.equals( getGeneratorReportData().getTableComparisonReportType())) {
            prepareReportEva();
        } else if (TableComparisonReportType.SCORECARD.equals( getGeneratorReportData().getTableComparisonReportType())){
            prepareReportScorecard();
        }else {
            // Only EVALUATION and SCORECARD are handled; a null type also ends here, because
            // equals on the constant returns false for null.
            throw new IllegalArgumentException("TableComparisonReportType unsupported");
        }
    }
	
    /**
     * {@inheritDoc}
     */
    @Override
    protected Map initParameters() {
        
        // Logo and fixed keys are put first and translations last, so a translation whose key
        // matches one already set overwrites that value.
        Map parameters = new HashMap();
        
        // Set Logo image and header line
        fillReportLogoImageAndHeadLine( parameters );
        
        // Init template parameters
        parameters.put( "pData", getGeneratorReportData());
        parameters.put( "pnow", getGeneratorReportData().getNowDateFormatted() );
        
        // titoli dei criteri passati al template
        parameters.put( "pCriteriaTitles", getGeneratorReportData().getCriteriaTitles() );
        
        // Set resource bundle
        Map<String, String> translations = getGeneratorReportData().getTranslations();
        if(translations != null){
            parameters.putAll(translations);
        }
        
        return parameters;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected String getTemplateFileName() {
    	if(TableComparisonReportType.SCORECARD.equals( getGeneratorReportData().getTableComparisonReportType())){
    		return REPORT_TEMPLATE_NAME_SCORECARD;
    	} else if(TableComparisonReportType.EVALUATION.equals( getGeneratorReportData().getTableComparisonReportType())){
    		// CollectionUtils.isEmpty treats null like an empty list. With no titles the template
    		// without criteria columns is chosen, and for an empty list prepareReportEva then
    		// skips all scaling because criteriaCount is 0.
    		return (CollectionUtils.isEmpty(getGeneratorReportData().getCriteriaTitles())) ? REPORT_TEMPLATE_NAME_EVA_WITHOUT_CRITERIA : REPORT_TEMPLATE_NAME_EVA;
    	} else {
    		throw new IllegalArgumentException("TableComparisonReportType unsupported");
    	}
    }
    
    /**{@inheritDoc}*/
    @Override
    public String getFileName(){
    	return REPORT_FILE_NAME;
    }
    
    /**
     * Riempio larghezza colonne extend criteri
     * in base al numero di criteri presenti
     * 
     */
    private void prepareReportEva(){
        // lista criteri
        int criteriaCount = getGeneratorReportData().getCriteriaTitles().size();
        
        // Without a loaded design there is nothing to resize, and the method does nothing.
        JasperDesign jasperDesign = this.getJasperDesign();
        if( jasperDesign != null ){
            
            // ignore pagination True
            jasperDesign.setIgnorePagination( true );
            
            // larghezze modificate solo se presenti criteri
            if( criteriaCount > 0 ) {
	            // column header -> column header template (criteri titles)
	            if( jasperDesign.getColumnHeader() != null ) {
	                // Each element is found by its key; a key absent from the template yields
	                // null, which changeCriteriaElementWidth ignores.
	                JRElement elem = jasperDesign.getColumnHeader().getElementByKey("criteria.title.list");
	                changeCriteriaElementWidth( elem, criteriaCount );
	            }
	            
	            // detail -> band
	            if(ArrayUtils.isNotEmpty( jasperDesign.getDetailSection().getBands() )) {
	                // Only the first detail band is resized; any other bands keep their template
	                // widths.
	                JRElement elem = jasperDesign.getDetailSection().getBands()[0].getElementByKey("criteria.list");
	                changeCriteriaElementWidth( elem, criteriaCount );
	            }
	            
	            // column footer -> border
	            if( jasperDesign.getColumnFooter() != null ) {
	                JRElement elem = jasperDesign.getColumnFooter().getElementByKey("criteria.border");
	                changeCriteriaElementWidth( elem, criteriaCount );
	            }
            }
        }
    }
    
    /**
     * Riempio larghezza colonne extend criteri
     * in base al numero di valutazioni presenti
     */
    private void prepareReportScorecard(){
        JasperDesign jasperDesign = this.getJasperDesign();
        if( jasperDesign != null ){
            
            // ignore pagination True
            jasperDesign.setIgnorePagination(true);
            
            // Unlike the evaluation path there is no zero check, so with no evaluations the scaled
            // elements get width 0.
            int evaCount = getGeneratorReportData().getEvaluations().size();
        	
            // page header -> valutazioni
            if( jasperDesign.getPageHeader() != null ) {
                JRElement elem = jasperDesign.getPageHeader().getElementByKey("evaluations.list");
                changeCriteriaElementWidth( elem, evaCount );
                // The enclosing frame is scaled by the same count as the evaluation list element.
                elem = jasperDesign.getPageHeader().getElementByKey("frame.evaluations.list");
                changeCriteriaElementWidth( elem, evaCount );
            }
            
            // detail -> band
            if(ArrayUtils.isNotEmpty( jasperDesign.getDetailSection().getBands() )) {
                // This element shares the criteria.list key with the evaluation template, but here
                // it is scaled by the evaluation count.
                JRElement elem = jasperDesign.getDetailSection().getBands()[0].getElementByKey("criteria.list");
                changeCriteriaElementWidth( elem, evaCount );
            }
        }
    }
    
    /**
     * Treats the element's current width as one column and multiplies it by the column count: a
     * 40-unit element with 3 criteria becomes 120. Because it starts from the current width,
     * calling it twice on the same element multiplies twice.
     */
    private void changeCriteriaElementWidth( JRElement elem, int criteriaCount ) {
        if( elem != null ) {
            // larghezza moltiplicata per il numero di colonne
            elem.setWidth( criteriaCount * elem.getWidth() );
        }
    }
    
}
