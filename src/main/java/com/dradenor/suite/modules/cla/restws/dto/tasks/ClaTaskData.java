/*
 * Root element of the request that starts a classification from a template. JAXB reads the
 * template code, title, scope, participants and autostart value from the CLA namespace into these
 * fields, and callers read them through the getters. Only the template code is declared
 * non-nillable; the rest may arrive as nil.
 */
package com.dradenor.suite.modules.cla.restws.dto.tasks;

import com.dradenor.suite.modules.cla.restws.dto.ClaRestConstants;
import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.person.dto.Participant;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Input payload that initiates a classification from a template, with its title, scope,
 * participants and whether to start it at once.
 */
@XmlRootElement(name = "classification-data")
@XmlType(name = "classification-data", namespace = ClaRestConstants.REST_NAMESPACE_CLA)
public class ClaTaskData extends AbstractRestObject {

	/**
	 * Non-nillable only forbids an explicit nil. Because the element is not marked required, a
	 * request without it still leaves the field null.
	 */
	@XmlElement(nillable = false)
	private String templateCode;

	@XmlElement(nillable = true)
	private String title;

	@XmlElement(nillable = true)
	private ClaScopeTaskData scope;

	/**
	 * Participants arrive inside a participants wrapper, one participant element each. The list
	 * stays null when the wrapper is absent.
	 */
	@XmlElementWrapper(name = "participants", nillable = true)
	@XmlElement(name = "participant")
	private List<Participant> participants;

	/**
	 * Kept as given; its meaning is decided where the autostart is calculated.
	 */
	@XmlElement(nillable = true)
	private String autostart;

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

	public ClaScopeTaskData getScope() {
		return scope;
	}

	public void setScope(ClaScopeTaskData scope) {
		this.scope = scope;
	}

	public List<Participant> getParticipants() {
		return participants;
	}

	public void setParticipants(List<Participant> participants) {
		this.participants = participants;
	}

	public String getAutostart() {
		return autostart;
	}

	public void setAutostart(String autostart) {
		this.autostart = autostart;
	}
}
