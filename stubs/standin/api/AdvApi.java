/*
 * Part of the stand-in backend (see standin.StandInServer): advertisements.
 */
package standin.api;

import standin.StandInServer;

public class AdvApi implements StandInServer.Module {

    @Override
    public void register(StandInServer server) {
    }
}
