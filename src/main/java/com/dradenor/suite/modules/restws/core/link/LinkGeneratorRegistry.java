/*
 * Chooses the link generator for a link description. Direct, pagination, previous/next-item and
 * repeated-parameter descriptions each get a fresh generator of a fixed type. Any other
 * description is looked up by its link id and resource id in a map built from
 * LinkGeneratorDescription beans, and falls back to a new StandartLinkGenerator. The map is filled
 * on the first lookup from the application context, so setApplicationContext must run before
 * getLinkGenerator is first called.
 */
package com.dradenor.suite.modules.restws.core.link;

import com.dradenor.suite.common.util.stl.Pair;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.restws.core.link.description.DirectLinkDescription;
import com.dradenor.suite.modules.restws.core.link.description.PaginationResourceLinkDescription;
import com.dradenor.suite.modules.restws.core.link.description.PrevNextItemResourceLinkDescription;
import com.dradenor.suite.modules.restws.core.link.description.RepeatedParameterLinkDescription;
import com.dradenor.suite.modules.restws.core.link.description.ResourceLinkDescription;
import com.dradenor.suite.modules.restws.core.link.generator.ILinkGenerator;
import com.dradenor.suite.modules.restws.core.link.generator.LinkGeneratorDescription;
import com.dradenor.suite.modules.restws.core.link.generator.PaginationLinkGenerator;
import com.dradenor.suite.modules.restws.core.link.generator.ParamsAmountBoundedLinkGenerator;
import com.dradenor.suite.modules.restws.core.link.generator.PrevNextItemLinkGenerator;
import com.dradenor.suite.modules.restws.core.link.generator.StandartDirectLinkGenerator;
import com.dradenor.suite.modules.restws.core.link.generator.StandartLinkGenerator;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/***************************************************************************************************************************
 * Registry of link generator. Holds List of generator bean definitions to get appropriate generator.
 **************************************************************************************************************************/
public class LinkGeneratorRegistry implements ApplicationContextAware {

    private static Logger log = Log.getLogger(LinkGeneratorRegistry.class);
    private ApplicationContext applicationContext;

    /**
     * Null until the first lookup. Keys pair a link id with a resource id, and each value is the
     * generator taken from the matching bean.
     */
    private Map<Pair<String, String>, ILinkGenerator> linkGeneratorMap = null;

    /**
     * Return appropriate generator by resource link description. Registry initiates map with generator on the first call.
     *
     * @param resourceLinkDescription Resource link description for which we should find link generator
     * @return Appropriate link generator
     */
    public ILinkGenerator getLinkGenerator(ResourceLinkDescription resourceLinkDescription) {
        // After init the map is non-null, even if empty, so the beans are read only once.
        if (linkGeneratorMap == null) {
            init();
        }
        String linkId = resourceLinkDescription.getLinkId();
        String resourceId = resourceLinkDescription.getResourceId();
        ILinkGenerator linkGenerator;
        // The checks run in order and the first match wins, so a subclass of one of these
        // descriptions gets that branch's generator. These four branches never consult the map, so
        // a bean registered for the same ids is ignored for them.
        if (resourceLinkDescription instanceof DirectLinkDescription) {
            linkGenerator = new StandartDirectLinkGenerator();
        } else if (resourceLinkDescription instanceof PaginationResourceLinkDescription) {
            linkGenerator = new PaginationLinkGenerator();
        } else if (resourceLinkDescription instanceof PrevNextItemResourceLinkDescription) {
            linkGenerator = new PrevNextItemLinkGenerator();
        } else if (resourceLinkDescription instanceof RepeatedParameterLinkDescription) {
            linkGenerator = new ParamsAmountBoundedLinkGenerator();
        } else {
            // Finding a generator depends on Pair equality. For example, a description with link
            // id "a" and resource id "b" uses the generator from the bean with exactly those ids.
            // A description with a null or empty id never matches, because init stores no such
            // keys.
            linkGenerator = linkGeneratorMap.get(new Pair(linkId, resourceId));
            if (linkGenerator == null) {
                linkGenerator = new StandartLinkGenerator();
            }
        }
        return linkGenerator;
    }

    private void init() {
        linkGeneratorMap = new HashMap<Pair<String, String>, ILinkGenerator>();
        // Bean names are not used; only the descriptions themselves matter.
        Map<String, LinkGeneratorDescription> beans = applicationContext.getBeansOfType(LinkGeneratorDescription.class);
        if (beans != null) {
            for (LinkGeneratorDescription linkGeneratorDescription : beans.values()) {
                // Beans missing either id are skipped. If two beans share the same pair, the one
                // iterated later overwrites the earlier one.
                if (StringUtils.isNotEmpty(linkGeneratorDescription.getLinkId())
                        && StringUtils.isNotEmpty(linkGeneratorDescription.getResourceId())) {
                    linkGeneratorMap.put(new Pair(linkGeneratorDescription.getLinkId(), linkGeneratorDescription.getResourceId()),
                            linkGeneratorDescription.getLinkGenerator()
                    );
                }
            }
        } else {
            // With no beans the map stays empty, so every other description falls back to
            // StandartLinkGenerator.
            return;
        }
    }

    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

}
