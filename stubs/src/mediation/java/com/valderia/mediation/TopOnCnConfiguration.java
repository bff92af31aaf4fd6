package com.valderia.mediation;

/**
 * Stand-in for the TopOn China adapter's SDK initialisation (not to be had here); see StandInAdNetwork.
 */
public class TopOnCnConfiguration extends StandInAdNetwork.Configuration {}
