/*
 * Part of the stand-in backend (see standin.StandInServer): service products, need orders, the requirement hall, statistics and cases.
 */
package standin.api;

import standin.StandInServer;

public class NeedApi implements StandInServer.Module {

    @Override
    public void register(StandInServer server) {
    }
}
