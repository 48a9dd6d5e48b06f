/*
 * Mutable bag of prefill values that serves both as the generator's data provider and as a
 * full-scope container. getSuppliers and getScopeSuppliers return the same collection, so
 * suppliers added through either view are seen by both. The type is not stored but read from the
 * template, and the scope configurator is that same type. The three scope collections start as
 * empty HashSets, so elements that are equal collapse into one.
 */
package com.dradenor.suite.modules.cla.services.creation.impl;

import com.dradenor.suite.modules.cla.domain.ClaTemplate;
import com.dradenor.suite.modules.cla.domain.ClaType;
import com.dradenor.suite.modules.cla.frontend.model.scope.IFullScopeSupports;
import com.dradenor.suite.modules.cla.frontend.model.scope.IScopeConfigurator;
import com.dradenor.suite.modules.cla.services.creation.ClaClassificationPrefillDataProvider;
import com.dradenor.suite.modules.cla.services.creation.ClaParticipantInitializeStrategy;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Supplier;

import java.util.Collection;
import java.util.HashSet;

public class ClaClassificationPrefillDataProviderImpl implements
        ClaClassificationPrefillDataProvider,
        IFullScopeSupports {

    /**
     * Left null by the constructors without a code, which the generator then skips because it is
     * blank.
     */
    String code;
    String name;
    ClaTemplate template;
    Collection<Supplier> suppliers = new HashSet<Supplier>();
    Collection<Organization> organizations = new HashSet<Organization>();
    Collection<MaterialGroup> categories = new HashSet<MaterialGroup>();
    ClaParticipantInitializeStrategy participantInitializeStrategy;

    /**
     * Without a code, the generated classification keeps the code it got when the task was
     * initialised.
     */
    public ClaClassificationPrefillDataProviderImpl(String name,
                                                    ClaTemplate template,
                                                    ClaParticipantInitializeStrategy participantInitializeStrategy) {
        this.name = name;
        this.template = template;
        this.participantInitializeStrategy = participantInitializeStrategy;
    }

    public ClaClassificationPrefillDataProviderImpl(String code, String name,
                                                    ClaTemplate template,
                                                    ClaParticipantInitializeStrategy participantInitializeStrategy) {
        this.code = code;
        this.name = name;
        this.template = template;
        this.participantInitializeStrategy = participantInitializeStrategy;
    }

    /**
     * Leaves the template null. getType and getScopeConfigurator then throw NullPointerException,
     * and generate rejects the provider at its template check.
     */
    public ClaClassificationPrefillDataProviderImpl() {
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ClaTemplate getTemplate() {
        return template;
    }

    @Override
    public ClaType getType() {
        // Derived on each call, so changing the template also changes the type and the scope
        // configurator.
        return template.getType();
    }

    @Override
    public Collection<Supplier> getSuppliers() {
        return suppliers;
    }

    @Override
    public Collection<Organization> getOrganizations() {
        return organizations;
    }

    @Override
    public Collection<MaterialGroup> getCategories() {
        return categories;
    }

    @Override
    public Collection<Supplier> getScopeSuppliers() {
        return suppliers;
    }

    @Override
    public IScopeConfigurator getScopeConfigurator() {
        // ClaType acts as the scope configurator here, so the template's type decides how scopes
        // are configured.
        return getType();
    }

    @Override
    public ClaParticipantInitializeStrategy getClaParticipantPrefillStrategy() {
        return participantInitializeStrategy;
    }
}
