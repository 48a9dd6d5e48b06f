/*
 * Export form of one class of a type, filled field by field by ClaClassConverter and written as a
 * class child of ClaTypeDto. The four texts are multi-language strings, and the icon is the domain
 * value passed through unchanged.
 */
package com.dradenor.suite.modules.data.cla.dto;

import com.dradenor.suite.modules.cla.domain.ClaClassIcon;
import com.dradenor.suite.modules.data.dto.IEntityDto;
import com.dradenor.suite.modules.data.dto.MlStringDto;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "claClass")
public class ClaClassDto implements IEntityDto {

	private MlStringDto actionPlan;

	private ClaClassIcon classIcon;

	private MlStringDto definition;

	/**
	 * A primitive int, so it is always written and reads 0 when never set.
	 */
	private int level;

	/**
	 * Unlike level, the two result bounds are Integer objects, so JAXB leaves out either bound
	 * that is null instead of writing 0.
	 */
	private Integer maxResult;

	private Integer minResult;

	private MlStringDto name;

	private MlStringDto strategy;

	public MlStringDto getActionPlan() {
		return this.actionPlan;
	}

	public void setActionPlan(final MlStringDto actionPlan) {
		this.actionPlan = actionPlan;
	}

	public ClaClassIcon getClassIcon() {
		return this.classIcon;
	}

	public void setClassIcon(final ClaClassIcon classIcon) {
		this.classIcon = classIcon;
	}

	public MlStringDto getDefinition() {
		return this.definition;
	}

	public void setDefinition(final MlStringDto definition) {
		this.definition = definition;
	}

	public int getLevel() {
		return this.level;
	}

	public void setLevel(final int level) {
		this.level = level;
	}

	public Integer getMaxResult() {
		return this.maxResult;
	}

	public void setMaxResult(final Integer maxResult) {
		this.maxResult = maxResult;
	}

	public Integer getMinResult() {
		return this.minResult;
	}

	public void setMinResult(final Integer minResult) {
		this.minResult = minResult;
	}

	public MlStringDto getName() {
		return this.name;
	}

	public void setName(final MlStringDto name) {
		this.name = name;
	}

	public MlStringDto getStrategy() {
		return this.strategy;
	}

	public void setStrategy(final MlStringDto strategy) {
		this.strategy = strategy;
	}

}
