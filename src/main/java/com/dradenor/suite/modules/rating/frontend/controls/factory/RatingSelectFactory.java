/*
 * Creates rating multi-select controls. It looks up a grid factory bean by its configured name,
 * asks it for a rating grid filled from the given objects, and passes that grid to an overridable
 * creation hook. Subclasses change only the hook to return a different control over the same grid.
 * Spring injects the application context, and the bean name setter is marked required; both must
 * be set before getMultiSelectControl runs.
 */
package com.dradenor.suite.modules.rating.frontend.controls.factory;

import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.container.frontend.IMultiSelectFactory;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.controls.dto.select.multi.CDtoRatingMultiSelect;
import com.dradenor.suite.modules.rating.frontend.controls.select.multi.CRatingMultiSelectImpl;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;

import java.util.Collection;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class RatingSelectFactory implements IMultiSelectFactory, ApplicationContextAware {
	private ApplicationContext applicationContext;
	private String ratingsGridFactoryName;

	@Override
	public CEntityMultiSelect getMultiSelectControl(Collection<? extends IDomainObject> objectsCollection) {
		RatingsGridFactory ratingsGridFactory = (RatingsGridFactory) applicationContext.getBean(ratingsGridFactoryName);
		PermittableDomainObjectCollectionGrid<Rating> ratingsGrid = ratingsGridFactory
				.getRatingsGridForMultiSelect((Collection<Rating>) objectsCollection);
		// The hook lets a subclass return its own control type over the same grid.
		CEntityMultiSelect ratingMultiSelect = createRatingMultiSelect(ratingsGrid);
		return ratingMultiSelect;
	}

    /**
     * Builds a DTO-based control with no grid or bean lookup, so it does not depend on the context
     * or the bean name.
     */
    public CEntityMultiSelect getDtoMultiSelectControl() {
        return new CDtoRatingMultiSelect();
    }

    protected CEntityMultiSelect createRatingMultiSelect(PermittableDomainObjectCollectionGrid<Rating> ratingsGrid) {
        return new CRatingMultiSelectImpl(ratingsGrid);
    }

    @Required
	public void setRatingsGridFactoryName(String ratingsGridFactoryName) {
		this.ratingsGridFactoryName = ratingsGridFactoryName;
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}
}
