/*
 * Builds the wizard title for a permission form, falling back to the inherited title when there is
 * no object.
 */
package com.dradenor.suite.modules.account.frontend.model.mainframe.content.formpanel.wizard;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.IFormPanelBasicEntityPersistenceHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.dto.IDomainObjectFormReference;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.DtoBaseWizardDomainObjectFormPanel;
import com.dradenor.suite.modules.account.domain.Permission;

public class WizardEditPermissionFormPanel extends DtoBaseWizardDomainObjectFormPanel<IDomainObjectFormReference, IFormPanelBasicEntityPersistenceHandler> {
    @Override
    public TranslatableLabel getTitle() {
        if (getObject() != null) {
            // Without a protected object type, the title is the id and the translated level, e.g.
            // "12, " followed by the level text. Otherwise it is the type and the translated level
            // joined by " - ". The object must be a Permission, or the casts throw
            // ClassCastException.
            if (((Permission) getObject()).getProtectedObjectType() == null)
            return new TranslatableLabel(getObject().getId() + ", " +
                    new TranslatableLabel(((Permission) getObject()).getLevel()).getTranslation(), false);
            return new TranslatableLabel(new StringBuilder(String.valueOf(((Permission) getObject()).getProtectedObjectType())).append(" - ")
                .append(new TranslatableLabel(((Permission) getObject()).getLevel()).getTranslation()).toString(), false);
        }
        return super.getTitle();
    }
}
