/*
 * Template entity marshalled as risTemplate. It holds a multilingual title and description, a type
 * code and a scorecard code, five primitive flags and a releaseWithin TimePeriod. Every setter
 * stores the value as given, with no validation.
 */
package com.dradenor.suite.modules.data.ris.dto;

import com.dradenor.suite.kernel.domain.TimePeriod;
import com.dradenor.suite.modules.data.dto.EntityDto;
import com.dradenor.suite.modules.data.dto.MlStringDto;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "risTemplate")
public class TemplateDto extends EntityDto {
    
    private MlStringDto title;
    private MlStringDto description;
    /**
     * Plain code strings rather than embedded objects, so the XML carries only the codes and
     * nothing here checks that they resolve.
     */
    private String typeCode;
    private String scorecardCode;
    /**
     * These five flags are primitives that default to false, so XML without an element for one of
     * them yields false rather than an unknown state.
     */
    private boolean active;
    private boolean autoStart;
    private boolean autoRelease;
    private boolean initiatorMustBeAsReleaser;
    private boolean releasersMayBeAdjusted;
    /**
     * Object field, so an absent value stays null rather than becoming a zero-length period.
     */
    private TimePeriod releaseWithin;

    public MlStringDto getTitle() {
        return title;
    }

    public void setTitle(MlStringDto title) {
        this.title = title;
    }

    public MlStringDto getDescription() {
        return description;
    }

    public void setDescription(MlStringDto description) {
        this.description = description;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getScorecardCode() {
        return scorecardCode;
    }

    public void setScorecardCode(String scorecardCode) {
        this.scorecardCode = scorecardCode;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public boolean isAutoRelease() {
        return autoRelease;
    }

    public void setAutoRelease(boolean autoRelease) {
        this.autoRelease = autoRelease;
    }

    public boolean isInitiatorMustBeAsReleaser() {
        return initiatorMustBeAsReleaser;
    }

    public void setInitiatorMustBeAsReleaser(boolean initiatorMustBeAsReleaser) {
        this.initiatorMustBeAsReleaser = initiatorMustBeAsReleaser;
    }

    public boolean isReleasersMayBeAdjusted() {
        return releasersMayBeAdjusted;
    }

    public void setReleasersMayBeAdjusted(boolean releasersMayBeAdjusted) {
        this.releasersMayBeAdjusted = releasersMayBeAdjusted;
    }

    public TimePeriod getReleaseWithin() {
        return releaseWithin;
    }

    public void setReleaseWithin(TimePeriod releaseWithin) {
        this.releaseWithin = releaseWithin;
    }
}
