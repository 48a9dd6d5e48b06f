/*
 * Keeps one record per expansion ticket, so that the code starting a link expansion and the code
 * serving it can share state. Every read and write of the ticket map happens inside a block
 * synchronized on that map, so callers on different threads see a consistent view. A record is
 * registered with put, may get a Response attached through update, and is taken out with
 * getAndRemove. ResourceExchangeInfo carries the chain of visited link ids and the nesting level
 * from one expansion step to the next.
 */
package com.dradenor.suite.modules.restws.core.link.expand;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.Response;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

@Component
public class ExpandedLinkExchangeRepository {
    private static Logger log = Log.getLogger(ExpandedLinkExchangeRepository.class);

    /**
     * One step in a chain of link expansions: the ticket it is stored under, the rel being
     * expanded, every rel expanded so far including this one, the link ids of the resource the
     * chain started from, the depth, and the response once one is attached.
     */
    public static class ResourceExchangeInfo {
        private String ticket;
        private String currentLinkId;
        private List<String> visitedLinksIds;
        private List<String> rootResourceLinkIds;
        private int expandedLevel;
        private Response response;

        private ResourceExchangeInfo() {
        }

        /**
         * Builds the next step of a chain: the level is one more than prevInfo's, and the visited
         * ids are prevInfo's followed by newLinkId. For example, prev with level 1, visited [A]
         * and roots [R], plus newLinkId B, gives level 2, visited [A, B] and roots [R].
         */
        public static ResourceExchangeInfo createFromExisting(String newTicket, String newLinkId, ResourceExchangeInfo prevInfo) {
            return newInstance(newTicket, newLinkId, prevInfo.getExpandedLevel() + 1, prevInfo.getVisitedLinksIds(), prevInfo.getRootResourceLinkIds());
        }

        /**
         * Starts a chain at level 1 with only newLinkId visited.
         */
        public static ResourceExchangeInfo createNew(String newTicket, String newLinkId, List<String> rootResourceLinkIds) {
            return newInstance(newTicket, newLinkId, 1, null, rootResourceLinkIds);
        }

        /**
         * Both lists are copied into fresh ArrayLists, so later changes to prevPath or
         * rootResourceLinkIds do not reach the new record. Null or empty inputs leave an empty
         * root list and a visited list holding only the current id.
         */
        private static  ResourceExchangeInfo newInstance(String newTicket, String newLinkId, int resourcesInvocationsAmount, List<String> prevPath, List<String> rootResourceLinkIds) {
            ResourceExchangeInfo newInfo = new ResourceExchangeInfo();
            newInfo.ticket = newTicket;
            newInfo.currentLinkId = newLinkId;
            newInfo.expandedLevel = resourcesInvocationsAmount;

            newInfo.visitedLinksIds = new ArrayList<>();
            if (CollectionUtils.isNotEmpty(prevPath)) {
                newInfo.visitedLinksIds.addAll(prevPath);
            }
            newInfo.visitedLinksIds.add(newInfo.currentLinkId);

            newInfo.rootResourceLinkIds = new ArrayList<>();
            if (CollectionUtils.isNotEmpty(rootResourceLinkIds)) {
                newInfo.rootResourceLinkIds.addAll(rootResourceLinkIds);
            }
            return newInfo;
        }

        public String getTicket() {
            return ticket;
        }

        public void setTicket(String ticket) {
            this.ticket = ticket;
        }

        public String getCurrentLinkId() {
            return currentLinkId;
        }

        public void setCurrentLinkId(String currentLinkId) {
            this.currentLinkId = currentLinkId;
        }

        /**
         * Returns the live list, not a copy.
         */
        public List<String> getVisitedLinksIds() {
            return visitedLinksIds;
        }

        public void setVisitedLinksIds(List<String> visitedLinksIds) {
            this.visitedLinksIds = visitedLinksIds;
        }

        /**
         * Package-private; LinkMatcher reads it to keep a chain from expanding the links of its
         * starting resource.
         */
        List<String> getRootResourceLinkIds() {
            return rootResourceLinkIds;
        }

        public void setRootResourceLinkIds(List<String> rootResourceLinkIds) {
            this.rootResourceLinkIds = rootResourceLinkIds;
        }

        public Response getResponse() {
            return response;
        }

        public void setResponse(Response response) {
            this.response = response;
        }

        public int getExpandedLevel() {
            return expandedLevel;
        }

        public void setExpandedLevel(int expandedLevel) {
            this.expandedLevel = expandedLevel;
        }

        @Override
        public String toString() {
            return "ResourceExchangeInfo{" +
                    "ticket='" + ticket + '\'' +
                    ", currentLinkid='" + currentLinkId + '\'' +
                    ", visitedLinksIds=" + visitedLinksIds +
                    ", expandedLevel=" + expandedLevel +
                    ", response=" + response +
                    '}';
        }
    }

    /**
     * Maps each ticket to its record; a HashMap guarded by synchronizing on itself, which every
     * method below does.
     */
    private final Map<String, ResourceExchangeInfo> responses = new HashMap<String, ResourceExchangeInfo>();

    /**
     * Returns null when the uuid is unknown; removing the same uuid twice only makes the second
     * call return null.
     */
    public ResourceExchangeInfo getAndRemove(String uuid) {
        synchronized (responses) {
            ResourceExchangeInfo info = responses.remove(uuid);
            if (log.isDebugEnabled()) {
                log.debug(String.format("Trying to remove for uuid=%s, found=%s", uuid, info));
            }
            return info;
        }
    }

    public ResourceExchangeInfo get(String uuid) {
        synchronized (responses) {
            ResourceExchangeInfo info = responses.get(uuid);
            if (log.isDebugEnabled()) {
                log.debug(String.format("Trying to get for uuid=%s, found=%s", uuid, info));
            }

            return info;
        }
    }

    /**
     * Overwrites any record already stored under uuid; the previous one is only logged.
     */
    public void put(String uuid, ResourceExchangeInfo value) {
        synchronized (responses) {
            ResourceExchangeInfo previousInfo = responses.put(uuid, value);

            if (log.isDebugEnabled()) {
                log.debug(String.format("Trying to put for uuid=%s, value=%s, pervious=%s", uuid, value, previousInfo));
            }
        }
    }

    /**
     * Only attaches the response to a record already registered with put; an unknown uuid is
     * logged as a warning and nothing is stored.
     */
    public void update(String uuid, Response response) {
        synchronized (responses) {
            ResourceExchangeInfo resourceExchangeInfo = responses.get(uuid);
            if (resourceExchangeInfo != null) {
                resourceExchangeInfo.setResponse(response);
            } else {
                log.warn(String.format("Can't update data for uuid=%s, response=%s. Data is not not found", uuid, response));
            }
        }
    }

    public int size() {
        synchronized (responses) {
            return responses.size();
        }
    }
}
