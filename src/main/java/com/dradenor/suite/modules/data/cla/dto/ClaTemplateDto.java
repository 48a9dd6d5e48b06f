/*
 * Holds a classification template for XML transfer: translatable title and description as
 * MlStringDto, two flags, and the referenced entities as code strings, with its own code inherited
 * from EntityDto.
 */
package com.dradenor.suite.modules.data.cla.dto;

import com.dradenor.suite.modules.data.dto.EntityDto;
import com.dradenor.suite.modules.data.dto.MlStringDto;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Exported classification template; its scorecard and type are given by their codes only.
 */
@XmlRootElement(name = "claTemplate")
public class ClaTemplateDto extends EntityDto {

	private MlStringDto title;

	private MlStringDto description;

	/**
	 * Both flags are primitives, so they read as false when the XML lacks them.
	 */
	private boolean active;

	private boolean autoStart;

	/**
	 * Only the code is held, so the dto carries no referenced object; nothing here checks that the
	 * code is set or points to anything.
	 */
	private String scorecardCode;

	private String typeCode;

	public MlStringDto getTitle() {
		return this.title;
	}

	public void setTitle(final MlStringDto title) {
		this.title = title;
	}

	public MlStringDto getDescription() {
		return this.description;
	}

	public void setDescription(final MlStringDto description) {
		this.description = description;
	}

	public boolean isActive() {
		return this.active;
	}

	public void setActive(final boolean active) {
		this.active = active;
	}

	public boolean isAutoStart() {
		return this.autoStart;
	}

	public void setAutoStart(final boolean autoStart) {
		this.autoStart = autoStart;
	}

	public String getScorecardCode() {
		return this.scorecardCode;
	}

	public void setScorecardCode(final String scorecardCode) {
		this.scorecardCode = scorecardCode;
	}

	public String getTypeCode() {
		return this.typeCode;
	}

	public void setTypeCode(final String typeCode) {
		this.typeCode = typeCode;
	}

}
