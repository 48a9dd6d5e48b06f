/*
 * Declares the persistence and lookup operations for projects, milestones, their calculations and
 * measures. It also declares checks on whether a project is used in reports or follow-up and who
 * manages it. Only the contract is defined here.
 */
package com.dradenor.suite.modules.meacontrolling.services;

import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.meacontrolling.domain.IMctCalculated;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctMilestone;
import com.dradenor.suite.modules.meacontrolling.domain.MctMilestoneCalculation;
import com.dradenor.suite.modules.meacontrolling.domain.MctProject;
import com.dradenor.suite.modules.meacontrolling.domain.MctProjectCalculation;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;

import java.util.Set;

public interface MctProjectService {

    /**
     * Interface constants are implicitly public, static and final.
     */
    String MCT_PROJECT = "mctProject";

    String MCT_MILESTONE = "mctMilestone";

    /**
     * The four saveOrUpdate overloads are chosen at compile time by the static type of the
     * argument.
     */
    void saveOrUpdate(MctProject project);

    void saveOrUpdate(MctMilestone milestone);

    void saveOrUpdate(MctProjectCalculation projectCalculation);

    void saveOrUpdate(MctMilestoneCalculation milestoneCalculation);

    void delete(MctMilestone milestone);

    /**
     * getMeasures is also overloaded, so the declared argument type decides which one runs, not
     * the runtime class.
     */
    Set<MctMeasure> getMeasures(IMctCalculated abstrCalculated);

    Set<MctMeasure> getMeasures(MctProject project);

    Set<MctMeasure> getWorkingMeasures(MctMilestone milestone);

    Set<MctMeasure> getWorkingNotPausedAndNotInCreationMeasures(MctMilestone milestone);

    MctMilestone getMilestone(MctMeasure measure);

    Set<MeaMlsWrapper> getSetOfMeaMlsWrappers(MctProject project);

    IdEntity getProjectIdEntityByMiletone(IdEntity idEntity);

    boolean isUsedInReports(MctProject project);

    boolean isUsedInFollowup(MctProject project);

    InternalAccount getProjectManager(MctProject project);

    /**
     * Finds the project manager from a participant service instead of from a project.
     */
    InternalAccount getProjectManager(IParticipantStoreStatefulService participantService);
}
