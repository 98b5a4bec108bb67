/*
 * Checks that a Config saved to jbWheel.properties, in the folder the jbuilder.settings property
 * names, is read back by a new Config. It also checks that a missing file leaves fixed defaults
 * and that a bad number fails the read. Each test points the property at its own empty temporary
 * folder, so no test sees another's file.
 */
package czerwony.kapturek.jbwheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigTest
{
	@Rule
	public TemporaryFolder settings = new TemporaryFolder();

	@Before
	public void useTheFolder()
	{
		// This must run before any Config is made, because the constructor already reads the file.
		System.setProperty("jbuilder.settings", settings.getRoot().getPath());
	}

	@Test
	public void savedValuesAndActionsAreReadBack()
	{
		Config saved = new Config();
		saved.sensitivity = 55;
		saved.mode = Config.MODE_FOCUSED;
		saved.reverse = true;
		saved.followBar = false;
		saved.bothDirections = false;
		saved.debug = true;
		// A binding that differs from the defaults, so the map check at the end shows the actions
		// are saved too.
		saved.actions.put(new Integer(Config.MK_ALT), Config.Action.HSCROLL);
		assertTrue(saved.save());

		// A fresh instance, so these values can only come from the file that save wrote.
		Config read = new Config();
		assertEquals(55, read.sensitivity);
		assertEquals(Config.MODE_FOCUSED, read.mode);
		assertTrue(read.reverse);
		assertFalse(read.followBar);
		assertFalse(read.bothDirections);
		assertTrue(read.debug);
		assertEquals(saved.actions, read.actions);
	}

	@Test
	public void withNoFileTheDefaultsHold()
	{
		Config c = new Config();
		assertEquals(30, c.sensitivity);
		assertEquals(Config.MODE_UNDERCURSOR, c.mode);
		assertFalse(c.reverse);
		assertTrue(c.followBar);
		assertTrue(c.bothDirections);
		assertFalse(c.debug);
		HashMap<Integer, Integer> defaults = new HashMap<Integer, Integer>();
		defaults.put(0, Config.Action.vscroll);
		defaults.put(Config.MK_CONTROL, Config.Action.pgvscroll);
		defaults.put(Config.MK_SHIFT, Config.Action.nextnode);
		assertEquals(defaults, c.actions);
		// read reports false when there is no file, even though the constructor has already set
		// the defaults.
		assertFalse(c.read());
	}

	@Test
	public void aMalformedNumberFailsTheRead()
		throws Exception
	{
		// scroll.mode holds a word where a number is expected.
		Files.write(new File(settings.getRoot(), "jbWheel.properties").toPath(), "scroll.mode=two\n".getBytes());
		assertFalse(new Config().read());
	}
}
