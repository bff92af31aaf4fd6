package com.valderia.mediation;

/**
 * Stand-in for the GroMore adapter's SDK initialisation (not to be had here); see StandInAdNetwork.
 */
public class GroMoreConfiguration extends StandInAdNetwork.Configuration {}
