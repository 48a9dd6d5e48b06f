/*
 * Scope of an answer sheet: the supplier, category and organization data inherited from the short
 * scope type, plus an optional list of contract keys.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet;

import com.dradenor.suite.modules.restws.core.dto.AbstractShortDataScope;
import com.dradenor.suite.modules.restws.core.dto.KeyAttrContract;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlType(
        name = "answersheet-scope",
        namespace = "http://vendor.example/suite/restws"
)
public class AnswersheetScope extends AbstractShortDataScope {

    /**
     * Each contract is written as contract inside a contracts wrapper, and a null list gives a nil
     * wrapper.
     */
    @XmlElementWrapper(name = "contracts", nillable = true)
    @XmlElement(name = "contract")
    private List<KeyAttrContract> contracts;

    @Override
    public String toString() {
        // Builds the text only from the three inherited getters.
        return "AnswersheetScope{" +
                "suppliers=" + getSuppliers() +
                ", categories=" + getCategories() +
                ", organizations=" + getOrganizations() +
                '}';
    }

    public List<KeyAttrContract> getContracts() {
        return contracts;
    }

    public void setContracts(List<KeyAttrContract> contracts) {
        this.contracts = contracts;
    }
}
