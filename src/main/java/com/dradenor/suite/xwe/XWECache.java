/*
 * Caches process metadata objects by class name, and participants property names by workflow
 * object class. Metadata is created by reflection on first request and kept for the cache's
 * lifetime. The task-instance and process-instance overloads resolve the class name through the
 * process definition and delegate to the string version.
 */
package com.dradenor.suite.xwe;

import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.xwe.domain.XWEProcessInstance;
import com.dradenor.suite.xwe.domain.XWETaskInstance;
import com.dradenor.suite.xwe.exception.XWERuntimeException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class XWECache {

    Map<String, IXWEProcessMetaData> processMetaDataMap = new HashMap<>();

    ConcurrentHashMap<Class<? extends IWorkflowObject>, String> participantsPropertyNameMap = new ConcurrentHashMap<>();

    public IXWEProcessMetaData getProcessMetaData(final String clazz) {
        // The whole check, load and put sequence holds the map's lock, so concurrent first
        // requests for one class create only one instance.
        synchronized (this.processMetaDataMap) {
            if (processMetaDataMap.containsKey(clazz)) {
                return processMetaDataMap.get(clazz);
            }
            try {
                final Class<?> metaDataClass = Class.forName(clazz);
                assert IXWEProcessMetaData.class.isAssignableFrom(metaDataClass);
                final IXWEProcessMetaData processMetaData
                    = (IXWEProcessMetaData) metaDataClass.newInstance();
                processMetaDataMap.put(metaDataClass.getName(), processMetaData);
                return processMetaData;
            } catch (Exception e) {
                throw new XWERuntimeException(e);
            }
        }
    }

    public IXWEProcessMetaData getProcessMetaData(final XWETaskInstance taskInstance) {
        return getProcessMetaData(taskInstance
            .getProcessInstance().getProcessDefinition().getDescriptionClassName());
    }

    public IXWEProcessMetaData getProcessMetaData(
        final XWEProcessInstance processInstance) {

        return getProcessMetaData(
            processInstance.getProcessDefinition().getDescriptionClassName()
        );
    }

    public void storeParticipantsPropertyName(
        final Class<? extends IWorkflowObject> clazz,
        final String participantsPropertyName) {

        // The first value stored for a class wins, and later calls for that class are ignored.
        participantsPropertyNameMap.putIfAbsent(clazz, participantsPropertyName);
    }

    @Deprecated
    public String getParticipantsPropertyName(
        final Class<? extends IWorkflowObject> clazz) {

        return participantsPropertyNameMap.get(clazz);
    }
}
