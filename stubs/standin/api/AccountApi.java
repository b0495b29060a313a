/*
 * Part of the stand-in backend (see standin.StandInServer): login, registration, passwords, the Me tab, certification and the deposit.
 */
package standin.api;

import standin.StandInServer;

public class AccountApi implements StandInServer.Module {

    @Override
    public void register(StandInServer server) {
    }
}
