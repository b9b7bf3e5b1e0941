// Stand-in for the ad service's MaxReward.
package com.applovin.mediation;

public interface MaxReward {
}
