package com.dradenor.suite.kernel.services;

import com.dradenor.suite.kernel.domain.historizable.IHistorizable;

/**
 * Saves and releases historizable objects of one type, including individual time slices.
 */
public interface IHistorizableService<H extends IHistorizable> {
    H saveTimeSlice(H slice);

    H save(H object);

	void release(final H slice);
}
