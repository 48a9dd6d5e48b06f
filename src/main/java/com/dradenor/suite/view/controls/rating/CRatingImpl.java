/*
 * Rating control: a single-selectable control rendered with the rating Dojo type over a WRating,
 * with an empty selection disallowed.
 */
package com.dradenor.suite.view.controls.rating;

import com.dradenor.suite.view.controls.base.selectable.single.CSingleSelectableImpl;
import com.dradenor.suite.view.wicket.dojo.DojoType;

public class CRatingImpl<V> extends CSingleSelectableImpl<V, WRating<V>> implements CRating<V> {

    public CRatingImpl(String wicketId) {
        super(wicketId, DojoType.RATING.getName());
        setAllowedNullSelection(false);
    }

    public CRatingImpl() {
        // The default Wicket id is "control".
        this("control");
    }

    @Override
    protected WRating<V> createWrappedComponent(String wicketId) {
        return new WRating<V>(wicketId);
    }
}
