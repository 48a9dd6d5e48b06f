package com.dradenor.suite.modules.cla.dto;

import com.dradenor.suite.kernel.domain.UniqueCode;
import com.dradenor.suite.kernel.notification.domain.NotificationBundle;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.cla.domain.ClaMultilanguageString;
import com.dradenor.suite.modules.cla.domain.ClaWorkflow;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaScorecard;

import java.util.HashSet;
import java.util.Set;

/**
 * View layer object which corresponds to a CLA-Type business object.
 * <p>
 * Encompasses the master data of the type.
 */
public class ClaTypeDTO implements IClaDTO {
    /**
     * DatabaseID.
     */
    private Long id;

    private ClaWorkflow workflow;

    private ClaMultilanguageString name;

    private NotificationBundle notificationBundle;

    /**
     * Created eagerly, so setCode and getCode never meet a null holder unless the field itself is
     * replaced by reflection.
     */
    private UniqueCode code = new UniqueCode();

    /**
     * Starts empty instead of null, so merge and isModified can call size and iterate without a
     * null check. The class sorting order does not apply to a HashSet.
     */
    private Set<ClaClassDTO> classes = new HashSet<ClaClassDTO>();

    private ClaScorecard scorecard;

    private Multiplicity organizationScope;

    private Multiplicity categoryScope;

    /**
     * allow to link a scorecard to this type
     */
    private boolean allowScorecard;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code.getCode();
    }

    public void setCode(String code) {
        this.code.setCode(code);
    }

    public ClaMultilanguageString getName() {
        return name;
    }

    public void setName(ClaMultilanguageString name) {
        this.name = name;
    }

    /**
     * Always returns null.
     */
    public String getStringRepresentation() {
        return null;
    }

    public ClaWorkflow getWorkflow() {
        return workflow;
    }

    public void setWorkflow(ClaWorkflow workflow) {
        this.workflow = workflow;
    }

    public NotificationBundle getNotificationBundle() {
        return notificationBundle;
    }

    public void setNotificationBundle(NotificationBundle notificationBundle) {
        this.notificationBundle = notificationBundle;
    }

    public Set<ClaClassDTO> getClasses() {
        return classes;
    }

    public void setClasses(Set<ClaClassDTO> classes) {
        this.classes = classes;
    }

    /**
     * Get organization scope.
     *
     * @return organization scope
     */
    public Multiplicity getOrganizationScope() {
        return organizationScope;
    }

    /**
     * Set organization scope.
     *
     * @param organizationScope
     *            organization scope
     */
    public void setOrganizationScope(Multiplicity organizationScope) {
        this.organizationScope = organizationScope;
    }

    /**
     * Get category scope.
     *
     * @return category scope
     */
    public Multiplicity getCategoryScope() {
        return categoryScope;
    }

    /**
     * Set category scope.
     *
     * @param categoryScope
     *            category scope
     */
    public void setCategoryScope(Multiplicity categoryScope) {
        this.categoryScope = categoryScope;
    }

    /**
     * Get scorecard.
     *
     * @return scorecard
     */
    public ClaScorecard getScorecard() {
        return scorecard;
    }

    /**
     * Set scorecard.
     *
     * @param scorecard
     *            scorecard
     */
    public void setScorecard(ClaScorecard scorecard) {
        this.scorecard = scorecard;
    }

    /**
     * Check if a scorecard is linked to this type or not.
     *
     * @return true if a scorecard is linked
     */
    public boolean isWithScorecard() {
        // Linked means only that a scorecard object is set. This is independent of allowScorecard.
        if (scorecard != null) {
            return true;
        }
        return false;
    }

    /**
     * @return allowScorecard
     */
    public boolean isAllowScorecard() {
        return allowScorecard;
    }

    /**
     * @param allowScorecard
     *            allowScorecard
     */
    public void setAllowScorecard(boolean allowScorecard) {
        this.allowScorecard = allowScorecard;
    }

}
