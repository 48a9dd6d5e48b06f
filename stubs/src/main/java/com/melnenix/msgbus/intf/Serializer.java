// Stand-in for the Serializer interface of the Melnenix message bus library (com.melnenix.msgbus),
// which no registry serves: the one member this code calls.
package com.melnenix.msgbus.intf;

import java.io.InputStream;

public interface Serializer {

    Object deserialize(InputStream in) throws Exception;
}
