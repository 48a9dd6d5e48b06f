/*
 * Single-select control in the rating module for EVAScorecardRole objects. Only the no-argument
 * constructor is public; it uses the wicket id "control" and a fixed modal panel bean name.
 * Subclasses can reach the two protected constructors, one of which also passes a dojoType to the
 * base.
 */
package com.dradenor.suite.modules.rating.frontend.controls.select.single;

import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVAScorecardRole;

public class CEVAScorecardRoleSingleSelectImpl extends CEntitySingleSelectImpl<EVAScorecardRole, NewEntitySingleSelectionModalPanel<EVAScorecardRole>> {

    public CEVAScorecardRoleSingleSelectImpl() {
        this("control", "evaScorecardRoleSingleSelectFormModalPanel");
    }

    /**
     * Forwards an extra dojoType to the three-argument base constructor for subclasses that
     * provide one.
     */
    protected CEVAScorecardRoleSingleSelectImpl(String wicketId, String dojoType, String modalPanelBeanName) {
        super(wicketId, dojoType, modalPanelBeanName);
    }

    protected CEVAScorecardRoleSingleSelectImpl(String wicketId, String modalPanelBeanName) {
        super(wicketId, modalPanelBeanName);
    }

    @Override
    protected Class getTypeOfSelectableObject() {
        return EVAScorecardRole.class;
    }

    @Override
    public String getModuleName() {
        return "rating-module";
    }

}
