/*
 * Receives server contact and quit notices. ConnectionAssistant passes each quit as a one-element
 * identifier list.
 */
package cube.core;

import java.util.List;

public interface ServerStateListener {
    void onContacted(String serverIdentifier, String tag);

    void onQuitted(List<String> serverIdentifiers, String tag);
}
