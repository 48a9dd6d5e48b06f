/*
 * Holds one imported risk assessment record on top of the fields inherited from BasicImportInfo: a
 * supplier code set, a map of indicator code to raw answer text, a region code set and a free
 * comment. Setters such as RiskAssessmentInfoAnswersSetter fill it during import, and
 * RiskAssessmentInfoValidator then passes it to each custom validator.
 */
package com.dradenor.suite.modules.ris.importdefinition.domain;

import com.dradenor.suite.modules.impexp.importdefinition.business.structure.BasicImportInfo;
import com.dradenor.suite.modules.impexp.importdefinition.business.structure.IMultipleSupplierSupportable;
import com.dradenor.suite.modules.impexp.importdefinition.business.structure.IRegionSupportable;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class RiskAssessmentInfo extends BasicImportInfo implements IRegionSupportable, IMultipleSupplierSupportable {

	private Set<String> supplierCodes = new LinkedHashSet<>();
	/**
	 * Keys are indicator codes, which RiskIndicatorValidator uses for lookup; the LinkedHashMap
	 * keeps the imported column order.
	 */
	private Map<String,String> answers = new LinkedHashMap<>();
	private Set<String> regionCodes = new HashSet<>();
    private String comment;

    public Map<String,String> getAnswers() {
		return answers;
	}

	/**
	 * Stores the caller's map by reference, so later changes to that map show up here; requiring
	 * LinkedHashMap keeps answer order.
	 */
	public void setAnswers(LinkedHashMap<String,String> indicatorsToAnswerMap) {
		this.answers = indicatorsToAnswerMap;
	}

    public Set<String> getRegionCodes() {
		return regionCodes;
	}

    @Override
	public void setRegionCodes(Set<String> regionCodes) {
		this.regionCodes = regionCodes;
	}
	@Override
	public Set<String> getSupplierCodes() {
		return supplierCodes;
	}

	@Override
	public void setSupplierCodes(Set<String> suppliers) {
		this.supplierCodes = suppliers;
	}


    // Only the set of supplier codes is supported here
    @Override
    public void setSupplierCode(String supplier) {
        // Always throws, so import code must fill suppliers through setSupplierCodes.
        throw new UnsupportedOperationException();
    }


    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
