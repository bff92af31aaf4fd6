// Stand-in for the Chuanshanjia (Pangle China) adapter's SDK initialisation (not to be had here); see StandInAdNetwork.
package com.valderia.mediation;

public class ChuanshanjiaConfiguration extends StandInAdNetwork.Configuration {}
