package com.dradenor.suite.modules.cla.domain;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.IUniqueCodeConfigObject;
import com.dradenor.suite.kernel.domain.UniqueCode;
import com.dradenor.suite.kernel.util.IStringRepresentable;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaScorecard;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaScorecardPointer;
import com.dradenor.suite.modules.cla.frontend.model.scope.IScopeConfigurator;
import com.dradenor.suite.modules.cla.frontend.model.scope.IScopeSupports;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.postfunction.services.IPostFunctionHolder;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.Audited;

/**
 * Entity holding template of CLA.
 */
@Audited
@Entity(name = "CLA_TEMPLATE")
@XGOEntity(name = "claTemplate", keyAttributeString = "[title]")
public class ClaTemplate extends BasicEntity
        implements IUniqueCodeConfigObject, IStringRepresentable, IScopeSupports, IParticipantsSupport, IPostFunctionHolder {

    /**
     * Unique identifier of the object.
     */
    @Transient
    @Attribute
    private UniqueCode code;

    /**
     * Title of the template
     */
    @ManyToOne
    @Cascade({CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE})
    @JoinColumn(name = "TITLE")
    private ClaMultilanguageString title;

    /**
     * Description of the template
     */
    @Attribute
    @ManyToOne(fetch = FetchType.EAGER, cascade = {javax.persistence.CascadeType.PERSIST, javax.persistence.CascadeType.REMOVE})
    @JoinColumn(name = "ML_DESCRIPTION")
    @Fetch(FetchMode.JOIN)
    @Cascade({org.hibernate.annotations.CascadeType.SAVE_UPDATE})
    private ClaMultilanguageString description;

    /**
     * Is template active
     */
    @Column(name = "ACTIVE")
    private boolean active;

    /**
     * Pointer to used scorecard
     */
    @ManyToOne
    @JoinColumn(name = "FKCLATMPSCOREPTR_ID")
    @ExistsInDB(groups = Flush.class)
    private ClaScorecardPointer scorecardPointer;

    /**
     * Type of CLA
     */
    @ManyToOne
    @JoinColumn(name = "FKCLATMPTYPE_ID", nullable = false)
    @ExistsInDB(groups = Flush.class)
    private ClaType type;

    /**
     * Should CLA automatically start when created
     */
    @Column(name = "AUTOSTART")
    private boolean autoStart = true;

    /**
     * Should CLA automatically released when ready
     */
    @Column(name = "AUTORELEASE")
    private boolean autoRelease;

    /**
     * Termin realizacji jako do datetime
     */
    @Column(name = "WITHINDATE")
    @Temporal(TemporalType.DATE)
    private Date releaseWithin;

    /**
     * Title, description and code start non-null, so getCode, setCode and getStringRepresentation
     * work on a new template without further setup.
     */
    public ClaTemplate() {
        this.title = new ClaMultilanguageString();
        this.description = new ClaMultilanguageString();
        this.code = new UniqueCode();
    }

    /**
     * The unique identifier of the object, by which can be used by external systems.
     *
     * @return The unique identifier of the object.
     */
    @NotNull
    @Access(AccessType.PROPERTY)
    @Column(name = "code", length = 256, unique = true)
    public String getCode() {
        // The code column is read and written through these accessors because the UniqueCode field
        // is transient. Replacing the code field with null would make both accessors fail.
        return code.getCode();
    }

    /**
     * The unique identifier of the object, by which can be used by external systems.
     *
     * @param code The unique identifier of the object.
     */
    public void setCode(String code) {
        this.code.setCode(code);
    }

    /**
     * Title of template, getter.
     *
     * @return template title
     */
    public ClaMultilanguageString getTitle() {
        return title;
    }

    /**
     * Title of template, setter.
     *
     * @param title template title
     */
    public void setTitle(ClaMultilanguageString title) {
        this.title = title;
    }

    /**
     * Is template active.
     *
     * @return active flag
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Is template active.
     *
     * @param active active flag
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Last entity modification date, getter.
     *
     * @return date
     */
    @Access(AccessType.PROPERTY)
    @Override
    @Column(name = "CHANGEDATE", nullable = false)
    public Date getChangeDate() {
        // Overridden only to map the inherited change date as a non-null column on this table.
        return super.getChangeDate();
    }

    /**
     * Description of the template, getter.
     *
     * @return description
     */
    public ClaMultilanguageString getDescription() {
        return description;
    }

    /**
     * Description of the template, setter.
     *
     * @param description description
     */
    public void setDescription(ClaMultilanguageString description) {
        this.description = description;
    }

    /**
     * Pointer to used scorecard, getter.
     *
     * @return scorecard pointer
     */
    public ClaScorecardPointer getScorecardPointer() {
        return scorecardPointer;
    }

    /**
     * Pointer to used scorecard, setter.
     *
     * @param scorecardPointer scorecard pointer
     */
    public void setScorecardPointer(ClaScorecardPointer scorecardPointer) {
        this.scorecardPointer = scorecardPointer;
    }

    /**
     * Type of CLA, getter.
     *
     * @return type
     */
    public ClaType getType() {
        return type;
    }

    /**
     * Type of CLA, setter.
     *
     * @param type type
     */
    public void setType(ClaType type) {
        this.type = type;
    }

    /**
     * Should CLA automatically start when created, getter.
     *
     * @return start flag
     */
    public boolean isAutoStart() {
        return autoStart;
    }

    /**
     * Should CLA automatically start when created, setter.
     *
     * @param autoStart start flag
     */
    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    /**
     * Should CLA automatically released when ready, getter.
     *
     * @return release - flag
     */
    public boolean isAutoRelease() {
        return autoRelease;
    }

    /**
     * Should CLA automatically released when ready, setter.
     *
     * @param autoRelease release flag
     */
    public void setAutoRelease(boolean autoRelease) {
        this.autoRelease = autoRelease;
    }

    /**
     * Termin realizacji jako do datetime
     *
     * @return - termin realizacji
     */
    public Date getReleaseWithin() {
        return releaseWithin;
    }

    /**
     * Termin realizacji jako do datetime
     *
     * @param releaseWithin termin realizacji
     */
    public void setReleaseWithin(Date releaseWithin) {
        this.releaseWithin = releaseWithin;
    }

    /**
     * Scorecard extracted from specific pointer, getter.
     *
     * @return scorecard
     */
    public ClaScorecard getScorecard() {
        // Returns null when no pointer is set; otherwise it resolves the current scorecard through
        // the pointer.
        return (scorecardPointer != null) ? scorecardPointer.getScorecard() : null;
    }

    /**
     * Organizational units supported by specific CLA.
     */
    @OneToMany(fetch = FetchType.EAGER)
    @Fetch(FetchMode.SELECT)
    @JoinTable(name = "TEMPL_ORG", joinColumns = @JoinColumn(name = "FK_TEMPLORG_TEMPL_ID", nullable = false),
            inverseJoinColumns = @JoinColumn(name = "FK_TEMPLORG_ORG_ID"))
    @Relation
    @ExistsInDB(groups = Flush.class)
    private Set<Organization> organizations = new HashSet<>();

    /**
     * Material groups supported by specific CLA.
     */
    @OneToMany(fetch = FetchType.EAGER)
    @Fetch(FetchMode.SELECT)
    @JoinTable(name = "TEMPL_CAT", joinColumns = @JoinColumn(name = "FK_TEMPLCAT_TEMPL_ID", nullable = false),
            inverseJoinColumns = @JoinColumn(name = "FK_TEMPLCAT_CAT_ID"))
    @Relation
    @ExistsInDB(groups = Flush.class)
    private Set<MaterialGroup> categories = new HashSet<>();

    /**
     * Organizational units supported by specific CLA, getter.
     *
     * @return organization set
     */
    @Override
    public Set<Organization> getOrganizations() {
        // Returns the live set, so changes made by callers go straight into the join table on
        // flush.
        return organizations;
    }

    /**
     * Organizational units supported by specific CLA, setter.
     *
     * @param organizations organization set
     */
    public void setOrganizations(Set<Organization> organizations) {
        // The set is replaced as given, with no copy; passing null leaves the collection null.
        this.organizations = organizations;
    }

    /**
     * Material groups supported by specific CLA, getter.
     *
     * @return group set
     */
    @Override
    public Set<MaterialGroup> getCategories() {
        return categories;
    }

    /**
     * Material groups supported by specific CLA, setter.
     *
     * @param categories group set
     */
    public void setCategories(Set<MaterialGroup> categories) {
        // The set is stored as given; a null argument leaves the collection null.
        this.categories = categories;
    }

    /**
     * Setter for scorecard, stores the pointer of its history description.
     *
     * @param scorecard scorecard
     */
    public void setScorecard(final ClaScorecard scorecard) {
        // Stores the history pointer instead of the scorecard itself, so the template follows the
        // pointer rather than one fixed scorecard. A null scorecard clears the pointer.
        if (scorecard != null) {
            this.scorecardPointer = scorecard.getHistoryDescription().getHistorizableObjectPointer();
        } else {
            this.scorecardPointer = null;
        }
    }

    /**
     * Uses the title translation; this fails if the title has been set to null.
     */
    public String getStringRepresentation() {
        return getTitle().getTranslation();
    }

    /**
     * The type supplies the scope rules, such as organisation and category multiplicity. The
     * result is null while no type is set.
     */
    @Override
    public IScopeConfigurator getScopeConfigurator() {
        return getType();
    }
}
