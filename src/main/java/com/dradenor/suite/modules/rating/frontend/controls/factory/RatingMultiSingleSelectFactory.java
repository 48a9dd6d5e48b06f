/*
 * Builds rating selection controls for followup screens in two ways: a single select bound to this
 * factory's own rating property, and a multi select over a grid made by a Spring bean that is
 * looked up by name. The single-select path stores the passed rating in a field and points the
 * control's model at that property. A later call therefore replaces the value an earlier control
 * reads. The multi-select path needs the application context and the grid factory bean name to be
 * set before it runs.
 */
package com.dradenor.suite.modules.rating.frontend.controls.factory;

import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.followup.frontend.FollowupDomainObjectSelectAbstractFactory;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.controls.select.multi.CRatingMultiSelectImpl;
import com.dradenor.suite.modules.rating.frontend.controls.select.single.CRatingSingleSelectImpl;
import com.dradenor.suite.view.controls.base.holder.relativity.PermissionRelatedClassHolder;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;

import java.util.Collection;

import org.apache.wicket.model.PropertyModel;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class RatingMultiSingleSelectFactory implements FollowupDomainObjectSelectAbstractFactory, ApplicationContextAware {
	/**
	 * Backing value for the single select's PropertyModel; the expression "rating" resolves
	 * through these accessors, so renaming them breaks the binding.
	 */
	private IDomainObject rating;
	private String ratingsGridFactoryName;
	private static final String PREFIX = "tableColumn.rating.";

	private ApplicationContext applicationContext;

	public void setRating(IDomainObject rating) {
		this.rating = rating;
	}

	public IDomainObject getRating() {
		return rating;
	}

	@Override
	public CEntitySingleSelect getSingleSelectControl(IDomainObject rating) {
		setRating(rating);
		CEntitySingleSelect singleSelect = new CRatingSingleSelectImpl();
		// With a null rating the control keeps its default model and gets no permission holder;
		// only the label key is set.
		if (rating != null)
		{
			singleSelect.setModel(new PropertyModel(this, "rating"));
			singleSelect.setPermissionRelatedClassHolder(new PermissionRelatedClassHolder(null, null));
		}
		singleSelect.setLabelKey(PREFIX);
		return singleSelect;
	}

	@Override
	public CEntityMultiSelect getMultiSelectControl(Collection<? extends IDomainObject> objectsCollection) {
		// The grid factory is fetched from the context on each call using the required bean name;
		// the cast fails if that bean has another type.
		RatingsGridFactory ratingsGridFactory = (RatingsGridFactory) applicationContext.getBean(ratingsGridFactoryName);
		PermittableDomainObjectCollectionGrid<Rating> ratingsGrid = ratingsGridFactory
				.getRatingsGridForMultiSelect((Collection<Rating>) objectsCollection);
        CEntityMultiSelect ratingMulitSelect = new CRatingMultiSelectImpl(ratingsGrid);
		return ratingMulitSelect;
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
