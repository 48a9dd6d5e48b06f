/*
 * Turns a participants configuration into per-scope role lists for a participant selection box and
 * its grid. A static build method takes either a single or a bulk store service, keeps it, pulls
 * the configuration from it and runs initUI once. initUI pairs each role definition with a UI
 * definition and sorts both into internal and external lists. The other methods then read those
 * lists or the kept configuration, so instances must come from build.
 */
package com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.util.ParticipantsUtil;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantRoleDefinition;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantsConfiguration;
import com.dradenor.suite.modules.participant.decomposed.service.IBulkParticipantStoreStatefulService;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.util.CollectionUtils;

/**
 * <strong>This class is UNMODIFIABLE!!!</strong> - means that all role lists are UNMODIFIABLE lists after initialization.
 *
 */
public class NewParticipantsBoxConfigurator {

    /**
     * Through build exactly one of these two services is set and the other stays null.
     */
    private IParticipantStoreStatefulService participantStoreService;
    private IBulkParticipantStoreStatefulService bulkParticipantStoreService;

    /**
     * Set by initUI; the configuration-backed queries below read it and fail with a
     * NullPointerException if initUI has not run.
     */
    private ParticipantsConfiguration configuration;

    /**
     * The UI list and the definition list of a scope are filled in the same step, so index i of
     * both describes the same role; after initUI all four are replaced by unmodifiable views.
     */
    private List<ParticipantRoleDefinitionUI> internalRolesUI = new ArrayList<>();
    private List<ParticipantRoleDefinitionUI> externalRolesUI = new ArrayList<>();

    private List<ParticipantRoleDefinition> internalRoles = new ArrayList<>();
    private List<ParticipantRoleDefinition> externalRoles = new ArrayList<>();

    /**
     * Read only by getResponsibleRoleDefinition and isResponsibleApplicable; while false the
     * external scope is treated as having no responsible role of its own.
     */
    private boolean externalResponsibleApplicable = false;


    /**
     * determine, which roles are active in internal and external scope.
     */
    private void initUI(ParticipantsConfiguration configuration, NewParticipantsBoxConfigurationUI roleConfigurationUI) {
        // Must run only once per instance: the lists are wrapped as unmodifiable at the end, so a
        // second run would throw UnsupportedOperationException at the first add.
        this.configuration = configuration;

        List<ParticipantRoleDefinition> defs = configuration.getDefinitions();
        // A null or empty definition list leaves all four lists empty.
        if (!CollectionUtils.isEmpty(defs)) {
            for (ParticipantRoleDefinition def : defs) {
                // roles without UI configuration get a default one
                ParticipantRoleDefinitionUI uiDef = null;
                if (roleConfigurationUI != null) {
                    uiDef = roleConfigurationUI.findByRole((IParticipantRole) def.getRole());
                }
                // The default UI definition carries only the role, so its grid label is null and
                // getGridVisibleColumnNames falls back to the role's toString.
                if (uiDef == null) {
                    uiDef = new ParticipantRoleDefinitionUI();
                    uiDef.setRole(def.getRole());
                }

                ParticipantRoleDefinition.Scope scope = def.getScope();

                // A BOTH role goes into both scopes and shares one UI definition object; e.g.
                // definitions A INTERNAL, B BOTH, C EXTERNAL give internal [A, B] and external [B,
                // C].
                if (scope == ParticipantRoleDefinition.Scope.BOTH || scope == ParticipantRoleDefinition.Scope.INTERNAL) {
                    internalRolesUI.add(uiDef);
                    internalRoles.add(def);
                }

                if (scope == ParticipantRoleDefinition.Scope.BOTH || scope == ParticipantRoleDefinition.Scope.EXTERNAL) {
                    externalRolesUI.add(uiDef);
                    externalRoles.add(def);
                }
            }
        }

        internalRolesUI = Collections.unmodifiableList(internalRolesUI);
        externalRolesUI = Collections.unmodifiableList(externalRolesUI);

        internalRoles = Collections.unmodifiableList(internalRoles);
        externalRoles = Collections.unmodifiableList(externalRoles);
    }

