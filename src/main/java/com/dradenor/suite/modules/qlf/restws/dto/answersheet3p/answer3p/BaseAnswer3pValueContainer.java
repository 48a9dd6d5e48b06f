/*
 * Abstract base for the answer value containers. Subclasses declare their own list field with
 * their own XML names and implement these two accessors over it, with T as the item type.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import java.util.List;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "baseAnswer3pValueContainer", namespace = "http://vendor.example/suite/restws")
public abstract class BaseAnswer3pValueContainer<T> extends AbstractRestObject {

    public abstract List<T> getValues();

    public abstract void setValues(List<T> values);
}
