/*
 * Names one attribute of an IBusinessObject and points back to that object. Being IPositionable,
 * attributes can carry an ordering position.
 */
package com.dradenor.suite.modules.qlf.domain.question.interfaces;

import com.dradenor.suite.kernel.util.IPositionable;

import java.io.Serializable;

public interface IObjectAttribute extends Serializable, IPositionable {

    IBusinessObject getBusinessObject();

	void setBusinessObject(IBusinessObject businessObject);

    String getAttributeName();

    void setAttributeName(String attributeName);
}
