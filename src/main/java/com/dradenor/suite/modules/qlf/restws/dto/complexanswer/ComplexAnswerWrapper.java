/*
 * Wraps the payload of a complex answer response as the root element complexanswer-resource and
 * exposes it through IResourceResponseWrapper.
 */
package com.dradenor.suite.modules.qlf.restws.dto.complexanswer;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;
import com.dradenor.suite.modules.restws.core.dto.IResourceResponseWrapper;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "complexanswer-resource")
@XmlType(name = "complexanswer-resource", namespace = "http://vendor.example/suite/restws")
public class ComplexAnswerWrapper  extends AbstractRestObject implements IResourceResponseWrapper<EntityRestObject> {
	
	/**
	 * The field is typed as EntityRestObject so it can hold either a single ComplexAnswersList,
	 * written as complexanswer-list, or a RepeatedComplexAnswerList, written as
	 * repeated-complexanswer-list. No element name is listed here for any other subclass.
	 */
	@XmlElements({ @XmlElement(name = "complexanswer-list", type = ComplexAnswersList.class),
            	   @XmlElement(name = "repeated-complexanswer-list", type = RepeatedComplexAnswerList.class) })
	EntityRestObject complexAnswerList;

	public EntityRestObject getComplexAnswerList() {
		return complexAnswerList;
	}

	public void setComplexAnswerList(EntityRestObject complexAnswerList) {
		this.complexAnswerList = complexAnswerList;
	}

	@Override
	public EntityRestObject getWrappedObject() {
		return complexAnswerList;
	}

}
