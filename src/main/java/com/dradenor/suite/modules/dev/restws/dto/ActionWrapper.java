/*
 * Wraps one action as the action-resource XML root and hands it out through
 * IResourceResponseWrapper as an EntityRestObject.
 */
package com.dradenor.suite.modules.dev.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;
import com.dradenor.suite.modules.restws.core.dto.IResourceResponseWrapper;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "action-resource")
@XmlType(name = "action-resource", namespace = MeaRestConstants.REST_NAMESPACE_MEA)
public class ActionWrapper extends AbstractRestObject implements IResourceResponseWrapper<EntityRestObject> {

    /**
     * Typed as EntityRestObject because Action and ActionKey share only that base; the element
     * name, action or action-key, selects which class is used.
     */
    @XmlElements({
        @XmlElement(name = "action", type = Action.class),
        @XmlElement(name = "action-key", type = ActionKey.class)
    })
    EntityRestObject actionKey;

    public EntityRestObject getActionKey() {
        return actionKey;
    }

    public void setActionKey(EntityRestObject actionKey) {
        this.actionKey = actionKey;
    }

    @Override
    public EntityRestObject getWrappedObject() {
        // Returns the same field as getActionKey.
        return this.actionKey;
    }

}
