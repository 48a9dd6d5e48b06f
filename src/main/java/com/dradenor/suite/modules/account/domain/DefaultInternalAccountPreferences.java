/*
 * Audited entity for the default preferences of internal accounts, stored with discriminator DIP
 * and always constructed with the fixed id -1.
 */
package com.dradenor.suite.modules.account.domain;

import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

@Audited
@Entity
@DiscriminatorValue("DIP")
@RelatedEntity(name = "defaultInternalAccountPreferences",
               XGOClass = Account.class)
public class DefaultInternalAccountPreferences extends AccountPreferences {
    
    public DefaultInternalAccountPreferences() {
        super(DEFAULT_INTERNAL_ACCOUNT_PREFERENCES_ID);
    }

}
