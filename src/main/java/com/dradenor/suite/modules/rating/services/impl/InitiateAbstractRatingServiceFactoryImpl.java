/*
 * Abstract factory whose subclasses supply the InitiateAbstractRatingService for Rating; it holds
 * no state itself.
 */
package com.dradenor.suite.modules.rating.services.impl;

import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.services.InitiateAbstractRatingService;

public abstract class InitiateAbstractRatingServiceFactoryImpl {
	
	public abstract InitiateAbstractRatingService<Rating> createInitiateAbstractRatingService();
	
}
