// Stand-in for the ad service's SDK configuration, handed to the initialisation listener.
package com.applovin.sdk;

public final class AppLovinSdkConfiguration {
}
