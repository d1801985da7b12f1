/*
 * Shows the base name of the movie whose path arrives as the FILENAME extra. On save it renames
 * the file inside its own folder and reattaches the old extension. Success returns RESULT_OK and
 * closes the screen; any refusal leaves it open.
 */
package com.galnorex.media.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galnorex.lite.stopmotion.R;

import java.io.File;

/** Renames the movie given as "FILENAME", keeping its extension */
public class EditActivity extends Activity implements View.OnClickListener
{
	private File file = null;
	private String extension = "";
	private EditText fileNameEditText = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit);
		file = new File(getIntent().getStringExtra("FILENAME"));
		String name = file.getName();
		// The last dot splits off the extension: "a.b.mp4" shows "a.b" and keeps ".mp4". With no
		// dot the extension stays empty.
		int dot = name.lastIndexOf('.');
		if (dot >= 0)
		{
			extension = name.substring(dot);
			name = name.substring(0, dot);
		}
		fileNameEditText = findViewById(R.id.fileNameEditText);
		fileNameEditText.setText(name);
		findViewById(R.id.saveButton).setOnClickListener(this);
	}

	/** Save: an empty or taken name is refused and nothing changes */
	@Override
	public void onClick(View v)
	{
		String name = fileNameEditText.getText().toString().trim();
		File target = new File(file.getParentFile(), name + extension);
		// Short-circuit order means renameTo is attempted only for a non-empty, unused name.
		if (name.isEmpty() || target.exists() || !file.renameTo(target))
		{
			Toast.makeText(this, R.string.renameError, Toast.LENGTH_LONG).show();
		}
		else
		{
			setResult(RESULT_OK);
			finish();
		}
	}
}
