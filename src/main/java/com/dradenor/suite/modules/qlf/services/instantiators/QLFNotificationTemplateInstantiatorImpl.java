/*
 * Creates QLFNotificationTemplate objects preset as custom templates for the event name "Answer
 * Consequence". It picks the notification bundle automatically when the system holds exactly one.
 * All bundles are loaded through the loader field before the object is built.
 */
package com.dradenor.suite.modules.qlf.services.instantiators;

import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.impl.DOInstantiatorImpl;
import com.dradenor.suite.modules.qlf.domain.notification.QLFNotificationBundle;
import com.dradenor.suite.modules.qlf.domain.notification.QLFNotificationTemplate;

import java.util.List;

import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class QLFNotificationTemplateInstantiatorImpl extends DOInstantiatorImpl<QLFNotificationTemplate> {

    /**
     * This class never assigns the field. It must be populated before instantiate runs, otherwise
     * loadAll throws a NullPointerException.
     */
    @Operator(QLFNotificationBundle.class)
    private Loader<QLFNotificationBundle> qlfNotificationBundleLoader;

    public QLFNotificationTemplateInstantiatorImpl(final Class domainObjectClass) {
        super(domainObjectClass);
    }

    @SuppressWarnings("unchecked")
    @Override
    public QLFNotificationTemplate instantiate() {
        final List<QLFNotificationBundle> qlfNotificationBundles = qlfNotificationBundleLoader.loadAll();
        // The assertion only runs when JVM assertions are enabled. Without them an empty list
        // passes through and the template simply gets no bundle.
        assert qlfNotificationBundles.size() > 0 : "There are no qlf notification bundle in system";
        final QLFNotificationTemplate newInstance = super.instantiate();
        newInstance.setCustomField(true);
        newInstance.setEventName("Answer Consequence");
        // With exactly one bundle, that bundle is chosen. With two or more, for example three, the
        // bundle stays unset on the new template.
        if (qlfNotificationBundles.size() == 1) {
            newInstance.setBundle(qlfNotificationBundles.iterator().next());
        }
        return newInstance;
    }
}
