package com.galnorex.stopmotion.control;

import android.content.DialogInterface;

/** Dialog button that only cancels the dialog */
public class DefaultDialogCancelHandler implements DialogInterface.OnClickListener
{
	@Override
	public void onClick(DialogInterface dialog, int which) { dialog.cancel(); }
}
