/*
 * Holds a named round setup with the same kinds of values as GameConfig, but with name where
 * GameConfig has title. It can only be made through RoundPresetBuilder, since the constructor is
 * private and the class exposes getters only.
 */
package app.game.config;

import app.game.mode.BattleRank;
import app.game.mode.GameMode;
import app.game.mode.TimerDuration;

public class RoundPreset {
    private String name;
    private String subtitle;
    private String author;
    private GameMode mode;
    /**
     * minBatalla of this rank is the battle length in minutes.
     */
    private BattleRank level;
    /**
     * segEstimulo of this duration is in seconds.
     */
    private TimerDuration timeLimit;

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getAuthor() {
        return this.author;
    }

    public GameMode getMode() {
        return this.mode;
    }

    public String getName() {
        return this.name;
    }

    public BattleRank getLevel() {
        return this.level;
    }

    public TimerDuration getTimeLimit() {
        return this.timeLimit;
    }

    private RoundPreset() {
    }

    /**
     * Chained setters each return this builder; any value never set is null in the preset.
     */
    public static final class RoundPresetBuilder {
        private String name;
        private String subtitle;
        private String author;
        private GameMode mode;
        private BattleRank level;
        private TimerDuration timeLimit;

        /**
         * Each call makes a new RoundPreset from the values held at that moment, so reusing the
         * builder afterwards leaves earlier presets as they were.
         */
        public RoundPreset build() {
            RoundPreset roundPreset = new RoundPreset();
            roundPreset.name = this.name;
            roundPreset.subtitle = this.subtitle;
            roundPreset.author = this.author;
            roundPreset.mode = this.mode;
            roundPreset.level = this.level;
            roundPreset.timeLimit = this.timeLimit;
            return roundPreset;
        }

        public RoundPresetBuilder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public RoundPresetBuilder setAuthor(String author) {
            this.author = author;
            return this;
        }

        public RoundPresetBuilder setMode(GameMode mode) {
            this.mode = mode;
            return this;
        }

        public RoundPresetBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public RoundPresetBuilder setLevel(BattleRank level) {
            this.level = level;
            return this;
        }

        public RoundPresetBuilder setTimeLimit(TimerDuration timeLimit) {
            this.timeLimit = timeLimit;
            return this;
        }
    }
}
