/*
 * Part of the stand-in backend (see standin.StandInServer): goods orders and after-sale.
 */
package standin.api;

import standin.StandInServer;

public class OrderApi implements StandInServer.Module {

    @Override
    public void register(StandInServer server) {
    }
}
