/*
 * Edits the internal profile settings object and, on save, also removes the responsibility type
 * areas queued for deletion. Callers add IdClassPair entries to the set from getTypesForDeletion.
 * onSave saves the form through the base class and then removes the queued type areas as the
 * system user. onAfterSave then empties the queue so the next save starts fresh.
 */
package com.dradenor.suite.modules.persons.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewDomainObjectFormPanel;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.modules.resparea.domain.InternalProfileSettings;
import com.dradenor.suite.modules.resparea.service.IInternalProfileSettingsServiceUtil;
import com.dradenor.suite.modules.resparea.service.IResponsibilityTypeService;

import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class InternalProfileSettingsFormPanel extends NewDomainObjectFormPanel<InternalProfileSettings> {

    /**
     * Pending deletions shared between the form and onSave; as a HashSet, a pair added twice is
     * held only once.
     */
    final Set<IdClassPair> typesForDeletion = new HashSet<IdClassPair>();

    @Autowired
    private AuthenticationRunner authenticationRunner;

    @Autowired
    private IInternalProfileSettingsServiceUtil internalProfileSettingsServiceUtil;

    @Autowired
    IResponsibilityTypeService responsibilityTypeService;

    @Override
    public void onInit(InternalProfileSettings internalProfileSettings) {
        // Ignores the argument and loads the settings from the service instead.
        setObject(internalProfileSettingsServiceUtil.getInternalProfileSettings());
    }

    @Override
    @Transactional
    public void onSave() {
        super.onSave();

        if (!typesForDeletion.isEmpty()) {
            // Runs with system rights, so the removal does not depend on the current user, and
            // runs only when something is queued.
            authenticationRunner.runAsSystem(new ICommand() {
                @Override
                public void execute() {
                    responsibilityTypeService.removeTypeAreas(typesForDeletion);
                }
            });
        }
    }

    @Override
    public void onAfterSave() {
        super.onAfterSave();
        typesForDeletion.clear();
    }

    @Override
    public TranslatableLabel getTitle() {
        return new TranslatableLabel("formPanel.subtab.responsible.area.type");
    }

    @Override
    protected boolean isCopyButtonVisible() {
        return false;
    }

    public Set<IdClassPair> getTypesForDeletion() {
        return typesForDeletion;
    }
}
