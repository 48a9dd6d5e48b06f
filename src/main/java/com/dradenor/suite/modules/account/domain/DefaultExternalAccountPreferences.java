/*
 * Audited entity for the default preferences of external accounts, stored with discriminator DEP
 * and always constructed with the fixed id -2.
 */
package com.dradenor.suite.modules.account.domain;

import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

@Audited
@Entity
@DiscriminatorValue("DEP")
@RelatedEntity(name = "defaultExternalAccountPreferences",
               XGOClass = Account.class)
public class DefaultExternalAccountPreferences extends AccountPreferences {

    public DefaultExternalAccountPreferences() {
        super(DEFAULT_EXTERNAL_ACCOUNT_PREFERENCES_ID);
    }

}
