/*
 * Part of the stand-in backend (see standin.StandInServer): balances, withdrawals, bank cards and points.
 */
package standin.api;

import standin.StandInServer;

public class PropertyApi implements StandInServer.Module {

    @Override
    public void register(StandInServer server) {
    }
}
