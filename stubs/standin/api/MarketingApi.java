/*
 * Part of the stand-in backend (see standin.StandInServer): coupons, promotions, the account book and the notices board.
 */
package standin.api;

import standin.StandInServer;

public class MarketingApi implements StandInServer.Module {

    @Override
    public void register(StandInServer server) {
    }
}
