package com.galnorex.media.model;

/** Choices offered on the capture tab */
public class CommonResources
{
	public enum OVERLAY_TYPE
	{
		NO_OVERLAY("No overlay"),
		PREVIOUS_FRAME("Previous frame");

		private String label = "";
		private OVERLAY_TYPE(String label) { this.label = label; }
		@Override
		public String toString() { return label; }
	}

	/** Frame rates 1 to 30, counting up by 1 */
	public static Integer[] getFrameRateChoiceList()
	{
		Integer[] choices = new Integer[30];
		for (int i = 0; i < choices.length; i++)
		{
			choices[i] = i + 1;
		}
		return choices;
	}
}
