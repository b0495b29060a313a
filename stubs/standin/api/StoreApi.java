/*
 * Part of the stand-in backend (see standin.StandInServer): store management and the store profile.
 */
package standin.api;

import standin.StandInServer;

public class StoreApi implements StandInServer.Module {

    @Override
    public void register(StandInServer server) {
    }
}
