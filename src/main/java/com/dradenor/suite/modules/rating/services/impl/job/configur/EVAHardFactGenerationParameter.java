/*
 * Holds the two ids that choose the kind of EVA hard-fact generation. A generator id alone asks
 * for past hard facts, and a rating id alone asks for the facts of that rating. Both ids may be
 * null and can be changed through setters.
 */
package com.dradenor.suite.modules.rating.services.impl.job.configur;

import com.dradenor.suite.modules.hardfact.services.IHardFactGenerationParameter;

public class EVAHardFactGenerationParameter implements IHardFactGenerationParameter
{
	private Long generatorId;
	private Long ratingId;
	
	public EVAHardFactGenerationParameter(Long generatorId, Long ratingId)
	{
		this.generatorId = generatorId;
		this.ratingId = ratingId;
	}

	public Long getGeneratorId()
	{
		return generatorId;
	}

	public void setGeneratorId(Long generatorId)
	{
		this.generatorId = generatorId;
	}

	public Long getRatingId()
	{
		return ratingId;
	}

	public void setRatingId(Long ratingId)
	{
		this.ratingId = ratingId;
	}
	
}
