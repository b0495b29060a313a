/*
 * Part of the stand-in backend (see standin.StandInServer): points goods.
 */
package standin.api;

import standin.StandInServer;

public class ScoreGoodsApi implements StandInServer.Module {

    @Override
    public void register(StandInServer server) {
    }
}
