/*
 * Decides whether a resource link should be expanded, based on the expand request parameter and
 * the record of the expansion chain the current request belongs to. The constructor splits the
 * parameter into plain link rels and pipe-joined paths. canExpand first rejects links that
 * isProhibited flags. It then accepts a rel listed plainly, or one that, appended to the chain's
 * visited ids, spells out a listed path. Instances keep no state beyond what the constructor sets.
 */
package com.dradenor.suite.modules.restws.core.link.expand;

import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.restws.core.link.ResourceLink;
import com.dradenor.suite.modules.restws.core.link.expand.ExpandedLinkExchangeRepository.ResourceExchangeInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

public class LinkMatcher {
    private static Logger log = Log.getLogger(LinkMatcher.class);

    public static final String LINKS_RELATION_DELIMITER = ",";
    public static final String LINKS_PATH_DELIMITER = "|";

    private List<String> supportedLinks;
    private List<List<String>> supportedLinkPaths = new ArrayList<>();
    private ResourceExchangeInfo currentResourceExchangeInfo;

    /**
     * Shared by all instances and filled once by the static block. A rel ending in one of the id
     * tokens, or an href containing the URL token, ignoring case, is never expanded.
     */
    private static List<String> unSupportedLinkIdTokens = new ArrayList<>();
    private static List<String> unSupportedLinkUrlTokens = new ArrayList<>();

    static {
        unSupportedLinkIdTokens.add("_SELF");
        unSupportedLinkIdTokens.add("-DIRECT_LINK");
        unSupportedLinkIdTokens.add("-SEARCH");
        unSupportedLinkIdTokens.add("_NEXTPAGE");
        unSupportedLinkIdTokens.add("_PREVPAGE");
        unSupportedLinkIdTokens.add("_PREVITEM");
        unSupportedLinkIdTokens.add("_NEXTITEM");

        unSupportedLinkUrlTokens.add("/SEARCH");

    }

    /**
     * Splits on commas, trimming parts and dropping empty ones, then moves every entry containing
     * a pipe into supportedLinkPaths. For example, "orders, customer|address ," gives
     * supportedLinks [orders] and supportedLinkPaths [[customer, address]]; a blank parameter
     * leaves supportedLinks null.
     */
    public LinkMatcher(String expandParam, ResourceExchangeInfo currentResourceExchangeInfo) {
        if (StringUtils.isNotBlank(expandParam)) {
            this.supportedLinks = splitToList(expandParam, LINKS_RELATION_DELIMITER);

            if (CollectionUtils.isNotEmpty(supportedLinks)) {
                Iterator<String> iterator = supportedLinks.iterator();
                while (iterator.hasNext()) {
                    String supportedLink = iterator.next();

                    if (StringUtils.contains(supportedLink, LINKS_PATH_DELIMITER)) {
                        CollectionUtils.addIgnoreNull(supportedLinkPaths, splitToList(supportedLink, LINKS_PATH_DELIMITER));
                        iterator.remove();
                    }
                }
            }
        }

        this.currentResourceExchangeInfo = currentResourceExchangeInfo;
    }

    private ArrayList<String> splitToList(String str, String delimeter) {
        return Lists.newArrayList(Splitter.on(delimeter).omitEmptyStrings().trimResults().split(str));
    }

    /**
     * Looks only at plain rels; paths are not counted.
     */
    public boolean isSupportedLinksExist() {
        return CollectionUtils.isNotEmpty(supportedLinks);
    }

    /**
     * Null links, matchers with no plain rels and prohibited links are refused before any
     * matching.
     */
    public boolean canExpand(ResourceLink resourceLink) {
        log.info(new StringBuilder("Check link to be expanded:").append(resourceLink).toString());
        if (resourceLink == null || !isSupportedLinksExist() || isProhibited(resourceLink)) {
            return false;
        }

        if (supportedLinks.contains(resourceLink.getRel())) {
            return true;
        }

        return isLinkIdMatchToSupportedPath(resourceLink);
    }

    /**
     * Needs a current record with visited ids; the rel is appended to them and the result is
     * compared with each path of the same length. Each path id is located with indexOf and must
     * sit right after the previous one. Visited [A] and rel B give [A, B], which matches path [A,
     * B] (A at 0, B at 1) but not [B, A] (B at 1 expects A at 2, but A is at 0).
     */
    private boolean isLinkIdMatchToSupportedPath(ResourceLink resourceLink) {
        List<String> visitedLinksIds = currentResourceExchangeInfo != null ? currentResourceExchangeInfo.getVisitedLinksIds() : null;

        if (CollectionUtils.isNotEmpty(visitedLinksIds)) {
            List<String> currentPath = new ArrayList<>(visitedLinksIds);
            currentPath.add(resourceLink.getRel());

            for (List<String> supportedLinkPath : supportedLinkPaths) {
                if (currentPath.size() != supportedLinkPath.size()) {
                    continue;
                }

                boolean pathAllowed = true;

                int expectdIdx = -1;

                for (String supportedLinkId : supportedLinkPath) {
                    int idx = currentPath.indexOf(supportedLinkId);
                    if (idx < 0) {
                        pathAllowed = false;
                        break;
                    }

                    if (expectdIdx != -1) {
                        if (idx != expectdIdx) {
                            pathAllowed = false;
                            break;
                        }
                    }

                    expectdIdx = idx + 1;
                }

                if (pathAllowed) {
                    return true;
                }
            }
        } else {
            return false;
        }

        return false;
    }

    /**
     * An empty rel or href is refused outright. A rel among the chain's root ids, or already on
     * its visited path, is refused too, which keeps a chain from expanding back into a resource it
     * has passed through; for example, visited [A, B] blocks a link with rel A.
     */
    private boolean isProhibited(ResourceLink resourceLink) {
        String linkRel = resourceLink.getRel();

        String linkHref = resourceLink.getHref();

        if (StringUtils.isEmpty(linkRel) || StringUtils.isEmpty(linkHref)) {
            return true;
        }

        for (String unSupportedToken : unSupportedLinkIdTokens) {
            if (StringUtils.endsWithIgnoreCase(linkRel, unSupportedToken)) {
                log.info(String.format("Can't expand link. RestLink = '%s' is unsupported via id token - '%s'", resourceLink, unSupportedToken));
                return true;
            }
        }

        for (String unSupportedUrlToken : unSupportedLinkUrlTokens) {
            if (StringUtils.containsIgnoreCase(linkHref, unSupportedUrlToken)) {
                log.info(String.format("Can't expand link. RestLink = '%s' is unsupported via url token - '%s'", resourceLink, unSupportedUrlToken));
                return true;
            }
        }

        if (currentResourceExchangeInfo != null) {
            List<String> rootResourceLinkIds = currentResourceExchangeInfo.getRootResourceLinkIds();

            if (CollectionUtils.isNotEmpty(rootResourceLinkIds) && rootResourceLinkIds.contains(linkRel)) {
                log.info(String.format("Can't expand link. RestLink with id = '%s' already expanded (rootResourceLinkIds - '%s')", linkRel, rootResourceLinkIds));
                return true;
            }

            List<String> visitedLinksIds = currentResourceExchangeInfo.getVisitedLinksIds();

            if (CollectionUtils.isNotEmpty(visitedLinksIds) && visitedLinksIds.contains(linkRel)) {
                log.info(String.format("Can't expand link. RestLink with id = '%s' already expanded (path - '%s')", linkRel, visitedLinksIds));
                return true;
            }
        }

        return false;
    }
}
