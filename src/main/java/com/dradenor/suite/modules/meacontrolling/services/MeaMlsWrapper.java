/*
 * Builds one display row from either a measure or a milestone, copying its id, name, responsible
 * person, translated status, planned dates and time status into plain fields. The constructor does
 * all the lookup work, and the setters only overwrite those values afterwards. Each wrapper also
 * keeps the source object and a set of child wrappers, so callers can build a tree that mixes
 * measures and milestones.
 */
package com.dradenor.suite.modules.meacontrolling.services;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.kernel.util.EnumTranslationUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasureParticipantRole;
import com.dradenor.suite.modules.meacontrolling.domain.MctMilestone;
import com.dradenor.suite.modules.meacontrolling.domain.MctTimeStatus;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantStoreStatelessServiceImpl;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToDTOTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MeaMlsWrapper {

    /**
     * This starts as true and is reset by the constructor: it is true for a measure and false for
     * a milestone.
     */
    private boolean isMeasure = true;

    private Long id;
    private String name;
    private String responsible;
    private String status;
    private Date plannedStartDate;
    private Date plannedEndDate;
    private Object wrappedObject;
    private MctTimeStatus timeStatus;

    /**
     * MeaMlsWrapper does not override equals or hashCode, so this set tells children apart by
     * identity, and adding the same wrapper twice keeps one entry.
     */
    Set<MeaMlsWrapper> children = new HashSet<MeaMlsWrapper>();

    /**
     * Both helpers are created anew for each wrapper and are used only by the constructor to
     * resolve and format the responsible person.
     */
    private DomainObjectConversionUtil conversionUtil = new DomainObjectConversionUtil();
    ParticipantStoreStatelessServiceImpl participantStoreStatelessService = new ParticipantStoreStatelessServiceImpl();

    /**
     * Exactly one argument should be non-null, but the asserts run only when assertions are
     * enabled. The milestone block runs second, so if both were passed, its values would replace
     * the measure's for the shared fields.
     */
    public MeaMlsWrapper(MctMeasure measure, MctMilestone milestone) {
        assert (measure != null || milestone != null);
        assert (measure != null || milestone != null);
        assert (measure == null || milestone == null);

        if (measure != null) {
            isMeasure = true;
            id = measure.getId();
            name = measure.getName();

            // Only participants that hold the RESPONSIBLE role on the measure are returned, each
            // mapped to a ParticipantDTO.
            List<ParticipantDTO> participantDTOList = participantStoreStatelessService.findAll(measure, new ParticipantToDTOTransformer(),
                    ParticipantsWalkerBuilder.isUserHasRoleFilter(MctMeasureParticipantRole.RESPONSIBLE)
            );
            // Only the first responsible participant is shown. If none is found, responsible stays
            // null.
            if (participantDTOList.size() > 0) {
                ParticipantDTO responsibleDTO = participantDTOList.get(0);
                // When the responsible entity is an Account linked to a person, the person is
                // shown instead of the account. Any other entity, including an Account without a
                // person, is converted as it is.
                if (responsibleDTO.getEntity() instanceof Account && ((Account) responsibleDTO.getEntity()).getPerson() != null) {
                    responsible = conversionUtil.convertDomainObjectToString(((Account) responsibleDTO.getEntity()).getPerson());
                } else {
                    responsible = conversionUtil.convertDomainObjectToString(responsibleDTO.getEntity());
                }
            }
            plannedStartDate = measure.getPlannedStartDate();
            plannedEndDate = measure.getPlannedEndDate();
            wrappedObject = measure;
            // The status enum is turned into a translation key and then into localized text, so
            // status holds display text rather than the enum value.
            status = new TranslatableLabel(EnumTranslationUtil
                    .generateTranslationKey(measure.getStatus())).getTranslation();
            timeStatus = measure.getTimeStatus();
        }
        // The milestone branch never sets responsible, so milestone rows always have a null
        // responsible.
        if (milestone != null) {
            isMeasure = false;
            id = milestone.getId();
            name = milestone.getName().getTranslation();
            plannedStartDate = milestone.getCalculation().getPlannedStartDate();
            plannedEndDate = milestone.getCalculation().getPlannedEndDate();
            wrappedObject = milestone;

            // Without a calculated status, status stays null rather than holding an empty
            // translation.
            if (milestone.getCalculation().getStatus() != null) {
                status = new TranslatableLabel(EnumTranslationUtil.
                        generateTranslationKey(milestone.getCalculation().getStatus())).getTranslation();
            }
            timeStatus = milestone.getTimeStatus();
        }
    }


    public boolean isMeasure() {
        return isMeasure;
    }

    public void setMeasure(boolean measure) {
        isMeasure = measure;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResponsible() {
        return responsible;
    }

    public void setResponsible(String responsible) {
        this.responsible = responsible;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Date getPlannedStartDate() {
        return DateUtil.safeCopy(plannedStartDate);
    }

    public void setPlannedStartDate(Date plannedStartDate) {
        this.plannedStartDate = DateUtil.safeCopy(plannedStartDate);
    }

    public Date getPlannedEndDate() {
        return DateUtil.safeCopy(plannedEndDate);
    }

    public void setPlannedEndDate(Date plannedEndDate) {
        this.plannedEndDate = DateUtil.safeCopy(plannedEndDate);
    }

    public Object getWrappedObject() {
        return wrappedObject;
    }

    public void setWrappedObject(Object wrappedObject) {
        this.wrappedObject = wrappedObject;
    }

    public MctTimeStatus getTimeStatus() {
        return timeStatus;
    }

    public void setTimeStatus(MctTimeStatus timeStatus) {
        this.timeStatus = timeStatus;
    }

    /**
     * The live set is returned, so a caller that adds to it changes this wrapper's children
     * directly.
     */
    public Set<MeaMlsWrapper> getChildren() {
        return children;
    }

    public void setChildren(Set<MeaMlsWrapper> children) {
        this.children = children;
    }
}
