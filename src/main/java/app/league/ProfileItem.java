/*
 * Adapts a user's league stats record to the list and profile interfaces, reading each field from
 * the nested user object and turning null names and ids into empty strings. fetchRecord asks the
 * repository for league stats by this user's id and the current app language, and caches the first
 * successful result so later calls return it without a request. Social links are looked up by
 * network name, with blank entries dropped.
 */
package app.league;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import torraria.rapbattle.aplicacion.RoostfyApplication;

import library.android.core.common.list.Identifiable;
import app.api.LeagueRepository;
import app.config.Language;
import app.config.SocialNetwork;
import app.ranking.dto.UserLeagueStats;
import app.settings.SettingsKt;
import app.social.model.ProfileLink;
import app.social.model.UserProfile;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProfileItem implements Identifiable, UserProfile {
    private UserLeagueStats userContext;
    /**
     * Null until a fetch succeeds; filled by the success listener in fetchRecord.
     */
    private LeagueStats cachedData;

    public ProfileItem(UserLeagueStats userContext) {
        this.userContext = userContext;
    }


    @Override
    public String getAvatar() {
        return userContext.getUsuario().getVideoPerfil();
    }

    @Override
    public String getUsername() {
        String username = userContext.getUsuario().getNombreUsuario();
        return username == null ? "" : username;
    }

    @Override
    public ProfileLink[] getLinks() {
        // Order follows SocialNetwork.values(); the array is empty when no network has a link.
        List<ProfileLink> links = new ArrayList<>();
        for ( SocialNetwork network : SocialNetwork.values() ) {
            ProfileLink link = getSocialLink(network);
            if (link != null) {
                links.add(link);
            }
        }
        return links.toArray(new ProfileLink[0]);
    }

    @Override
    public String getImageName() {
        return userContext.getUsuario().getImagenPerfil();
    }


    @Override
    public Task<LeagueStats> fetchRecord() {
        if (cachedData != null) {
            return Tasks.forResult(cachedData);
        }

        String userId = getUserId();
        Language language = SettingsKt.getLanguage(RoostfyApplication.getInstance().getAppContext());

        // The cache is set only when the returned task succeeds, so after a failure a later call
        // requests again.
        return LeagueRepository.instance.fetchLeagueStats(userId, language)
                .addOnSuccessListener(item -> this.cachedData = item);
    }


    @Override
    public String getHandle() {
        return userContext.getUsuario().getDescPerfil();
    }

    @Override
    public String getGalloName() {
        String galloName = userContext.getUsuario().getNombreGallo();
        return galloName == null ? "" : galloName;
    }

    public int getVotesCount() {
        Integer votes = userContext.getNumVotaciones();
        return votes == null ? 0 : votes;
    }

    /**
     * Returns null when the user has no link map or the entry stored under the enum's name is
     * blank.
     */
    public ProfileLink getSocialLink(SocialNetwork kind) {
        HashMap<String, String> links = userContext.getUsuario().getRedesSociales();
        if (links == null) {
            return null;
        }
        String url = links.get(kind.name());
        if (StringUtils.isBlank(url)) {
            return null;
        }
        return new ProfileLink(kind, url);
    }

    public String getUserId() {
        String uid = userContext.getUsuario().getUid();
        return uid == null ? "" : uid;
    }

    /**
     * Every item reports the same id, 0.
     */
    @Override
    public long getId() {
        return 0L;
    }

}
