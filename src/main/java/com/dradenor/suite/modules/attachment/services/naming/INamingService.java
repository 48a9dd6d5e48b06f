/*
 * Declares how a full file name is built inside a given storage directory.
 */
package com.dradenor.suite.modules.attachment.services.naming;

public interface INamingService {

    String buildFullFilename(String fileStorePath);

}