    public static NewParticipantsBoxConfigurator build(NewParticipantsBoxConfigurationUI roleConfigurationUI, IParticipantStoreStatefulService participantStoreService) {
        // Rejects an uninitialized service with IllegalArgumentException before anything is built;
        // the role definitions come from the service's work copy.
        Preconditions.checkArgument(participantStoreService.isInitialized(), "service must be configured before concrete usage in the UI layer");

        NewParticipantsBoxConfigurator configurator = new NewParticipantsBoxConfigurator();
        configurator.participantStoreService = participantStoreService;

        configurator.initUI(participantStoreService.getSupportedRoleDefinitionWorkCopy(), roleConfigurationUI);

        return configurator;
    }

    public static NewParticipantsBoxConfigurator build(NewParticipantsBoxConfigurationUI roleConfigurationUI,
                                                       IBulkParticipantStoreStatefulService bulkParticipantStoreService) {

        // Unlike the single-service variant, no initialization check is made here; the
        // configuration is read straight from the bulk service.
        NewParticipantsBoxConfigurator configurator = new NewParticipantsBoxConfigurator();
        configurator.bulkParticipantStoreService = bulkParticipantStoreService;

        configurator.initUI(bulkParticipantStoreService.getBulkConfiguration(), roleConfigurationUI);

        return configurator;
    }


    /**
     * Falls back to the internal roles when no external responsible is applicable.
     *
     * @param internal
     *
     * @return
     */
    public ParticipantRoleDefinition getResponsibleRoleDefinition(boolean internal) {
        // Example: a request with internal false while the flag is false switches to the internal
        // list, so the internal responsible role is returned.
        if (!internal && !externalResponsibleApplicable) {
            internal = true;
        }
        List<ParticipantRoleDefinition> list = internal ? internalRoles : externalRoles;
        for (ParticipantRoleDefinition def : list) {
            if (def.isResponsible()) {
                return def;
            }
        }

        // Reached when the chosen scope list has no definition marked responsible, including when
        // that list is empty.
        throw new RuntimeException("Wrong configuration: responsible role is not defined");
    }


    /**
     * Yields "personKeyString" followed by one entry per role in the scope, in list order, so it
     * lines up index for index with getGridVisibleColumnNames.
     */
    public String[] getGridVisibleColumnProperties(boolean internal) {
        List<String> names = new ArrayList<>();
        names.add("personKeyString");

        List<ParticipantRoleDefinitionUI> what = internal ? internalRolesUI : externalRolesUI;

        for (ParticipantRoleDefinitionUI def : what) {
            String fqn = ParticipantsUtil.convertParticipantRolesToStringPresentation((IParticipantRole) def.getRole());

            // Dots become slashes, so a presentation such as "a.b" yields the property "a/b".
            fqn = fqn.replace('.', '/');
            names.add(fqn);
        }
        return names.toArray(new String[names.size()]);
    }

    public String[] getGridVisibleColumnNames(boolean internal) {
        List<String> names = new ArrayList<>();
        names.add("personKeyString");

        List<ParticipantRoleDefinitionUI> what = internal ? internalRolesUI : externalRolesUI;
        for (ParticipantRoleDefinitionUI def : what) {

            String label = def.getKeyGridLabel();
            // A null key falls back to the role's toString, which for an enum without an override
            // is its constant name.
            if (label == null) {
                label = def.getRole().toString();
            }
            names.add(label);
        }
        return names.toArray(new String[names.size()]);
    }


    /**
     * A BOTH role is always found in the internal list first; the external list is searched only
     * when the internal one has no match.
     */
    public ParticipantRoleDefinitionUI findRoleDefinitionUI(IParticipantRole role) {
        ParticipantRoleDefinitionUI roleDefinitionUI = findRoleDefinitionUI(role, true);
        if (roleDefinitionUI != null) {
            return roleDefinitionUI;
        }
        return findRoleDefinitionUI(role, false);
    }


