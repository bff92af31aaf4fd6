// Stand-in for the GroMore adapter's SDK initialisation (not to be had here); see StandInAdNetwork.
package com.valderia.mediation;

public class GroMoreConfiguration extends StandInAdNetwork.Configuration {}
