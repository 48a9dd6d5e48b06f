/*
 * Creates a project from follow-up data; only the follow-up name is transferred, and the scope
 * hook leaves the project's scope untouched.
 */
package com.dradenor.suite.modules.meacontrolling.services.businessfunctions;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.followup.GenericBusinessFunction;
import com.dradenor.suite.modules.followup.domain.IFollowupDTO;
import com.dradenor.suite.modules.meacontrolling.domain.MctProject;

public class NewProjectBusinessFunction extends GenericBusinessFunction<MctProject> {

    /**
     * Translates the same label key given to the constructor, anew on each call.
     */
    public String getFunctionName() {
        return new TranslatableLabel("bisnessFunction.newProject").getTranslation();
    }

    public NewProjectBusinessFunction() {
        super(MctProject.class, "bisnessFunction.newProject");
    }

    @Override
    protected void transferMandatoryObjectData(IFollowupDTO transferObject, MctProject targetObject) {
        targetObject.setName(transferObject.getFollowupName());
    }

    @Override
    protected void transferScopeObjectData(IFollowupDTO transferObject, MctProject targetObject) {
    }

}
