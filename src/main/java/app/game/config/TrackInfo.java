/*
 * Describes one track by artist, slug, image and cover URLs, description and a premium flag.
 * TrackInfoBuilder is the only way to create one, because the constructor is private; the class
 * itself offers getters only.
 */
package app.game.config;

public class TrackInfo {
    private String artist;
    private String slug;
    private String imageUrl;
    private String coverUrl;
    private String description;
    /**
     * false unless the builder's setPremium(true) was called, as an unset boolean field defaults
     * to false.
     */
    private boolean premium;

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getArtist() {
        return this.artist;
    }

    public String getDescription() {
        return this.description;
    }

    public String getSlug() {
        return this.slug;
    }

    public String getCoverUrl() {
        return this.coverUrl;
    }

    public boolean isPremium() {
        return premium;
    }

    private TrackInfo() {
    }

    /**
     * Unset String fields stay null in the result; each setter returns the builder so calls can be
     * chained in any order.
     */
    public static final class TrackInfoBuilder {
        private String artist;
        private String slug;
        private String imageUrl;
        private String coverUrl;
        private String description;
        private boolean premium;

        /**
         * Copies all six current values into a new TrackInfo; later changes to the builder do not
         * reach instances already built.
         */
        public TrackInfo build() {
            TrackInfo trackInfo = new TrackInfo();
            trackInfo.artist = this.artist;
            trackInfo.slug = this.slug;
            trackInfo.imageUrl = this.imageUrl;
            trackInfo.coverUrl = this.coverUrl;
            trackInfo.description = this.description;
            trackInfo.premium = this.premium;
            return trackInfo;
        }

        public TrackInfoBuilder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public TrackInfoBuilder setArtist(String artist) {
            this.artist = artist;
            return this;
        }

        public TrackInfoBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        public TrackInfoBuilder setSlug(String slug) {
            this.slug = slug;
            return this;
        }

        public TrackInfoBuilder setPremium(boolean premium) {
            this.premium = premium;
            return this;
        }

        public TrackInfoBuilder setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
            return this;
        }
    }
}