    public ParticipantRoleDefinitionUI findRoleDefinitionUI(IParticipantRole role, boolean internal) {

        List<ParticipantRoleDefinitionUI> what = internal ? internalRolesUI : externalRolesUI;
        for (ParticipantRoleDefinitionUI def : what) {
            // Null is returned when no role in the scope matches; equals is called on the stored
            // role, so a null argument simply finds nothing.
            if (def.getRole().equals(role)) {
                return def;
            }
        }
        return null;
    }

    /**
     * Returns the unmodifiable view itself, so callers cannot change it.
     */
    public List<ParticipantRoleDefinitionUI> getAvailableRoleDefinitionsUI(boolean internal) {
        return internal ? internalRolesUI : externalRolesUI;
    }


    public List<ParticipantRoleDefinition> getAvailableRoleDefinitions(boolean internal) {
        return internal ? internalRoles : externalRoles;
    }


    public IParticipantStoreStatefulService getParticipantStoreService() {
        return participantStoreService;
    }


    public IBulkParticipantStoreStatefulService getBulkParticipantStoreService() {
        return bulkParticipantStoreService;
    }


    /**
     * The internal scope always reports a responsible role as applicable; the external one only
     * when the flag is set.
     */
    public boolean isResponsibleApplicable(boolean internal) {
        if (internal) {
            return true;
        }
        return externalResponsibleApplicable;
    }

    /**
     * Group participant selection is allowed only if the configuration supports it and defines roles to bind
     * participant group selection in the given scope.
     *
     * @return
     */
    public boolean isGroupParticipantsSupported(boolean internal) {
        if (configuration.isGroupParticipantsSupported() && isConfigHasGroupRoles(internal)) {
            return true;
        }

        return false;
    }

    /**
     * True when any definition targeting groups is in the given scope.
     */
    public boolean isConfigHasGroupRoles(boolean internal) {
        // Scans the full configuration list rather than the filtered scope lists; a definition
        // counts when its target is GROUP or BOTH and its scope is the requested side or BOTH.
        for (ParticipantRoleDefinition def : configuration.getDefinitions()) {
            if (ParticipantRoleDefinition.Target.GROUP == def.getTarget() || ParticipantRoleDefinition.Target.BOTH == def.getTarget()) {
                if (internal) {
                    if (ParticipantRoleDefinition.Scope.INTERNAL == def.getScope() || ParticipantRoleDefinition.Scope.BOTH == def.getScope()) {
                        return true;
                    }
                } else {
                    if (ParticipantRoleDefinition.Scope.EXTERNAL == def.getScope() || ParticipantRoleDefinition.Scope.BOTH == def.getScope()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isExternalParticipantsSupported() {
        return configuration.isExternalParticipantsSupported();
    }

    public Class getProtectedObjectClass() {
        return configuration.getProtectedObjectClass();
    }

    /**
     * Returns the configuration's own list, not one of the filtered unmodifiable views.
     */
    public List<ParticipantRoleDefinition> getDefinitions() {
        return configuration.getDefinitions();
    }

    public IMetaDataSource.RestrictionsCriteriaCallback getInternalUserSingleSelectRestriction() {
        return configuration.getInternalUserSingleSelectRestriction();
    }

    public IMetaDataSource.RestrictionsCriteriaCallback getExternalUserSingleSelectRestriction() {
        return configuration.getExternalUserSingleSelectRestriction();
    }


    public Class<? extends IParticipantRole> getParticipantRoleClass() {
        List<ParticipantRoleDefinition> defs = configuration.getDefinitions();
        // An empty definition list fails with IllegalArgumentException; otherwise the class of the
        // first definition's role is returned for the whole configuration.
        Preconditions.checkArgument(defs.size() > 0);
        Class aClass = defs.get(0).getRole().getClass();
        return aClass;
    }
}
