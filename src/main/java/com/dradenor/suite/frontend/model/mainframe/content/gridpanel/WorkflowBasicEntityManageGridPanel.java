/*
 * A grid panel for workflow entities that can send users lacking the view-workflow-data permission
 * to a restricted form, chosen by entity name, instead of the default one. New entities are
 * created through a wizard form whose name is injected by a setter and read back through an
 * overridable getter.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.OpenProcessor;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;

import java.util.Map;

import org.springframework.beans.factory.annotation.Required;

public class WorkflowBasicEntityManageGridPanel<BE extends IBasicEntity & IWorkflowObject>
        extends NewBasicEntityGridPanel<BE> {

    /**
     * Maps an entity name to the form shown to unauthorized users; while it is null, the
     * permission check is skipped and every open goes to the superclass.
     */
    private Map<String, String> restrictedFormPanelNames;

    public void setRestrictedFormPanelNames(Map<String, String> restrictedFormPanelNames) {
        this.restrictedFormPanelNames = restrictedFormPanelNames;
    }

    @Override
    protected IMFormPanel openFormPanel(IdEntity object, boolean copy) {

        // Copies are never restricted; the permission is checked for the entity's id paired with
        // the class taken from the static metadata entry for its entity name.
        if (!copy && restrictedFormPanelNames != null &&
                !getPermissionService().isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWWORKFLOWDATA,
                        new IdClassPair(object.getId(), MetadataUtil.getStaticEntityByName(object.getEntityName())
                                .getEntityClass()))) {

            String formName = restrictedFormPanelNames.get(object.getEntityName());

            // An entity name with no mapped form falls through to the default form, even for an
            // unauthorized user.
            if (formName != null) {

                OpenProcessor openProcessor = processorFactory.createOpenProcessor(getMainFrame());
                return openProcessor.process(object.toIdClassPair(), formName);
            }
        }

        return super.openFormPanel(object, copy);
    }

    @Override
    public void processNew(IDomainObject entity) {
        // The cast to BE is unchecked; the wizard name comes from the getter, so a subclass can
        // override it to pick another form.
        super.processNew((BE) entity, getCreateWizzardPanelName(), true);
    }

    protected String getCreateWizzardPanelName() {
        return createWizzardFormPanelName;
    }

    /**
     * Its setter is marked required, so Spring configuration is expected to supply it.
     */
    private String createWizzardFormPanelName;

    /**
     * @param createWizzardFormPanelName the createWizzardFormPanelName to set
     */
    @Required
    public void setCreateWizzardFormPanelName(String createWizzardFormPanelName) {
        this.createWizzardFormPanelName = createWizzardFormPanelName;
    }
}
