/*
 * Carries the editable data of one activity: id, internal and external respondent, texts, status
 * and four dates. MctActivityConfigurationManager uses instances both for the edited activity and
 * for its stored counterpart, reading the id, status and respondents.
 */
package com.dradenor.suite.modules.meacontrolling.services;

import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.meacontrolling.domain.MctActivityStatus;

import java.util.Date;

public class MctActivityInfo {

    /**
     * A null id on the stored side is what MctActivityConfigurationManager treats as a new
     * activity.
     */
    private Long id;
    /**
     * If either respondent is non-null, the activity counts as having a respondent.
     */
    private Account internalRespondent;
    private Account externalRespondent;

    private String name;
    private String objective;
    private String result;
    /**
     * Defaults to IN_CREATION, so a fresh instance, such as the fallback from getDbActivityInfo,
     * has a status until setStatus is called with null.
     */
    private MctActivityStatus status = MctActivityStatus.IN_CREATION;

    private Date plannedStartDate;
    private Date actualStartDate;
    private Date plannedEndDate;
    private Date actualEndDate;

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

    public String getObjective() {
        return objective;
    }

    public void setObjective(String objective) {
        this.objective = objective;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public MctActivityStatus getStatus() {
        return status;
    }

    public void setStatus(MctActivityStatus status) {
        this.status = status;
    }

    /**
     * All four dates pass through DateUtil.safeCopy on both read and write, while the respondents
     * and texts are stored and returned as given.
     */
    public Date getPlannedStartDate() {
        return DateUtil.safeCopy(plannedStartDate);
    }

    public void setPlannedStartDate(Date plannedStartDate) {
        this.plannedStartDate = DateUtil.safeCopy(plannedStartDate);
    }

    public Date getActualStartDate() {
        return DateUtil.safeCopy(actualStartDate);
    }

    public void setActualStartDate(Date actualStartDate) {
        this.actualStartDate = DateUtil.safeCopy(actualStartDate);
    }

    public Date getPlannedEndDate() {
        return DateUtil.safeCopy(plannedEndDate);
    }

    public void setPlannedEndDate(Date plannedEndDate) {
        this.plannedEndDate = DateUtil.safeCopy(plannedEndDate);
    }

    public Date getActualEndDate() {
        return DateUtil.safeCopy(actualEndDate);
    }

    public void setActualEndDate(Date actualEndDate) {
        this.actualEndDate = DateUtil.safeCopy(actualEndDate);
    }

    public Account getInternalRespondent() {
        return internalRespondent;
    }

    public void setInternalRespondent(Account internalRespondent) {
        this.internalRespondent = internalRespondent;
    }

    public Account getExternalRespondent() {
        return externalRespondent;
    }

    public void setExternalRespondent(Account externalRespondent) {
        this.externalRespondent = externalRespondent;
    }
}
