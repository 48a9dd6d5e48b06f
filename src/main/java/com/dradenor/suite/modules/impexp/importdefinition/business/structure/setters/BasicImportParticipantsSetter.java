/*
 * Turns a column of account logins into participant entries on a BasicImportInfo. The column name
 * picks a participant role from the configured map. setProperty then keeps every login when that
 * role is in the multi-user list, or only the first login otherwise. Each kept login is recorded
 * with the role in the object's participant map, which the participants validator later checks.
 */
package com.dradenor.suite.modules.impexp.importdefinition.business.structure.setters;

import com.google.common.base.Preconditions;
import com.dradenor.suite.modules.impexp.imp.command.process.IPropertySetter;
import com.dradenor.suite.modules.impexp.imp.datasource.IRecord;
import com.dradenor.suite.modules.impexp.importdefinition.business.structure.BasicImportInfo;
import com.dradenor.suite.modules.participant.IParticipantRole;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class BasicImportParticipantsSetter implements IPropertySetter {

    /**
     * Maps import column names to the participant role they define.
     */
    protected Map<String, IParticipantRole> importColumnToRoleMap = new HashMap<>();
    /**
     * Roles that accept several logins;
     * for all other roles only the first login is taken.
     */
    protected List<IParticipantRole> multiUserRoleList = new ArrayList<>();

    /**
     * Replaces the whole default map; a column missing from the new map makes setProperty fail its
     * null check.
     */
    public void setImportColumnToRoleMap(Map<String, IParticipantRole> importColumnToRoleMap) {
        this.importColumnToRoleMap = importColumnToRoleMap;
    }

    public void setMultiUserRoleList(List<IParticipantRole> multiUserRoleList) {
        this.multiUserRoleList = multiUserRoleList;
    }

    @Override
    public Object setProperty(final Object object,
                              final String propertyName,
                              final Object value,
                              final IRecord<?> recordToProcess) {
        // A null cell adds nothing and leaves the object as it was.
        if (value == null) return object;

        // Guava throws IllegalArgumentException for any other object type.
        Preconditions.checkArgument(object instanceof BasicImportInfo);

        BasicImportInfo basicImportInfo = (BasicImportInfo)object;

        IParticipantRole role = importColumnToRoleMap.get(propertyName);
        // A column with no mapped role throws NullPointerException here.
        Preconditions.checkNotNull(role);

        final List<String> inputLoginList = new ArrayList<>();
        // The value must be a Collection of login strings; copying it into a list gives the index
        // access that getLoginListForRole needs.
        inputLoginList.addAll((Collection) value);
        if (CollectionUtils.isNotEmpty(inputLoginList)) {
            final List<String> loginList = getLoginListForRole(role, inputLoginList);
            for (String login : loginList) {
                addLoginWithRole(login, role, basicImportInfo);
            }

            return object;
        } else {
            return object;
        }
    }

    private void addLoginWithRole(final String login, final IParticipantRole role,
                                  BasicImportInfo basicImportInfo) {
        basicImportInfo.getParticipantRoleMap().put(login, role);
    }

    /**
     * Called only with a non-empty list, so get(0) finds an element. Example: input [anna, ben]
     * gives [anna, ben] for a multi-user role and [anna] for any other role.
     */
    private List<String> getLoginListForRole(final IParticipantRole role, final List<String> inputLoginList) {
        final List<String> resultLoginList = new ArrayList<>();
        if (multiUserRoleList.contains(role)) {
            resultLoginList.addAll(inputLoginList);
        } else {
            resultLoginList.add(inputLoginList.get(0));
        }
        return resultLoginList;
    }

}
