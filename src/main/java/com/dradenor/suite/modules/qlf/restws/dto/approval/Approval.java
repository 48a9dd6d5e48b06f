/*
 * Carries the full approval record exchanged as XML, adding status, score, supplier, requirement,
 * answersheet keys and participants to the key fields inherited from ApprovalKey. ApprovalWrapper
 * writes it under the element name approval when the wrapped value is of this class. Each field is
 * reached only through a plain getter and setter, with no checks and no copying.
 */
package com.dradenor.suite.modules.qlf.restws.dto.approval;

import com.dradenor.suite.modules.qlf.restws.dto.answersheet.AnswersheetKey;
import com.dradenor.suite.modules.restws.md.supplier.dto.KeyAttrSupplier;
import com.dradenor.suite.modules.restws.person.dto.Participant;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "approval", namespace = "http://vendor.example/suite/restws")
public class Approval extends ApprovalKey {

	/**
	 * With nillable = true, a null status is written as an empty element marked xsi:nil instead of
	 * being left out, and the same holds for score, supplier and requirement below.
	 */
	@XmlElement(nillable = true)
	private String status;

    @XmlElement(nillable = true)
	private String score;
	
	@XmlElement(nillable = true)
    private KeyAttrSupplier supplier;
	
	@XmlElement(nillable = true)
	private RequirementKey requirement;
		
	/**
	 * The keys sit inside an answersheets element, one answersheet element per entry, and a null
	 * list gives a nil answersheets element.
	 */
	@XmlElementWrapper(name="answersheets", nillable = true)
    @XmlElement(name="answersheet")
	private List<AnswersheetKey> answersheets;
	
    /**
     * Each entry is written as a participant element inside the listOfPatricipants wrapper, and
     * reading matches that wrapper name exactly.
     */
    @XmlElementWrapper(name = "listOfPatricipants", nillable = true)
    @XmlElements({
        @XmlElement(name = "participant", type = com.dradenor.suite.modules.restws.person.dto.Participant.class)
    })
	private List<Participant> participants;
	
	public String getStatus() {
		return status;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}

    public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public KeyAttrSupplier getSupplier() {
		return supplier;
	}

	public void setSupplier(KeyAttrSupplier supplier) {
		this.supplier = supplier;
	}

	public RequirementKey getRequirement() {
		return requirement;
	}

	public void setRequirement(RequirementKey requirement) {
		this.requirement = requirement;
	}
	
	public List<AnswersheetKey> getAnswersheets() {
		return answersheets;
	}

	public void setAnswersheets(List<AnswersheetKey> answersheets) {
		this.answersheets = answersheets;
	}

	public List<Participant> getParticipants() {
		return participants;
	}

	public void setParticipants(List<Participant> participants) {
		this.participants = participants;
	}
}
