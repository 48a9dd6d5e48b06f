/*
 * Wraps a given Wicket component under the adapting id as TimePeriod markup; CTimePeriodImpl
 * passes its inner controls container's component.
 */
package com.dradenor.suite.view.controls.period;

import com.dradenor.suite.kernel.domain.TimePeriod;
import com.dradenor.suite.view.controls.layout.WMarkupAdapter;

import org.apache.wicket.Component;

@SuppressWarnings("serial")
public class WTimePeriod extends WMarkupAdapter<TimePeriod> {

    public WTimePeriod(final String adaptingWicketId, final Component adaptableComponent) {
        super(adaptingWicketId, adaptableComponent);
    }
}
