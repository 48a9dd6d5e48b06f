/*
 * Persisted, audited internal account variant stored under discriminator IAD and keyed by login,
 * whose constructor presets a fixed negative id and a constant login on each new instance.
 */
package com.dradenor.suite.modules.account.domain.account;

import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.account.domain.ExternalAccount;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

@Audited
@Entity
@DiscriminatorValue("EAD")
@XGOEntity(name = "externalAccountDefault", keyAttributeString = "[login]")
public class DefaultExternalAccount extends ExternalAccount {

    @TransientField
    public static final long DEFAULT_EXTERNAL_ACCOUNT = -1L;

    @TransientField
    public static final String DEFAULT_EXTERNAL_ACCOUNT_LOGIN = "DefaultExternalAccount";

    public DefaultExternalAccount() {
        // Handing the id to the parent first and then setting the login means every instance
        // starts as the same account, id -1 with the fixed login.
        super(DEFAULT_EXTERNAL_ACCOUNT);
        setLogin(DEFAULT_EXTERNAL_ACCOUNT_LOGIN);
    }
}
