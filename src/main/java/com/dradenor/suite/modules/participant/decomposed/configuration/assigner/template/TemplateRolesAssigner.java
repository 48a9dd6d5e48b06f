/*
 * Copies participants from a domain object's parent template onto that object. It loads the
 * participants stored for the template's id and class. For each participant not owned by the
 * current user, it rewrites the roles through the template copy rules map from the service's role
 * definitions. It then adds the resulting roles for that owner through the participant service.
 * Objects that are not template locators, or whose template is null, are left untouched.
 */
package com.dradenor.suite.modules.participant.decomposed.configuration.assigner.template;

import com.google.common.base.Optional;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantsConfiguration;
import com.dradenor.suite.modules.participant.decomposed.domain.IParentTemplateLocator;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipant;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantLoaderImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.util.CollectionUtils;

public class TemplateRolesAssigner implements ParticipantsConfiguration.ParticipantsCustomRolesAssigner {

    @Override
    public void assignRoles(IDomainObject domainObject, IParticipantStoreStatefulService participantService) {
        if (!(domainObject instanceof IParentTemplateLocator)) {
            return;
        }
        IParticipantsSupport template = ((IParentTemplateLocator) domainObject).getParticipantTemplate();
        if (!Optional.fromNullable(template).isPresent()) {
            return;
        }
        // The loader is built for the target object's class, but the load below uses the
        // template's id and reference class.
        ParticipantLoaderImpl participantLoader = new ParticipantLoaderImpl(domainObject.getClass());
        Class<IDomainObject> targetType = template.getReferenceClass();
        Long targetId = template.getId();
        List<IParticipant> templateAssigned = participantLoader.loadParticipants(new IdClassPair(targetId, targetType), false);
        Map<Enum<? extends IParticipantRole>, Enum<? extends IParticipantRole>> rulesMap =
                participantService.getSupportedRoleDefinitionWorkCopy().getTemplateCopyRulesMap();
        if (!CollectionUtils.isEmpty(templateAssigned)) {
            for (IParticipant participant : templateAssigned) {
                AbstractAccountEntity owner = participant.getOwner();
                List<IParticipantRole> rolesList = participant.getRolesEnums();
                // The current user's own template roles are copied unchanged; rules apply only to
                // other owners, and only when the map has entries.
                if (!CurrentUser.get().equals(owner) && !CollectionUtils.isEmpty(rulesMap)) {
                    // Works on a copy so the participant's own role list is left as is. Each rule
                    // sees the result of earlier ones. With rule A→B and roles [A, C], the copy
                    // becomes [C, B]; with A→B followed by B→D, a role A ends as D. Map iteration
                    // order therefore matters.
                    List<IParticipantRole> rolesList2 = new ArrayList<IParticipantRole>(rolesList);
                    for (Map.Entry<Enum<? extends IParticipantRole>, Enum<? extends IParticipantRole>> rule : rulesMap.entrySet()) {
                        IParticipantRole from = (IParticipantRole) rule.getKey();
                        IParticipantRole to = (IParticipantRole) rule.getValue();
                        if (rolesList2.contains(from)) {
                            // List.remove drops only the first occurrence of the role.
                            rolesList2.remove(from);
                            rolesList2.add(to);
                        }
                    }
                    rolesList = rolesList2;
                }
                // Owners whose role list ends up empty are skipped.
                if (!CollectionUtils.isEmpty(rolesList)) {
                    participantService.addRoles(owner, rolesList);
                }
            }
        }
    }
}
