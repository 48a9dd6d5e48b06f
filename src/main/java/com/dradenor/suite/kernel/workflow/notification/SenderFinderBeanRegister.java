package com.dradenor.suite.kernel.workflow.notification;

import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import java.util.Collection;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Registar svih SenderFinder bean-ova iz konteksta. Omogucava dohvatanje pravog SenderFinder-a po imenu, bez
 * poznavanja konkretnih implementacija.
 *
 */
public class SenderFinderBeanRegister implements ApplicationContextAware {

    @Value("${notifications.sender.system}")
    private boolean useSystemSender;

    @Autowired
    private DefaultSystemSenderFinder defaultSystemSenderFinder;

    private final Logger logger = Log.getLogger(this.getClass());

    private ApplicationContext applicationContext;
    private Collection<SenderFinder> senderFinders;

    /**
     * Pronadji Sender Finder objekat na osnovu imena.
     * 
     * @param key
     *            Ime SenderFinder-a.
     * @return
     */
    public SenderFinder getSenderFinder(final String key) {

        // Ako je ukljuceno, koristi se iskljucivo sistemski posiljalac.

        final SenderFinder result;

        // When the system sender flag is on, the key is ignored entirely, including a blank key
        // that would otherwise throw.
        if (useSystemSender) {
            result = defaultSystemSenderFinder;
        } else {
            result = findSenderFinder(key);
        }

        // Any unknown name silently falls back to the system sender, with only a warning logged.
        if (result == null) {
            logger.warn("Can not find appropriate Sender Finder for {}. DefaultSystemSenderFinder will be used.", key);
            return defaultSystemSenderFinder;
        } else {
            return result;
        }
    }

    /**
     * Da li je registrovan SenderFinder sa zadatim ključem ?
     * 
     * @param key
     *            Ime SenderFinder-a.
     * @return
     */
    public boolean senderFinderExists(final String key) {
        // A blank key throws IllegalArgumentException rather than returning false.
        if (findSenderFinder(key) != null) {
            return true;
        }
        return false;
    }

    /**
     * Pronađi registrovan SenderFinder sa zadatim ključem.
     * 
     * @param key
     *            Ime SenderFinder-a.
     * @return
     * 
     * @throws IllegalArgumentException
     *             key je null ili String.empty
     */
    private SenderFinder findSenderFinder(final String key) {

        if (StringUtil.isNullOrBlank(key)) {
            throw new IllegalArgumentException("key is null or empty.");
        }

        // The first finder with a matching name wins; duplicate names are not detected.
        final SenderFinder result = (SenderFinder) CollectionUtils.find(senderFinders, new Predicate() {

            @Override
            public boolean evaluate(final Object object) {

                final SenderFinder senderFinder = (SenderFinder) object;
                return key.equals(senderFinder.getName());
            }
        });

        return result;
    }

    public void postConstruct() {

        // Finders are read once; calling lookups before this throws a NullPointerException.
        senderFinders = applicationContext.getBeansOfType(SenderFinder.class).values();
    }

    @Override
    public void setApplicationContext(final ApplicationContext applicationContext) throws BeansException {

        this.applicationContext = applicationContext;
    }

}
