/*
 * Pairs an account with a mutable list of participant roles and renders the account's holder as
 * display text. The constructor supplies the account and the person service. Spring injects the
 * conversion utility after construction, which the @Configurable marker allows for objects created
 * with new. getPerson needs both.
 */
package com.dradenor.suite.modules.participant.frontend.model.components.subtab;

import com.dradenor.suite.kernel.domain.utils.IDomainObjectConversionUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.modules.persons.services.PersonService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class ParticipantWrapper {

    @Autowired
    IDomainObjectConversionUtil domainObjectConversionUtil;

    protected PersonService    personService;
    protected Account          account;
    /**
     * Starts empty and is handed out live by getRoles, so callers see and may change it directly;
     * addRole accepts duplicates and removeRole drops only the first equal entry.
     */
    protected List<IParticipantRole> roles;


    public ParticipantWrapper(Account account, PersonService personService) {
        assert account != null;
        this.account = account;
        this.personService = personService;
        this.roles   = new ArrayList<>();
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public List<IParticipantRole> getRoles() {
        return roles;
    }

    public void addRole(IParticipantRole role) {
        roles.add(role);
    }

    public void removeRole(IParticipantRole role) {
        roles.remove(role);
    }


    /**
     * Prefers the person found for the account and falls back to the account itself; an empty
     * string comes back only when the account is null, which setAccount allows.
     */
    public String getPerson() {
        if (getAccount() != null) {
            Person person = personService.getPersonByAccount(getAccount());
            if (person != null) {
                return domainObjectConversionUtil.convertDomainObjectToString(person);
            } else {
                return domainObjectConversionUtil.convertDomainObjectToString(account);
            }
        } else {
            return "";
        }
    }

}
