/*
 * Entity for this module's account-level preferences, audited, reusing the inherited preference
 * mapping but storing its language and account links in this module's own join columns. The
 * constructors differ only in which languages they set after the parent's default construction.
 */
package com.dradenor.suite.modules.meacontrolling.domain;

import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.ModulePreferences;

import javax.persistence.AssociationOverride;
import javax.persistence.AssociationOverrides;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;

import org.hibernate.envers.Audited;

@Audited
@Entity(name = "MCT_PREF")
@RelatedEntity(name = "mctModulePreferences", XGOClass = Account.class)
@AssociationOverrides({ @AssociationOverride(name = "language", joinColumns = @JoinColumn(name = "FK_MCT_DEF_LANG_ID")),
        @AssociationOverride(name = "account", joinColumns = @JoinColumn(name = "FK_MCT_ACCOUNT_ID")) })
public class MctModulePreferences extends com.dradenor.suite.modules.account.domain.ModulePreferences {

    public MctModulePreferences() {
        super();
    }

    public MctModulePreferences(final Long id) {
        super(id);
    }

    public MctModulePreferences(final Language temproraryLanguage, final Language language) {
        super();
        setTemporaryLanguage(temproraryLanguage);
        setLanguage(language);
    }

    public MctModulePreferences(final Language language) {
        super();
        setLanguage(language);
    }

    @Override
    public ModulePreferences copy() {
        // The cast assumes the parent's copy creates an instance of the runtime class; otherwise
        // it throws ClassCastException.
        MctModulePreferences mctModulePreferences = (MctModulePreferences) super.copy();
        return mctModulePreferences;
    }
}
