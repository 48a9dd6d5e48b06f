/*
 * Wizard panel that opens an existing domain object by id, always reports itself as unchanged and
 * ignores draft saves.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.view.model.mainframe.content.formpanel.FormPanelLifecycle;
import com.dradenor.suite.view.model.mainframe.content.formpanel.wizard.DraftSaveType;

import org.springframework.transaction.annotation.Transactional;

public class NewWizardDomainObjectFormPanel<DO extends IDomainObject> extends BaseWizardDomainObjectFormPanel<DO> {

    public NewWizardDomainObjectFormPanel(final TranslatableLabel title) {
        super(title);
    }

    public NewWizardDomainObjectFormPanel() {
    }

    @Override
    public boolean isChanged() {
        // Always false, whatever has been edited in the form.
        return false;
    }

    @Override
    @Transactional(readOnly = true)
    public void onOpen(Long id) {
        assert getNServiceRegister() != null;

        // Looks up the Loader registered for the panel's domain object class; the unchecked cast
        // assumes that service loads DO. The loaded object becomes the form object and the
        // lifecycle moves to EDIT_EXISTING.
        Loader<DO> loader = (Loader<DO>) getNServiceRegister().getService(getDomainObjectClass(), Loader.class);
        setObject(loader.load(id));

        setLifecycle(FormPanelLifecycle.EDIT_EXISTING);
    }

    @Override
    public void onDraftSave(final DraftSaveType saveType) {
        // empty
    }

}
