/*
 * Declares the editable side of a criterion layout. Fluent setters place a weight, rating, rating
 * label, description, comment and N/A control, and set the expanded and comment-exists flags; each
 * returns the criterion so calls can be chained. Child controls are keyed by the nested
 * StiControlRole values.
 */
package com.dradenor.suite.modules.sti.frontend.controls.layout.criterion;

import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.label.CLabel;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.layout.role.CMRoleDrivenLayout;
import com.dradenor.suite.view.controls.layout.role.IControlRole;
import com.dradenor.suite.view.controls.rating.CRating;
import com.dradenor.suite.view.controls.text.area.CTextArea;

public interface CMStiCriterion<C extends CMControl> extends CStiCriterion<C>, CMRoleDrivenLayout<C , CMStiCriterion.StiControlRole>
{

	CMStiCriterion<C> setExpanded( boolean expanded );

	CMStiCriterion<C> setWeightControl( CText weight );

	CMStiCriterion<C> setRatingControl( CRating rating );

	CMStiCriterion<C> setRatingLabelControl( CLabel rating );

	CMStiCriterion<C> setDescriptionControl( CText description );

	CMStiCriterion<C> setCommentControl( CTextArea comment );

	CMStiCriterion<C> setNAControl( CCheckBox na );
	
	CMStiCriterion<C> setCommentExist(boolean isCommentExist);
	
	/**
	 * Roles that key the criterion's child controls; each carries the lowercase name returned by
	 * getName, for example RATING_LABEL gives "ratinglabel".
	 */
	static enum StiControlRole implements IControlRole
	{
		WEIGHT( "weight" ),
		RATING( "rating" ),
		RATING_LABEL("ratinglabel"),
		DESCRIPTION( "description" ),
		COMMENT( "comment" ),
		NA( "na" );

		private final String name;

		private StiControlRole( String name )
		{
			this.name = name;
		}

		@Override
		public String getName()
		{
			return name;
		}
	}
}
