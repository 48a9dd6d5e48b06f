/*
 * JAXB payload that starts an evaluation from a template: a template code, title, start and series
 * flags, validity dates, a scope and the participants. As a root element it can be unmarshalled
 * directly as a whole document. The nested Scope adds a volume to the common data scope.
 */
package com.dradenor.suite.modules.rating.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractDataScope;
import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.person.dto.Participant;

import java.math.BigDecimal;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element "eva-data", the input payload that names a template and the evaluation's starting
 * data; dates are strings in the REST date format.
 */
@XmlRootElement(name = "eva-data")
@XmlType(name = "eva-data", namespace = "http://vendor.example/suite/restws")
public class EVAEvaluationData extends AbstractRestObject {

    /**
     * Not nillable, so a null template code is left out on marshalling rather than written as nil.
     */
    @XmlElement(nillable = false)
    private String templateCode;

    @XmlElement(nillable = true)
    private String title;

    /**
     * Kept as a string; how its text is read is not decided here.
     */
    @XmlElement(nillable = true)
    private String autostart;

    /**
     * Boxed, so an absent element leaves null, which is distinct from an explicit false.
     */
    @XmlElement(nillable = true)
    private Boolean generateSerie;

    /**
     * No date parsing happens here, so a malformed value is carried through as text.
     */
    @XmlElement(nillable = true)
    private String validFrom;

    @XmlElement(nillable = true)
    private String validTo;

    @XmlElement(nillable = true)
    private Scope scope;

    /**
     * Marshals as a participants wrapper holding one participant element per list entry. A null
     * list becomes a nil wrapper, and an empty list becomes an empty wrapper.
     */
    @XmlElementWrapper(name = "participants", nillable = true)
    @XmlElement(name = "participant")
    private List<Participant> participants;

    public String getTemplateCode() {
        return templateCode;
    }

    public void setTemplateCode(String templateCode) {
        this.templateCode = templateCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAutostart() {
        return autostart;
    }

    public void setAutostart(String autostart) {
        this.autostart = autostart;
    }

    public Boolean getGenerateSerie() {
        return generateSerie;
    }

    public void setGenerateSerie(Boolean generateSerie) {
        this.generateSerie = generateSerie;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(String validFrom) {
        this.validFrom = validFrom;
    }

    public String getValidTo() {
        return validTo;
    }

    public void setValidTo(String validTo) {
        this.validTo = validTo;
    }

    public Scope getScope() {
        return scope;
    }

    public void setScope(Scope scope) {
        this.scope = scope;
    }

    public List<Participant> getParticipants() {
        return participants;
    }

    public void setParticipants(List<Participant> participants) {
        this.participants = participants;
    }

    /**
     * Suppliers, categories, organizations and regions of the new evaluation, with its volume.
     */
    @XmlType(name = "eva-data-scope", namespace = "http://vendor.example/suite/restws")
    public static class Scope extends AbstractDataScope {

        /**
         * Volume of the new evaluation, null when not sent.
         */
        @XmlElement(nillable = true)
        private BigDecimal volume;

        public BigDecimal getVolume() {
            return volume;
        }

        public void setVolume(BigDecimal volume) {
            this.volume = volume;
        }
    }
}
