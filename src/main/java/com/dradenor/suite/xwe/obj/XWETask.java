/*
 * Describes one task definition in a workflow process: its identity and label, type, form panel
 * bean name, role names, candidate participant roles, display order and two visibility flags. New
 * instances start as SIMPLE tasks with order 1, both flags off and empty mutable role sets, and
 * setters adjust them afterwards. Ordering compares only the order field. FacadeTaskFilter reads
 * the identity, type and flags to decide which task instances each view shows.
 */
package com.dradenor.suite.xwe.obj;

import com.google.common.collect.Sets;
import com.dradenor.suite.modules.participant.IParticipantRole;

import java.util.Set;

public class XWETask implements Comparable<XWETask> {

    /**
     * SPONTANEOUS and SYSTEM are the types the task filters treat specially; the filters count the
     * other types as ordinary tasks.
     */
    public static enum XWETaskType {
        SIMPLE,
        DUEDATE_MANDATORY,
        DUEDATE_OPTIONAL,
        SPONTANEOUS,
        SYSTEM
    }

    /**
     * Compared with a task instance's task name to find the matching definition.
     */
    String taskIdentity;
    String taskLabel;
    XWETaskType taskType;
    String formPanelBeanName;
    Set<String> roles;
    Set<IParticipantRole> candidateRoles;
    int order;
    /**
     * When true, the task is kept out of the follow-up, spontaneous and dashboard lists, but
     * open-task filtering still accepts it.
     */
    boolean hiddenInGridPanel;
    /**
     * When true, the task is kept out of the follow-up list only; every other filter accepts it.
     */
    boolean hiddenInFollowUp;

    public XWETask(String taskIdentity, String taskLabel) {
        super();
        this.taskType = XWETask.XWETaskType.SIMPLE;
        this.order = 1;
        this.hiddenInGridPanel = false;
        this.hiddenInFollowUp = false;
        this.taskIdentity = taskIdentity;
        this.taskLabel = taskLabel;
        this.roles = Sets.newHashSet();
        this.candidateRoles = Sets.newHashSet();
    }

    public String getTaskIdentity() {
        return taskIdentity;
    }

    public String getTaskLabel() {
        return taskLabel;
    }

    public XWETaskType getTaskType() {
        return taskType;
    }

    public String getFormPanelBeanName() {
        return formPanelBeanName;
    }

    public void setFormPanelBeanName(String formPanelBeanName) {
        this.formPanelBeanName = formPanelBeanName;
    }

    public Set<String> getRoles() {
        return roles;
    }
    
    public void setRoles(Set<String> roles) {
        this.roles = roles;
    }

    public void setTaskType(XWETaskType taskType) {
        this.taskType = taskType;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Sorts by ascending order value. Two tasks with equal order compare as 0 even when their
     * identities differ, so a sorted set keeps only one of them.
     */
    @Override
    public int compareTo(XWETask xweTask) {
        return getOrder() > xweTask.getOrder() ? 1 : (getOrder() == xweTask.getOrder() ? 0 : -1);
    }

    public boolean isHiddenInGridPanel() {
        return hiddenInGridPanel;
    }

    public void setHiddenInGridPanel(boolean hiddenInGridPanel) {
        this.hiddenInGridPanel = hiddenInGridPanel;
    }

    public boolean isHiddenInFollowUp() {
        return hiddenInFollowUp;
    }

    public void setHiddenInFollowUp(boolean hiddenInFollowUp) {
        this.hiddenInFollowUp = hiddenInFollowUp;
    }

    public Set<IParticipantRole> getCandidateRoles() {
        return candidateRoles;
    }

    public void setCandidateRoles(Set<IParticipantRole> candidateRoles) {
        this.candidateRoles = candidateRoles;
    }

}
