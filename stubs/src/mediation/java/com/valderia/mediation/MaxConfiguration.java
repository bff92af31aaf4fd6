package com.valderia.mediation;

/**
 * Stand-in for the AppLovin MAX adapter's SDK initialisation (not to be had here); see StandInAdNetwork.
 */
public class MaxConfiguration extends StandInAdNetwork.Configuration {}
