/*
 * Creates a finished project from imported project info, links the existing measures named in it
 * to the new project, and stores project dates and scopes aggregated from those measures.
 * initiateProject fixes the order of steps. First the project and its calculation are saved, then
 * the measures are linked and aggregated, and finally attachments go through the inherited base
 * class handling. The stateful participant service is reinitialized for each project, and the
 * persister sets the import context on this shared instance before each call.
 */
package com.dradenor.suite.modules.dev.importdefinition.project.services;

import com.dradenor.suite.kernel.domain.utils.UniqueCodeUtil;
import com.dradenor.suite.modules.dev.importdefinition.project.structure.ProjectInfo;
import com.dradenor.suite.modules.dev.importdefinition.utils.DEVImportUtil;
import com.dradenor.suite.modules.impexp.imp.services.impl.BaseProcessToStoreService;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctProject;
import com.dradenor.suite.modules.meacontrolling.domain.MctProjectCalculation;
import com.dradenor.suite.modules.meacontrolling.domain.MctProjectStatus;
import com.dradenor.suite.modules.meacontrolling.services.MctProjectService;
import com.dradenor.suite.modules.meacontrolling.services.impl.DataAggregatorImpl;
import com.dradenor.suite.modules.meacontrolling.services.impl.MctMeasureService;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;

import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Required;

/**
 * Creates finished projects from imported project info
 * 
 */
public class ProjectImportService extends BaseProcessToStoreService {

    @Autowired
    @Qualifier("mctProjectService")
    protected MctProjectService projectService;
    @Autowired
    private DEVImportUtil devImportUtil;
    @Autowired
    private MctMeasureService measureService;
    private IParticipantStoreStatefulService participantService;
    
    public void initiateProject(ProjectInfo projectInfo) {
        MctProject project = createProject(projectInfo);
        processActions(project,projectInfo);
        processAttachments(project, projectInfo.getAttachments());
    }

    private void processActions(MctProject mctProject, ProjectInfo projectInfo) {
        // The imported actions are used as measure codes. Each measure found gets this project set
        // and is saved on its own, and the same set is then passed to the aggregation.
        Set<MctMeasure> measures = devImportUtil.getMasuresByCodes(projectInfo.getActions());
        for (MctMeasure measure : measures) {
            measure.setProject(mctProject);
            measureService.saveOrUpdate(measure);
        }
        processScopes(mctProject, measures);
    }

    
    private void processScopes(MctProject mctProject, Set<MctMeasure> measures) {
        // A new aggregator is created on every call. The calculation it returns holds dates and
        // scopes derived from the linked measures and is saved through the project service.
        DataAggregatorImpl aggregator = new DataAggregatorImpl();
         MctProjectCalculation projectCalculation = aggregator.aggregateProjectDatesAndScopes(mctProject, measures);  
       projectService.saveOrUpdate(projectCalculation);
    }

   

    private void prefillParticipants(final MctProject project, ProjectInfo projectInfo) {
        // The stateful service is reinitialized with this project and with the participants found
        // for the imported role map, and then writes its participants to the database.
        participantService.reInitializeWithPredefinedParticipants(project,devImportUtil.findParticipantDTOs(projectInfo.getParticipantRoleMap()));
        participantService.performParticipantsUpdateInDB(true);         
    }

    private MctProject createProject(ProjectInfo projectInfo) {
        MctProject project = new MctProject();
        
        // An imported code is kept as given, while a null or empty code is replaced by a generated
        // unique code.
        if (StringUtils.isNotEmpty(projectInfo.getCode())) {
            project.setCode(projectInfo.getCode());
        }else {
            project.setCode(UniqueCodeUtil.getInstance().generateCode(project));
        }
        project.setName(projectInfo.getTitle());
        // Only the exact string 1 marks the project confidential, so null, 0 or true all give a
        // non-confidential project.
        project.setConfidential("1".equals(projectInfo.getConfidential()));
        project.setScope(projectInfo.getScope());
        // Imported projects are always created with status FINISHED, whatever the source data
        // holds.
        project.setStatus(MctProjectStatus.FINISHED);
        prefillParticipants(project,projectInfo);
        // the new project's calculation is not saved with it (the DAO's save does not cascade to it)
        projectService.saveOrUpdate(project.getCalculation());
        projectService.saveOrUpdate(project);
        return project;
    }
    
    /**
     * Spring's Required annotation marks this setter as one the container must configure, since
     * createProject relies on the participant service.
     */
    @Required
    public void setParticipantService(IParticipantStoreStatefulService participantService) {
        this.participantService = participantService;
    }

}
