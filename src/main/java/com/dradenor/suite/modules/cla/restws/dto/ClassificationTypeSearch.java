/*
 * A classification type key extended with the keys of the classes found for it, written as a
 * "classes" wrapper holding one "class" element per key.
 */
package com.dradenor.suite.modules.cla.restws.dto;

import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "classification-type-search", namespace = "http://vendor.example/suite/restws")
public class ClassificationTypeSearch extends ClassificationTypeKey {

	/**
	 * Starts as an empty LinkedList so callers can append without a null check. setClasses may
	 * still set null, which the nillable wrapper writes as a nil "classes" element.
	 */
	@XmlElementWrapper(name = "classes", nillable = true)
	@XmlElement(name = "class")
	private List<ClassificationClassKey> classes = new LinkedList<>();

	public List<ClassificationClassKey> getClasses() {
		return classes;
	}

	public void setClasses(List<ClassificationClassKey> classes) {
		this.classes = classes;
	}

}
