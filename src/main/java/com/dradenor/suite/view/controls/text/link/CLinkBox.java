/*
 * Contract for checkable link-style controls; it adds nothing to CCheckable.
 */
package com.dradenor.suite.view.controls.text.link;

import com.dradenor.suite.view.controls.base.checkable.CCheckable;

public interface CLinkBox<V> extends CCheckable<V> {
    
}
