/*
 * Holds two Progress snapshots, the current account's and the peer's, for a screen that compares
 * them. No shown method changes either snapshot after construction. LEVEL_NAMES is a fixed list of
 * ten names for callers to index; this class never looks one up itself. Progress formats only its
 * timestamp and returns the other values as stored.
 */
package com.ui.core.archive;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The saved progress of the two accounts an archive choice is between: the current one and its
 * peer, the account the credential being bound belongs to.
 */
public class LevelInfo {
    /**
     * The cultivation levels' names, by meditate level plus total peak level.
     */
    private static final List<String> LEVEL_NAMES = Arrays.asList("凡人", "练气", "筑基", "结丹", "元婴", "化神", "炼虚", "合体", "大乘", "渡劫");

    private final Progress peer;
    private final Progress curr;

    public LevelInfo(Progress peer, Progress curr) {
        this.peer = peer;
        this.curr = curr;
    }

    public static List<String> getLevelNames() {
        return LEVEL_NAMES;
    }

    public Progress getPeer() {
        return peer;
    }

    public Progress getCurr() {
        return curr;
    }

    /**
     * One account's progress; updatedTime is in milliseconds, 0 when never saved.
     */
    public static class Progress {
        private long updatedTime;
        private int meditateLevel;
        private int riftProgress;
        private int totalPeakLevel;

        /**
         * Leaves every field at zero, so getUpdatedTime returns an empty string and the levels
         * read as 0.
         */
        public Progress() {
        }

        public Progress(long updatedTime, int meditateLevel, int riftProgress, int totalPeakLevel) {
            this.updatedTime = updatedTime;
            this.meditateLevel = meditateLevel;
            this.riftProgress = riftProgress;
            this.totalPeakLevel = totalPeakLevel;
        }

        /**
         * The save time as "yyyy-MM-dd HH:mm", "" when never saved.
         */
        public String getUpdatedTime() {
            // Each call makes its own SimpleDateFormat, so no formatter is shared between threads.
            // The zone is the device default, so one millisecond value can print differently on
            // devices in other zones; 0 or negative gives "".
            return updatedTime <= 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(updatedTime));
        }

        public int getMeditateLevel() {
            return meditateLevel;
        }

        public int getRiftProgress() {
            return riftProgress;
        }

        public int getTotalPeakLevel() {
            return totalPeakLevel;
        }
    }
}
