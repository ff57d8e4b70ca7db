/*
 * Adapts a ranking UserProfile to the social UserProfile and Identifiable views, turning null
 * names and uids into empty strings and null points into 0. Social links are read from the
 * profile's map, keyed by SocialNetwork name. League stats are fetched through LeagueRepository
 * and served from a cache after the first success. The LeagueSummary list is built in the
 * constructor, one entry per league.
 */
package profile;

import app.api.LeagueRepository;
import app.config.Language;
import app.config.SocialNetwork;
import app.ranking.model.LeagueStats;
import app.settings.SettingsKt;
import app.social.model.ProfileLink;
import app.social.model.UserProfile;
import app.util.StringUtils;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import torraria.rapbattle.aplicacion.RoostfyApplication;
import library.android.core.common.list.Identifiable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProfileInfo implements UserProfile, Identifiable {
    private final app.ranking.model.UserProfile profile;
    /**
     * Given apart from the profile's string uid. getId returns this number, while fetchRecord uses
     * the uid.
     */
    private final int userId;

    /**
     * Null until a fetch succeeds and still null after a failed fetch, so the next call asks the
     * repository again.
     */
    private app.league.LeagueStats cachedProfile;

    private final List<LeagueSummary> leagues;

    public ProfileInfo(app.ranking.model.UserProfile profile, int userId) {
        this.profile = profile;
        this.userId = userId;

        leagues = new ArrayList<>();

        // getLigas must not return null, since the loop calls size on it.
        List<LeagueStats> ligas = profile.getLigas();
        for (int i = 0; i < ligas.size(); i++) {
            LeagueStats leagueStats = ligas.get(i);
            leagues.add(new LeagueSummary(leagueStats));
        }
    }

    @Override
    public String getAvatar() {
        return profile.getVideoPerfil();
    }

    @Override
    public String getUsername() {
        String result = profile.getNombreUsuario();

        return result == null ? "" : result;
    }

    @Override
    public ProfileLink[] getLinks() {
        List<ProfileLink> links = new ArrayList<>();
        for (SocialNetwork network : SocialNetwork.values()) {
            ProfileLink link = getSocialLink(network);

            if (link != null) {
                links.add(link);
            }
        }

        // Links follow the order of SocialNetwork.values(), and networks without a non-blank link
        // are left out. A null or empty map gives an empty array.
        return links.toArray(new ProfileLink[0]);
    }

    @Override
    public String getImageName() {
        return profile.getImagenPerfil();
    }

    @Override
    public Task<app.league.LeagueStats> fetchRecord() {
        app.league.LeagueStats profile = cachedProfile;
        // A cached result is wrapped in an already-finished task, so callers handle both paths the
        // same way.
        if (profile != null) {
            return Tasks.forResult(profile);
        }

        String userId = getUid();
        // The language comes from the app settings through the application context and is read on
        // every uncached fetch.
        Language language = SettingsKt.getLanguage(RoostfyApplication.getInstance().getAppContext());

        // A success listener on the returned task fills the cache. Errors pass to the caller and
        // leave the cache empty.
        return LeagueRepository.instance.fetchLeagueStats(userId, language)
            .addOnSuccessListener(profile1 -> cachedProfile = profile1);
    }

    @Override
    public String getHandle() {
        return profile.getDescPerfil();
    }

    @Override
    public long getId() {
        return getUserId();
    }

    @Override
    public String getGalloName() {
        String result = profile.getNombreGallo();
        return result == null ? "" : result;
    }

    public int getUserId() {
        return userId;
    }

    public int getPoints() {
        Integer result = profile.getPuntos();
        return result == null ? 0 : result;
    }

    public ProfileLink getSocialLink(SocialNetwork socialNetwork) {
        HashMap<String, String> linksRedesSociales = profile.getRedesSociales();

        if (linksRedesSociales == null) {
            return null;
        }

        // A value that is missing, empty or only whitespace gives null instead of a link.
        String linkStr = linksRedesSociales.get(socialNetwork.name());
        if (StringUtils.isBlank(linkStr)) {
            return null;
        }

        return new ProfileLink(socialNetwork, linkStr);
    }

    public String getUid() {
        String result = profile.getUid();
        return result == null ? "" : result;
    }

}
