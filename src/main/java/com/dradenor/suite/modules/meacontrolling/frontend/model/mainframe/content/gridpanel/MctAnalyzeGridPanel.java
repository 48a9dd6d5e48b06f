/*
 * Opens measure grid rows after first resolving each clicked entity to the business object that
 * owns it. A milestone is resolved to its project and an activity to its measure, through the two
 * injected services. The view-workflow-data permission is then checked against the resolved
 * entity's class. Without that permission, the form panel name map is swapped for the
 * limited-permission map only for the superclass open call, and restored afterwards.
 * getDomainObjectClasses returns the four entity classes this panel works with.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.mainframe.content.gridpanel;

import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.NewBasicEntityGridPanel;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.meacontrolling.domain.MctActivity;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctMilestone;
import com.dradenor.suite.modules.meacontrolling.domain.MctProject;
import com.dradenor.suite.modules.meacontrolling.services.MctProjectService;
import com.dradenor.suite.modules.meacontrolling.services.impl.MctMeasureService;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;

public class MctAnalyzeGridPanel extends NewBasicEntityGridPanel<MctMeasure>{

    protected String createFormPanel = null;
    /**
     * Replaces the normal form panel names when the user lacks workflow data permission. It starts
     * empty, so with assertions enabled openFormPanel fails in that case unless the setter
     * supplied a map.
     */
    private Map<String, String> formPanelNamesForLimitedPermissions = new HashMap<String, String>();
    @Resource(name = "mctMeasureService")
    private MctMeasureService measureService;
    @Autowired
    protected   MctProjectService projectService;
    @Override
    protected IMFormPanel openFormPanel(IdEntity object, boolean copy) {
        IdEntity businessObject =  findBusinessIdEntity(object);
        // Checks the class of the resolved entity, not the clicked row, so a clicked milestone is
        // judged by the permissions for its project.
        if (!permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWWORKFLOWDATA, getClassCheckPermissions(businessObject))) {
            assert !formPanelNamesForLimitedPermissions.isEmpty()
                    : "formPanelNamesForLimitedPermissions should be specified for WorkflowDomainObjectGridPanel before using it with incomplete permissions";
            // Keeps the current map so the finally block can put it back; without that, the
            // limited map would stay active for every later open, and also after an exception from
            // super.openFormPanel.
            final Map<String, String> originalFormPanelNames = getFormPanelNames();
            try {
                setFormPanelNames(formPanelNamesForLimitedPermissions);
                return super.openFormPanel(businessObject, copy);
            } finally {
                setFormPanelNames(originalFormPanelNames);
            }
        } else {
            return super.openFormPanel(businessObject, copy);
        }
    }

    /**
     * Dispatches on the entity name: "mctMilestone" becomes its project, "mctActivity" becomes its
     * measure, and any other name is returned unchanged. For example, a row named "mctActivity" is
     * opened as the measure that measureService returns for it.
     */
    protected IdEntity findBusinessIdEntity(IdEntity object) {
        assert object != null;
        assert object.getEntityName() != null;
        if ("mctMilestone".equals(object.getEntityName())) {
            IdEntity bo = projectService.getProjectIdEntityByMiletone(object);
            return bo;
        } else if ("mctActivity".equals(object.getEntityName())) {
            IdEntity bo = measureService.getMeasureIdEntityByActivity(object);
            return bo;
        }
        return object;
    }

    public void setFormPanelNamesForLimitedPermissions(Map<String, String> formPanelNamesForLimitedPermissions) {
        this.formPanelNamesForLimitedPermissions = formPanelNamesForLimitedPermissions;
    }

    /**
     * Maps the entity name to its domain class through the inherited getDomainObjectTypeClass; a
     * null name would already have tripped the assertion in findBusinessIdEntity.
     */
    public Class getClassCheckPermissions(IdEntity object) {
        return getDomainObjectTypeClass(object.getEntityName());
    }

    public Collection<Class> getDomainObjectClasses() {
        return Arrays.<Class>asList(MctActivity.class,  MctMeasure.class, MctMilestone.class, MctProject.class);
    }

}
