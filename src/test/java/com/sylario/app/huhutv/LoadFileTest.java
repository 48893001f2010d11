/*
 * Writes a file of at least 2500 characters made of short numbered lines. The test then checks
 * that MainActivity.loadFileAsString returns the text unchanged, with no chunk dropped or
 * repeated.
 */
package com.sylario.app.huhutv;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadFileTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void loadFileAsStringReadsAllChunks() throws Exception
	{
		StringBuilder text = new StringBuilder();
		for (int i = 0; text.length() < 2500; i++)
		{
			text.append("line ").append(i).append('\n');
		}
		File file = tmp.newFile("story.txt");
		FileWriter writer = new FileWriter(file);
		writer.write(text.toString());
		writer.close();
		assertEquals(text.toString(), MainActivity.loadFileAsString(file.getPath()));
	}
}
