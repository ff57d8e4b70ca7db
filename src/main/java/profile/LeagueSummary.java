/*
 * Built once per league entry of a profile; its constructor receives a LeagueStats and keeps no
 * state.
 */
package profile;

import app.ranking.model.LeagueStats;

public class LeagueSummary {
    public LeagueSummary(LeagueStats leagueStats) {
    }
}
