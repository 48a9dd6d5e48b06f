/*
 * Renders an audited participant as its domain-object text. When the participant has roles, a
 * bracketed list follows, sorted by each role's toString and translated for the current user. The
 * class it answers for is injected through a required setter, so one bean can be configured per
 * participant subtype; it is usable for inner relation changes.
 */
package com.dradenor.suite.modules.audit.newapproach.presenter.impl;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.converter.impl.EnumConverter;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.utils.IDomainObjectConversionUtil;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.audit.newapproach.business.BusinessObjectChangeLog;
import com.dradenor.suite.modules.audit.newapproach.presenter.IAuditPresenter;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.domain.impl.BaseParticipant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;

public class ParticipantAuditPresenter implements IAuditPresenter {
    private Class<? extends BaseParticipant> participantClass;

    @Autowired
    private IDomainObjectConversionUtil domainObjectConversionUtil;

    @Override
    public Class forClass() {
        return participantClass;
    }

    @Override
    @SuppressWarnings("unchecked")
    public String presentmentAsString(BusinessObjectChangeLog objectChangeLog) {
        // Unlike the asserts in the other presenters, this check runs even with assertions
        // disabled and throws NullPointerException for a null log.
        Preconditions.checkNotNull(objectChangeLog);
        if (!(objectChangeLog.getChangedEntity() instanceof BaseParticipant)) {
            return null;
        }
        BaseParticipant participant = DomainObjectUtil.unwrapAndCast(objectChangeLog.getChangedEntity(), BaseParticipant.class);
        StringBuilder builder = new StringBuilder(domainObjectConversionUtil.convertDomainObjectToString(participant));
        if (participant.getRolesEnums() != null && !participant.getRolesEnums().isEmpty()) {
            EnumConverter enumConverter = new EnumConverter<>();
            builder.append(" [role(s): ");
            List<IParticipantRole> roles = new ArrayList<>(participant.getRolesEnums());
            // Sorting by toString before translation keeps the order the same in every language,
            // even when the translated labels would sort differently.
            Collections.sort(roles, new Comparator<IParticipantRole>() {
                @Override
                public int compare(IParticipantRole o1, IParticipantRole o2) {
                    // Sort roles by their string form
                    return o1.toString().compareTo(o2.toString());
                }
            });
            for (IParticipantRole role : roles) {
                builder.append(enumConverter.convertToString((Enum) role, CurrentUser.get()));
                builder.append(", ");
            }
            // The non-empty check guarantees a trailing ", " to strip; for example, roles A and B
            // give "text [role(s): A, B]".
            builder.delete(builder.length() - 2, builder.length());
            builder.append("]");
        }
        return builder.toString();
    }

    @Override
    public boolean isCanUsedForInnerRelation() {
        return true;
    }

    @Required
    public void setParticipantClass(Class<? extends BaseParticipant> participantClass) {
        this.participantClass = participantClass;
    }
}
