/*
 * Fetches the top-votes list for a user id and limit through TopVotesListLoader and completes with
 * one ProfileItem per entry, in list order; a loader error fails this process.
 */
package app.liga.ranking;

import app.process.chain.BaseProcess;

import app.league.ProfileItem;
import app.liga.votes.TopVotesListLoader;
import app.ranking.dto.UserLeagueStats;

import java.util.List;

public class ProfilesLoader extends BaseProcess<ProfileItem[]> {

    private String userId;
    private int limit;

    public ProfilesLoader(String userId, int limit) {
        this.userId = userId;
        this.limit = limit;
    }

    /**
     * An empty list still succeeds, with an empty array.
     */
    private void convertProfiles(List<UserLeagueStats> profiles) {
        int size = profiles.size();
        ProfileItem[] items = new ProfileItem[size];

        for (int i = 0; i < size; i++) {
            UserLeagueStats user = profiles.get(i);
            items[i] = new ProfileItem(user);
        }

        succeed(items);
    }

    @Override
    protected void doProcess() {
        BaseProcess<List<UserLeagueStats>> profilesLoader
                = new TopVotesListLoader(userId, limit);
        profilesLoader.registerSuccess(this::convertProfiles);
        profilesLoader.registerError(this::fail);

        profilesLoader.start();
    }
}
