/*
 * Part of the stand-in backend (see standin.StandInServer): the company profile, positions and resumes.
 */
package standin.api;

import standin.StandInServer;

public class RecruitApi implements StandInServer.Module {

    @Override
    public void register(StandInServer server) {
    }
}
