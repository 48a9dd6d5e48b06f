package com.dradenor.suite.xwe.impl;

import com.dradenor.suite.xwe.domain.XWEProcessInstance;

/**
 * 当流程启动时调用此接口
 */
public interface IProcessStartListener {

    /**
     * @param processInstance
     * @return 返回true，continue start task;返回false，stop.
     */
    public boolean onStartProcess(XWEProcessInstance processInstance);
}
