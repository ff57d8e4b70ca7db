/*
 * Adapts an app.publications.model.UserProfile to the social UserProfile interface. Most getters
 * pass a field through, while getUsername, getUid and getGalloName turn null into "". Social links
 * come from a map keyed by SocialNetwork names. The league record is fetched once per adapter and
 * then served from memory.
 */
package app.publications.feed.model;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import torraria.rapbattle.aplicacion.RoostfyApplication;

import app.api.LeagueRepository;
import app.config.Language;
import app.config.SocialNetwork;
import app.league.LeagueStats;
import app.settings.SettingsKt;
import app.social.model.ProfileLink;
import app.social.model.UserProfile;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserProfileAdapter implements UserProfile {

    private final app.publications.model.UserProfile profile;
    private LeagueStats cachedUser;

    UserProfileAdapter(app.publications.model.UserProfile profile) {
        this.profile = profile;
    }

    /**
     * Null when the profile has no network map or the entry for network.name() is missing or
     * blank.
     */
    public ProfileLink getSocialLink(SocialNetwork network) {
        HashMap<String, String> networks = profile.getRedesSociales();
        if (networks == null) {
            return null;
        }

        final String value = networks.get(network.name());
        if (StringUtils.isBlank(value)) {
            return null;
        }

        return new ProfileLink(network, value);
    }

    @Override
    public String getAvatar() {
        // The avatar is the profile's getVideoPerfil value; getImageName returns the separate
        // image field.
        return profile.getVideoPerfil();
    }

    @Override
    public String getUsername() {
        String value = profile.getNombreUsuario();
        return value == null ? "" : value;
    }

    @Override
    public ProfileLink[] getLinks() {
        // Links follow the declaration order of SocialNetwork; networks without a value are
        // skipped, so an empty array is possible.
        List<ProfileLink> links = new ArrayList<>();
        SocialNetwork[] values = SocialNetwork.values();
        for (SocialNetwork network : values) {
            ProfileLink link = getSocialLink(network);
            if (link != null) {
                links.add(link);
            }
        }
        return links.toArray(new ProfileLink[0]);
    }

    @Override
    public String getImageName() {
        return profile.getImagenPerfil();
    }

    @Override
    public Task<LeagueStats> fetchRecord() {
        // Only a successful fetch is cached: a failure leaves cachedUser null so the next call
        // retries, and calls made before the first success each send a request.
        if (cachedUser != null) {
            return Tasks.forResult(cachedUser);
        }

        // A null profile uid is passed on as "".
        String uid = getUid();
        RoostfyApplication application = RoostfyApplication.getInstance();
        Context context = application.getAppContext();
        Language language = SettingsKt.getLanguage(context);
        LeagueRepository repository = LeagueRepository.INSTANCE;
        return repository
                .fetchLeagueStats(uid, language)
                .addOnSuccessListener(league -> cachedUser = league);
    }

    @Override
    public String getHandle() {
        return profile.getDescPerfil();
    }

    public String getUid() {
        String uid = profile.getUid();
        return uid == null ? "" : uid;
    }

    @Override
    public String getGalloName() {
        String galloName = profile.getNombreGallo();
        return galloName == null ? "" : galloName;
    }

}
