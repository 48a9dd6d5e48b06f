package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.internal;

/**
 * Lifecycle of a DataHolder's cached entries.
 */
public enum State {
    /* Data inited and no need do any operations */
    INITED,
    /* Data initialization needed, flag setups from reset method */
    NEED_INIT,
    /* No need init data, but need recalculate data, flag setups from needRecalculation method */
    NEED_RECALC,
    /* EXPERIM- just now not in use */
    NEED_ADD
}
