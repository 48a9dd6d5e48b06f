/*
 * Assigns a scorecard role within a template to an internal account or account group, qualified by
 * a rule option of ALL or MATCHING_ORGANIZATIONS. It holds only mapped references and plain
 * accessors: ExistsInDB checks the account and group references when the Flush validation group is
 * validated, and the template column is read-only from here. It implements IEVAScorecardR like
 * EVAScorecardRole but does not override copy().
 */
package com.dradenor.suite.modules.rating.domain.criteriaSet;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.account.domain.InternalAccountGroup;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.envers.Audited;

@Entity(name = "EVA_QNR_RULE")
@Audited
@RelatedEntity(name = "eVAScorecardRule", XGOClass = ScorecardTemplate.class)
public class EVAScorecardRule extends DomainObjectVersionable implements IEVAScorecardR{

    /**
     * The role stored through QNRROLE_ID, which this mapping writes.
     */
    @ManyToOne
    @JoinColumn(name = "QNRROLE_ID")
    private EVAScorecardRole scorecardRole;

    /**
     * Both the account and the account group columns are writable and validated in the Flush
     * group; nothing here requires one, both or neither to be set.
     */
    @ManyToOne
    @JoinColumn(name = "ACCOUNT_ID")
    @ExistsInDB(groups = Flush.class)
    private InternalAccount account;

    @ManyToOne
    @JoinColumn(name = "ACCOUNTGROUP_ID")
    @ExistsInDB(groups = Flush.class)
    private InternalAccountGroup accountGroup;

    /**
     * insertable and updatable are false, so setScorecardTemplate changes only the loaded object
     * graph and never QUESTIONNAIRE_ID.
     */
    @ManyToOne
    @JoinColumn(name = "QUESTIONNAIRE_ID", insertable = false, updatable = false)
    private ScorecardTemplate scorecardTemplate;

    /**
     * Stored by constant name in the 50-character QNR_RULE column, so renaming ALL or
     * MATCHING_ORGANIZATIONS breaks rows already saved.
     */
    @Attribute
    @Column(name = "QNR_RULE", length = 50)
    @Enumerated(EnumType.STRING)
    private EVAScorecardRuleOptions rule;

    /**
     * @return the account
     */
    public InternalAccount getAccount() {
        return account;
    }

    /**
     * @param account the account to set
     */
    public void setAccount(InternalAccount account) {
        this.account = account;
    }

    /**
     * @return the accountGroup
     */
    public InternalAccountGroup getAccountGroup() {
        return accountGroup;
    }

    /**
     * @param accountGroup the accountGroup to set
     */
    public void setAccountGroup(InternalAccountGroup accountGroup) {
        this.accountGroup = accountGroup;
    }

    /**
     * @return the rule
     */
    public EVAScorecardRuleOptions getRule() {
        return rule;
    }

    /**
     * @param rule the rule to set
     */
    public void setRule(EVAScorecardRuleOptions rule) {
        // Null is accepted and leaves the rule column empty.
        this.rule = rule;
    }

    /**
     * @return the scorecardRole
     */
    public EVAScorecardRole getScorecardRole() {
        return scorecardRole;
    }

    /**
     * @param scorecardRole the scorecardRole to set
     */
    public void setScorecardRole(EVAScorecardRole scorecardRole) {
        this.scorecardRole = scorecardRole;
    }

    /**
     * @return the scorecardTemplate
     */
    public ScorecardTemplate getScorecardTemplate() {
        return scorecardTemplate;
    }

    /**
     * @param scorecardTemplate the scorecardTemplate to set
     */
    public void setScorecardTemplate(ScorecardTemplate scorecardTemplate) {
        this.scorecardTemplate = scorecardTemplate;
    }

}
