package com.galnorex.stopmotion.model;

/** Build-time choices of this edition */
public class Resources
{
	public enum MARKET { ANDROID_MARKET }

	/** The market this build is published on */
	public static final MARKET TARGET_MARKET = MARKET.ANDROID_MARKET;
}
