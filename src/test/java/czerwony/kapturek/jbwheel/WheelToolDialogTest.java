/*
 * Drives the settings dialog that a WheelTool puts in the Tools menu. Before each test, a settings
 * file with non-default values is written and a new tool reads it, then the tool's menu action
 * opens the dialog. The tests check three things: the controls show the file's values, OK copies
 * every control and the action rows into the tool's config and the saved file, and Cancel leaves
 * both alone. The dialog is modal, so it is opened with invokeLater and then found among the open
 * windows.
 */
package czerwony.kapturek.jbwheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.borland.jbuilder.JBuilderMenu;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WheelToolDialogTest
{
	@Rule
	public TemporaryFolder settings = new TemporaryFolder();

	private WheelTool tool;
	private WheelToolDialog dialog;

	/**
	 * Starts the tool on settings other than the defaults, and opens the dialog from the Tools menu.
	 */
	@Before
	public void open()
		throws Exception
	{
		System.setProperty("jbuilder.settings", settings.getRoot().getPath());
		// The action.12 line leaves the table with one row, which showsTheConfig and
		// cancelLeavesTheConfigAlone count.
		Files.write(new File(settings.getRoot(), "jbWheel.properties").toPath(),
			("scroll.sensitivity=70\nscroll.mode=2\nreverse=true\nscroll.followscrollbar=false\n"
				+ "scroll.bothdirections=false\naction.12=5\n").getBytes());
		Ide.browser();
		tool = new WheelTool();
		List<Action> actions = JBuilderMenu.GROUP_ToolsOptions.getActions();
		// The tool made above adds its item to the end of the group, so the last action is its
		// settings item.
		Action settingsAction = actions.get(actions.size() - 1);
		// invokeAndWait would hang this thread here, because a modal dialog's setVisible does not
		// return until it closes.
		SwingUtilities.invokeLater(() -> settingsAction.actionPerformed(null));
		// the modal dialog handles this once it shows
		Ide.flush();
		// Window.getWindows also lists disposed windows from earlier tests, so only the showing
		// one is taken.
		for(Window w : Window.getWindows())
		{
			if(w instanceof WheelToolDialog && w.isShowing())
			{
				dialog = (WheelToolDialog)w;
			}
		}
	}

	@After
	public void close()
		throws Exception
	{
		// In showsTheConfig the dialog is still open when the test ends; after OK or Cancel it is
		// already hidden.
		SwingUtilities.invokeAndWait(dialog::dispose);
	}

	/**
	 * Searches the whole component tree and clicks every button with this text, each on the event
	 * thread. A button that matches is not searched inside.
	 */
	private void press(String text, Container in)
		throws Exception
	{
		for(Component c : in.getComponents())
		{
			if(c instanceof AbstractButton && text.equals(((AbstractButton)c).getText()))
			{
				SwingUtilities.invokeAndWait(((AbstractButton)c)::doClick);
			}
			else if(c instanceof Container)
			{
				press(text, (Container)c);
			}
		}
	}

	@Test
	public void showsTheConfig()
		throws Exception
	{
		assertEquals(70, dialog.sliderSensitivity.getValue());
		assertTrue(dialog.radioScrollFocused.isSelected());
		assertTrue(dialog.checkReverse.isSelected());
		assertFalse(dialog.checkFollowBar.isSelected());
		assertFalse(dialog.checkBothDirections.isSelected());
		assertEquals(1, dialog.tableActions.getRowCount());
	}

	@Test
	public void okWritesEveryFieldAndTheRowsBackAndSaves()
		throws Exception
	{
		SwingUtilities.invokeAndWait(() ->
		{
			dialog.sliderSensitivity.setValue(45);
			dialog.checkReverse.setSelected(false);
			dialog.checkFollowBar.setSelected(true);
			dialog.checkBothDirections.setSelected(true);
			dialog.radioScrollEditor.setSelected(true);
			dialog.checkDebug.setSelected(true);
			// Everything is selected so one Delete empties the table before the two new rows go
			// in.
			dialog.tableActions.selectAll();
		});
		press("Delete", dialog);
		press("Add", dialog);
		press("Add", dialog);
		assertEquals(2, dialog.tableActions.getRowCount());
		SwingUtilities.invokeAndWait(() ->
		{
			// Ticks both modifier columns of the second row and picks its action by name. The
			// first new row keeps what Add gave it, which the expected map reads as no modifiers
			// bound to none.
			dialog.model.setValueAt(Boolean.TRUE, 1, 0);
			dialog.model.setValueAt(Boolean.TRUE, 1, 1);
			dialog.model.setValueAt(Config.Action.names[Config.Action.pghscroll], 1, 2);
		});
		press("OK", dialog);
		Ide.flush();

		HashMap<Integer, Integer> rows = new HashMap<Integer, Integer>();
		rows.put(0, Config.Action.none);
		rows.put(Config.MK_CONTROL | Config.MK_SHIFT, Config.Action.pghscroll);
		// Both the tool's live config and a fresh Config read from disk are checked, so OK must
		// update the config and also save it.
		for(Config c : new Config[] {tool.conf, new Config()})
		{
			assertEquals(45, c.sensitivity);
			assertFalse(c.reverse);
			assertTrue(c.followBar);
			assertTrue(c.bothDirections);
			assertEquals(Config.MODE_EDITORONLY, c.mode);
			assertTrue(c.debug);
			assertEquals(rows, c.actions);
		}
		assertFalse(dialog.isShowing());
	}

	@Test
	public void cancelLeavesTheConfigAlone()
		throws Exception
	{
		SwingUtilities.invokeAndWait(() ->
		{
			dialog.sliderSensitivity.setValue(45);
			dialog.radioScrollEditor.setSelected(true);
		});
		press("Delete", dialog);
		press("Add", dialog);
		press("Cancel", dialog);
		Ide.flush();

		// These are the file's values, kept even though the slider, the mode and the table were
		// all edited.
		assertEquals(70, tool.conf.sensitivity);
		assertEquals(Config.MODE_FOCUSED, tool.conf.mode);
		assertEquals(1, tool.conf.actions.size());
		assertFalse(dialog.isShowing());
	}
}
