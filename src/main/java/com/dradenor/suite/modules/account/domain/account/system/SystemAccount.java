/*
 * Audited internal account subtype stored under discriminator SYS with no state of its own; one
 * constructor passes an account id to the parent and the other leaves the parent's defaults.
 */
package com.dradenor.suite.modules.account.domain.account.system;

import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.account.domain.InternalAccount;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

@Audited
@Entity
@DiscriminatorValue("SYS")
@XGOEntity(name = "systemAccount", keyAttributeString = "system")
public class SystemAccount extends InternalAccount {

    /**
     * Unlike the default accounts, no constructor here assigns this login, so callers must apply
     * it themselves.
     */
    public static final String SYSTEM_ACCOUNT_LOGIN = "bcf9adecdeb7df420b7df1efb8e00e5c";

    public SystemAccount(Long accountId) {
        super(accountId);
    }

    public SystemAccount() {
    }
}
