package com.dradenor.suite.modules.account.domain.account;

import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.account.domain.InternalAccount;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

@Audited
@Entity
@DiscriminatorValue("IAD")
@XGOEntity(name = "internalAccountDefault", keyAttributeString = "[login]")
public class DefaultInternalAccount extends InternalAccount {

    @TransientField
    public static final long DEFAULT_INTERNAL_ACCOUNT = -2L;

    @TransientField
    public static final String DEFAULT_INTERNAL_ACCOUNT_LOGIN = "DefaultInternalAccount";

    public DefaultInternalAccount() {
        // The id -2 differs from the external default's -1, so the two preset defaults start with
        // distinct ids even though they extend different parents.
        super(DEFAULT_INTERNAL_ACCOUNT);
        setLogin(DEFAULT_INTERNAL_ACCOUNT_LOGIN);
    }
}
