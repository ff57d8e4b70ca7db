/*
 * Holds one game's settings: title, subtitle, author, mode, battle rank and timer duration.
 * Instances come only from GameConfigBuilder, because the constructor is private and there are no
 * setters, so callers chain builder setters and then call build.
 */
package app.game.config;

import app.game.mode.BattleRank;
import app.game.mode.GameMode;
import app.game.mode.TimerDuration;

public class GameConfig {
    private String title;
    private String subtitle;
    private String author;
    private GameMode mode;
    /**
     * minBatalla of this rank gives the battle length in minutes.
     */
    private BattleRank level;
    /**
     * segEstimulo of this duration gives seconds.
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

    public String getTitle() {
        return this.title;
    }

    public BattleRank getLevel() {
        return this.level;
    }

    public TimerDuration getTimeLimit() {
        return this.timeLimit;
    }

    private GameConfig() {
    }

    /**
     * Fields left unset stay null in the built config; setters can be called in any order, and
     * each returns the same builder for chaining.
     */
    public static final class GameConfigBuilder {
        private String title;
        private String subtitle;
        private String author;
        private GameMode mode;
        private BattleRank level;
        private TimerDuration timeLimit;

        /**
         * Copies the builder's current values into a fresh object, so later setter calls on this
         * builder do not change configs already built, and one builder can produce several.
         */
        public GameConfig build() {
            GameConfig gameConfig = new GameConfig();
            gameConfig.title = this.title;
            gameConfig.subtitle = this.subtitle;
            gameConfig.author = this.author;
            gameConfig.mode = this.mode;
            gameConfig.level = this.level;
            gameConfig.timeLimit = this.timeLimit;
            return gameConfig;
        }

        public GameConfigBuilder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public GameConfigBuilder setAuthor(String author) {
            this.author = author;
            return this;
        }

        public GameConfigBuilder setMode(GameMode mode) {
            this.mode = mode;
            return this;
        }

        public GameConfigBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public GameConfigBuilder setLevel(BattleRank level) {
            this.level = level;
            return this;
        }

        public GameConfigBuilder setTimeLimit(TimerDuration timeLimit) {
            this.timeLimit = timeLimit;
            return this;
        }
    }
}
