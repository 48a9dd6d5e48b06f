/*
 * Splits free text into entries, sorts each into valid addresses or the error count, and flags
 * whether the valid ones stay within the limit.
 */
package com.dradenor.suite.modules.account.services;

import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.account.services.impl.EmailAccountParseResult;

/**
 * Parses e-mail addresses typed as a list, separated by commas, semicolons or white space.
 */
public class EmailAccountUtil {

    /**
     * At most this many addresses may be given at once.
     */
    public static final int MAX_EMAIL_COUNT = 50;

    public EmailAccountParseResult parseInputString(String input) {
        EmailAccountParseResult result = new EmailAccountParseResult();
        if (input != null) {
            // A run of separators counts as one. A leading separator yields an empty first entry,
            // which is skipped; for example ",,x" splits into "" and "x".
            for (String entry : input.split("[,;\\s]+")) {
                if (entry.isEmpty()) {
                    continue;
                }
                if (StringUtil.EMAIL_PATTERN.matcher(entry).matches()) {
                    result.getValidEmails().add(entry);
                } else {
                    result.addError();
                }
            }
        }
        // Counts distinct valid addresses only; null input gives an empty result that is within
        // the limit.
        result.setValidMaxCount(result.getValidEmails().size() <= MAX_EMAIL_COUNT);
        return result;
    }
}
