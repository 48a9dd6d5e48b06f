package com.dradenor.suite.modules.followup.domain;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.modules.followup.IFollowUpBusinessFunction;

import org.springframework.beans.factory.BeanNameAware;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Base class for followup business functions; the bean name is used as the
 * unique function id.
 */
public abstract class AbstractBusinessFunction implements IFollowUpBusinessFunction, BeanNameAware {

    /**
     * Injected by Spring through field autowiring; the setter exists so tests or manual wiring can
     * supply a register without a container.
     */
    @Autowired
    private NServiceRegister nServiceRegister;
    private String formPanelName;
    private String id;
    /**
     * Holds a Class despite its name; returned by getDomainObjectClass.
     */
    private Class domainObjectName;
    private String openTargetObjectFormPanelBean;

    public NServiceRegister getNServiceRegister() {
        return nServiceRegister;
    }

    public void setNServiceRegister(NServiceRegister nServiceRegister) {
        this.nServiceRegister = nServiceRegister;
    }

    
    @Override
    public String getUniqueFunctionId() {
        return id;
    }

    /**
     * Spring calls this during bean creation, so the unique function id is the bean name and stays
     * null for instances created outside the container.
     */
    @Override
    public void setBeanName(String name) {
        // Renaming the bean changes the function id, which other code may have stored as a
        // reference to this function.
        this.id = name;
    }

    @Override
    public String getFormPanelName() {
        return this.formPanelName;
    }

    public void setFormPanelName(String formPanelName) {
        this.formPanelName = formPanelName;
    }

    @Override
    public Class getDomainObjectClass() {
        return this.domainObjectName;
    }

    /**
     * Raw Class type, so any class is accepted here with no check that it is a domain object type.
     */
    public void setDomainObjectClass(Class domainObjectName) {
        this.domainObjectName = domainObjectName;
    }

    @Override
    public String getOpenTargetObjectFormPanelBean() {
        return this.openTargetObjectFormPanelBean;
    }

    public void setOpenTargetObjectFormPanelBean(String openTargetObjectFormPanelBean) {
        this.openTargetObjectFormPanelBean = openTargetObjectFormPanelBean;
    }

    /**
     * Creates and returns transfer object, typically to open edit form
     * for specific domain object.
     * 
     * @param followupDTO followup data
     * @param prefillScope - to prefill or not the scope
     * @param prefillParticipants - to prefill or not the participants
     * @return transferObject
     */
    @Override
    public abstract IDomainObject parseTransferObject(final IFollowupDTO followupDTO, final boolean prefillScope, final boolean prefillParticipants);

    
}
