/*
 * Wraps one action type as the action-type-resource XML root and hands it to callers through
 * IResourceResponseWrapper.
 */
package com.dradenor.suite.modules.dev.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.dto.IResourceResponseWrapper;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "action-type-resource")
@XmlType(name = "action-type-resource", namespace = MeaRestConstants.REST_NAMESPACE_MEA)
public class ActionTypeWrapper extends AbstractRestObject implements IResourceResponseWrapper<ActionTypeKey> {

    /**
     * The element name picks the concrete class on read and write: action-type for a full
     * ActionType, action-type-key for the key-only form.
     */
    @XmlElements({ 
        @XmlElement(name = "action-type", type = ActionType.class),
        @XmlElement(name = "action-type-key", type = ActionTypeKey.class) })
    ActionTypeKey actionTypeKey;

    public ActionTypeKey getActionTypeKey() {
        return actionTypeKey;
    }

    public void setActionTypeKey(ActionTypeKey actionTypeKey) {
        this.actionTypeKey = actionTypeKey;
    }

    @Override
    public ActionTypeKey getWrappedObject() {
        // Returns the same object as getActionTypeKey.
        return this.actionTypeKey;
    }

}
