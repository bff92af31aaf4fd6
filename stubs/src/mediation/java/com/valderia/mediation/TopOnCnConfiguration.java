// Stand-in for the TopOn China adapter's SDK initialisation (not to be had here); see StandInAdNetwork.
package com.valderia.mediation;

public class TopOnCnConfiguration extends StandInAdNetwork.Configuration {}
