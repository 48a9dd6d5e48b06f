/*
 * Describes a role as its RoleKey data plus an application name string and a GroupType value. Both
 * are optional and are written after the inherited elements, in the order application, then type.
 */
package com.ibm.melnenix.ssm.service.v10_1_0_0.type;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type._enum.GroupType;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.RoleKey;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "role", propOrder = {
	    "application",
	    "type"
	})
public class Role extends RoleKey {

	// Plain text that is stored as given, with no check against known applications.
	protected String application;
    protected GroupType type;

    public String getApplication() {
        return application;
    }

    public void setApplication(String value) {
        this.application = value;
    }

    public GroupType getType() {
        return type;
    }
    public void setType(GroupType value) {
        this.type = value;
    }
}
