/*
 * Loads a user's league votes entry with LigaVotesLoader and completes with a LeagueUser pairing
 * the given user name with that entry; a loader error fails this process.
 */
package app.liga.ranking;

import app.process.chain.BaseProcess;

import app.league.LeagueUser;
import app.liga.votes.LigaVotesLoader;

public class PostLoader extends BaseProcess<LeagueUser> {
    private final String userId;
    private final String userName;

    public PostLoader(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    @Override
    protected void doProcess() {
        LigaVotesLoader postsLoader = new LigaVotesLoader(userId, userName);
        postsLoader.addErrorListener(this::fail);
        postsLoader.addSuccessListener(entry -> succeed(new LeagueUser(userName, entry)));
        postsLoader.start();
    }
}
