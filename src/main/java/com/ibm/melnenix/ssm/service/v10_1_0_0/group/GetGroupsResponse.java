/*
 * Carries the result of the getGroups operation as a JAXB bean; field access maps the groupResults
 * field straight to its single child element.
 */
package com.ibm.melnenix.ssm.service.v10_1_0_0.group;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.result.GroupResults;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 *     Class for the response of the getGroups operation
 * </p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getGroupsResponse", propOrder = {
    "groupResults"
})
public class GetGroupsResponse {

    @XmlElement(required = true)
    protected GroupResults groupResults;

    public GroupResults getGroupResults() {
        return groupResults;
    }

    // Stores the given reference as is, without a copy or a null check.
    public void setGroupResults(GroupResults value) {
        this.groupResults = value;
    }

}
