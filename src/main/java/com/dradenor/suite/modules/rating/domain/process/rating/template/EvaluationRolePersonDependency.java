package com.dradenor.suite.modules.rating.domain.process.rating.template;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVAScorecardRole;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 * Is used at the evaluation template definition.<br/>
 * Shows if {@link ContributorToRole} linkings are that the evaluations does know which criteriaSet from where. created by hand and which have a linking to a prospective evaluation.<br/>
 * Its like a dependency recipe, which evaluation template inquires comes from which evaluation template inquiry in the {@link CopyProcess}.<br/>
 * This dependency is linked to a {@link EvaluationContributionRolePersonDependency} for every recipe critierion and make the real data connection in the started {@link Evaluation}.<br/>
 *
 */
@Audited
@Entity(name="EVAROLEPERSONDEP")
@RelatedEntity(name = "evaPersonDependencyRole", XGOClass = Rating.class)
public class EvaluationRolePersonDependency extends DomainObjectVersionable {

    /**
     * Parent of this dependency definition
     */
    @ManyToOne
    @JoinColumn(name = "FKEVARPD_INQUIRY_ID", insertable=false,updatable=false)
    private Rating rating;

    /**
     * Account is {@link EvaScorecardUser} in the {@link ContributorToRole} this {@link #baseAccount} is linked into {@link EvaScorecardUser#baseAccount}
     */
    @ManyToOne
    @JoinColumn(name = "FKEVARPD_ACCOUNT_ID")
    private Account baseAccount;

    /**
     * {@link EvaScorecardRole} is linked within the {@link EvaScorecardUser} and the {@link ContributorToRole} this {@link #baseAccount} is linked into {@link EvaScorecardUser#baseAccount}
     */
    @ManyToOne
    @JoinColumn(name = "FKEVARPD_QNRROLE_ID")
    private EVAScorecardRole evaScorecardRole;

    /**
     * This are informations to define where the {@link EvaAssignment} information come from.<br/>
     * <ul>
     * <li> {@link EvaluationContributionRolePersonDependency#evaluationRolePersonDependency} linkings compare the {@link #evaScorecardRole} and the {@link #baseAccount} with definitions in ({@link #evaScorecardRole} and {@link #baseAccount} of a {@link EvaluationRolePersonDependency} used for a prospective evaluation within the {@link CopyProcess} </li>
     * <li> {@link EvaluationContributionRolePersonDependency#questionReference} defines which criteriaSet results should be used for</li>
     * </ul>
     */
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy="evaluationRolePersonDependency")
    @NotAudited
    @TransientField
    private Set<EvaluationContributionRolePersonDependency> evaContributionRolePersonDependencies = new HashSet<>();

    /**
     * No-argument constructor for the persistence framework; the contribution set starts empty,
     * never null.
     */
    public EvaluationRolePersonDependency() {
        super();
    }

    /**
     * The rating column is mapped read-only here (insertable and updatable false), so setting this
     * field does not write the foreign key; the owning side has to set it.
     */
    public Rating getRating() {
        return rating;
    }

    public void setRating(Rating rating) {
        this.rating = rating;
    }

    public Account getBaseAccount() {
        return baseAccount;
    }

    /**
     * The parameter name is kept as it stands; it is stored as the base account compared during
     * the copy process.
     */
    public void setBaseAccount(Account InternalPerson) {
        this.baseAccount = InternalPerson;
    }

    public EVAScorecardRole getEvaScorecardRole() {
        return evaScorecardRole;
    }

    public void setEvaScorecardRole(EVAScorecardRole evaScorecardRole) {
        this.evaScorecardRole = evaScorecardRole;
    }

    /**
     * Returns the live set, not a copy; adding or removing entries changes what is cascaded, and
     * removed entries are deleted through orphan removal.
     */
    public Set<EvaluationContributionRolePersonDependency> getEvaContributionRolePersonDependencies() {
        return evaContributionRolePersonDependencies;
    }

    /**
     * Replacing the set wholesale swaps the collection that orphan removal tracks; each entry also
     * needs its evaluationRolePersonDependency pointing back here, because that side owns the
     * mapping.
     */
    public void setEvaContributionRolePersonDependencies(Set<EvaluationContributionRolePersonDependency> evaContributionRolePersonDependencies) {
        this.evaContributionRolePersonDependencies = evaContributionRolePersonDependencies;
    }
}
