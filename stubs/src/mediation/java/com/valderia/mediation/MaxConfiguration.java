// Stand-in for the AppLovin MAX adapter's SDK initialisation (not to be had here); see StandInAdNetwork.
package com.valderia.mediation;

public class MaxConfiguration extends StandInAdNetwork.Configuration {}
