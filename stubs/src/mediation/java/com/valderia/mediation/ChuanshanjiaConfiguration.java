package com.valderia.mediation;

/**
 * Stand-in for the Chuanshanjia (Pangle China) adapter's SDK initialisation (not to be had here); see StandInAdNetwork.
 */
public class ChuanshanjiaConfiguration extends StandInAdNetwork.Configuration {}
