/*
 * Stores imported projects by handing each ProjectInfo to the shared ProjectImportService and
 * running project creation under the identity of the project's responsible participant.
 * createNewObject supplies ProjectInfo as the object type the standard persister fills.
 * processObjectToStore passes the current import context to the service before starting creation,
 * so the service works with the context of this import.
 */
package com.dradenor.suite.modules.dev.importdefinition.project.processors;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.dev.importdefinition.project.services.ProjectImportService;
import com.dradenor.suite.modules.dev.importdefinition.project.structure.ProjectInfo;
import com.dradenor.suite.modules.impexp.imp.command.process.StandartPersister;
import com.dradenor.suite.modules.impexp.imp.config.DomainEntityInfo;
import com.dradenor.suite.modules.impexp.imp.context.IImportContext;
import com.dradenor.suite.modules.meacontrolling.domain.MctProjectParticipantRole;
import com.dradenor.suite.modules.participant.IParticipantRole;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class ProjectImportPersister extends StandartPersister {
    private Logger logger = Log.getLogger(ProjectImportPersister.class);
    
    @Autowired
    private AuthenticationRunner authenticationRunner;
    @Autowired
    @Qualifier("projectImportService")
    private ProjectImportService projectImportService;
    
  

    @SuppressWarnings("rawtypes")
    @Override
    protected Object createNewObject(DomainEntityInfo domainEntityInfo) {
        return new ProjectInfo();
    }
  
    
    @Override
    protected void processObjectToStore(IImportContext impCtx, Object objToStore) {
      
        ProjectInfo projectInfo = (ProjectInfo) objToStore;
        // The context is set on the shared service for every object and must be set before
        // processByResponsible runs.
        projectImportService.setImportContext(impCtx);
        processByResponsible(projectInfo);
    }

    /**
     * The parameter is final so the anonymous command can capture it. The command body runs inside
     * runAs, with the responsible participant's key passed as the user to run as.
     */
    private void processByResponsible(final ProjectInfo projectInfo) {
        String responsible = getResponsible(projectInfo);
        authenticationRunner.runAs(new ICommand() {
            
            @Override
            public void execute() {
                projectImportService.initiateProject(projectInfo);
            }
        }, responsible);
    }
    
    /**
     * Returns the key of the first participant entry whose role equals RESPONSIBLE, in the
     * participant map's iteration order, or null when no participant holds that role.
     */
    private String getResponsible(ProjectInfo projectInfo) {
        for (Map.Entry<String, IParticipantRole> participants : projectInfo.getParticipantRoleMap().entries()) {
            if (participants.getValue().equals(MctProjectParticipantRole.RESPONSIBLE)) {
                return participants.getKey();
            }
        }
        return null;
    }
}
