/*
 * Maps an account group domain object onto the SOAP Group type. It copies the name and description
 * and strips hyphens from the uuid. Internal groups are marked INTERNAL and every other group
 * EXTERNAL.
 */
package com.dradenor.suite.adapter.vsm.ws.converters;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.Group;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type._enum.GroupType;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.account.domain.InternalAccountGroup;

public class AccountGroupDOToWsdlDtoConverter {

    public Group convert(AccountGroup accountGroup) {
        // A null input gives null rather than an empty Group.
        if (accountGroup == null) {
            return null;
        }

        Group group = new Group();
        group.setName(accountGroup.getName());
        group.setDescription(accountGroup.getDescription());
        //The uuid is sent without the - separators
        group.setUuid(accountGroup.getUuid().replaceAll("-", ""));
        //All groups are sent with application SLM
        group.setApplication("SLM");
        
        // Any other subtype, and the base class itself, is sent as EXTERNAL.
        if (accountGroup instanceof InternalAccountGroup) {
            group.setType(GroupType.INTERNAL);
        } else {
            group.setType(GroupType.EXTERNAL);
        }        
        return group;
    }
}
