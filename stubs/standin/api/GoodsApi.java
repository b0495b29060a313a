/*
 * Part of the stand-in backend (see standin.StandInServer): goods and goods groups.
 */
package standin.api;

import standin.StandInServer;

public class GoodsApi implements StandInServer.Module {

    @Override
    public void register(StandInServer server) {
    }
}
