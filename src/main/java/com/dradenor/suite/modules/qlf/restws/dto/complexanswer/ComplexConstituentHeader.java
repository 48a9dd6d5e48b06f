/*
 * Carries a single text value that serves as the optionHeader of a ComplexAnswer.
 */
package com.dradenor.suite.modules.qlf.restws.dto.complexanswer;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "complexanswer-constituent-header", namespace = "http://vendor.example/suite/restws")
public class ComplexConstituentHeader extends AbstractRestObject {
	
	@XmlElement(nillable = true)
	String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public ComplexConstituentHeader(String value) {
        this.value = value;
    }

    /**
     * Declaring the String constructor removes the implicit default one, so this no-argument
     * constructor is the one JAXB uses to create instances when reading XML.
     */
    public ComplexConstituentHeader() {
    }
}
