/*
 * Checks the participants of an import object in three steps. Every mandatory role must be held by
 * some login, and each login must match an account that is not external. Any account that holds a
 * mandatory role must not be deleted. The steps run in that order, and the first failure throws an
 * ImportBusinessException with a message key for that case.
 */
package com.dradenor.suite.modules.impexp.importdefinition.business.validator.impl;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.services.impl.AccountServiceImpl;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;
import com.dradenor.suite.modules.impexp.importdefinition.business.structure.BasicImportInfo;
import com.dradenor.suite.modules.impexp.importdefinition.business.validator.IImportValidator;
import com.dradenor.suite.modules.participant.IParticipantRole;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Required;

public class ParticipantsValidatorImpl implements IImportValidator<BasicImportInfo> {

    @Qualifier("accountService")
    @Autowired
    AccountServiceImpl accountService;

    protected List<IParticipantRole> mandatoryParticipantRoles;

    @Required
    public void setMandatoryParticipantRoles(List<IParticipantRole> mandatoryParticipantRoles) {
        this.mandatoryParticipantRoles = mandatoryParticipantRoles;
    }

    @Override
    public void validate(BasicImportInfo object) {
        // Roles are checked across all logins together: mandatory [OWNER, BUYER] with {anna:
        // OWNER, ben: BUYER} passes, but {anna: OWNER} alone fails.
        if (!object.getParticipantRoleMap().values().containsAll(mandatoryParticipantRoles)) {
            throw new ImportBusinessException(
                    new TranslatableLabel
                            ("base.import.validation.mandatory.participant.missing")
            );
        }
        // asMap groups the entries by login, so each account is looked up once together with all
        // its roles.
        for (Map.Entry<String, Collection<IParticipantRole>> entry : object.getParticipantRoleMap().asMap().entrySet()) {
            String login = entry.getKey();
            Collection<IParticipantRole> roles = entry.getValue();
            Account account = accountService.findByLogin(login);
            if (account == null) {
                throw new ImportBusinessException(
                        new TranslatableLabel
                                ("base.import.validation.account.not.found")
                                .setSubstitutor(new SimpleSubstitutor(login))
                );
            }
            // External accounts are refused for any role, mandatory or not.
            if (account.isExternal()) {
                throw new ImportBusinessException(
                        new TranslatableLabel
                                ("base.import.validation.account.internal.only")
                                .setSubstitutor(new SimpleSubstitutor(login))
                );
            }

            // Deletion is checked only for logins holding a mandatory role, so a deleted account
            // with only optional roles passes.
            if (CollectionUtils.containsAny(roles, mandatoryParticipantRoles)) {
                checkIsAccountValid(account);
            }
        }

    }

    /**
     * Check is the person and account are active (not deleted).
     *
     * @param account Account object
     * @throws ImportBusinessException if the account or its person is deleted
     */
    private void checkIsAccountValid(Account account) {
        final String login = account.getLogin();
        // An account with no person counts as deleted only through its own flag.
        boolean isDeleted =
                account.isDeleteFlag()
                        || (account.getPerson() != null && account.getPerson().isDeleteFlag());
        if (!isDeleted) {
            return;
        }

        throw new ImportBusinessException(
                new TranslatableLabel("base.import.validation.account.deleted").setSubstitutor(new SimpleSubstitutor(login))
        );
    }
}
