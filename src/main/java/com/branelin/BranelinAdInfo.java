/*
 * Immutable value holding one ad's network, placement and eCPM together with running reward
 * totals. The constructor sets every field once, and the getters only read them.
 */
package com.branelin;

/**
 * What an ad network reports about a loaded or played ad. totalRewardIndex and totalEcpmSum count
 * the rewarded videos completed so far and the sum of their eCPMs.
 */
public class BranelinAdInfo {
    private final String networkName;
    private final String placementId;
    private final double ecpm;
    private final int totalRewardIndex;
    /**
     * Sum of the eCPMs over the same completions that totalRewardIndex counts, so dividing the two
     * gives the average: 3 completions summing 4.5 average 1.5.
     */
    private final double totalEcpmSum;

    public BranelinAdInfo(String networkName, String placementId, double ecpm, int totalRewardIndex, double totalEcpmSum) {
        this.networkName = networkName;
        this.placementId = placementId;
        this.ecpm = ecpm;
        this.totalRewardIndex = totalRewardIndex;
        this.totalEcpmSum = totalEcpmSum;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getPlacementId() {
        return placementId;
    }

    public double getEcpm() {
        return ecpm;
    }

    public int getTotalRewardIndex() {
        return totalRewardIndex;
    }

    public double getTotalEcpmSum() {
        return totalEcpmSum;
    }
}
