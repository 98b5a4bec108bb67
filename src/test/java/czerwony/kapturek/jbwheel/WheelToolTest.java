/*
 * Sends wheel moves straight to WheelTool.onWheelMoved and checks what moves in the shared
 * Browser. That is the editor viewport, plus a panel below it holding a slider, a combo box, a
 * lone scroll bar in a panel, and a one-line text area. Before each test the panel is rebuilt, the
 * editor is scrolled to its top and a new tool is made. The settings folder is empty, so the tool
 * starts on its defaults. The tests then edit tool.conf to change bindings, mode, reversal and
 * sensitivity. Each move is followed by a flush, so the checks see what the event thread did with
 * it.
 */
package czerwony.kapturek.jbwheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.borland.jbuilder.JBuilderMenu;
import com.borland.primetime.ide.Browser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Point;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WheelToolTest
{
	@Rule
	public TemporaryFolder settings = new TemporaryFolder();

	/**
	 * A panel below the Browser's viewer, with other components the wheel can move.
	 */
	private static JPanel panel;
	private JSlider slider = new JSlider();
	private JComboBox<String> combo = new JComboBox<String>(new String[] {"a", "b", "c"});
	private JScrollBar loneBar = new JScrollBar(JScrollBar.VERTICAL);
	private JPanel barPanel = new JPanel(new BorderLayout());
	/**
	 * One line of 400 characters, so this pane has width to scroll across but no height to scroll
	 * down.
	 */
	private JScrollPane oneLine = new JScrollPane(new JTextArea(new String(new char[400]).replace('\0', 'x')));

	private Browser browser;
	private WheelTool tool;
	private JViewport view;

	@Before
	public void start()
		throws Exception
	{
		System.setProperty("jbuilder.settings", settings.getRoot().getPath());
		browser = Ide.browser();
		SwingUtilities.invokeAndWait(() ->
		{
			// The Browser is shared between tests, and panel is static so the previous test's
			// panel can be found and removed before this one takes the SOUTH slot.
			if(panel != null)
			{
				browser.getContentPane().remove(panel);
			}
			barPanel.add(loneBar, BorderLayout.EAST);
			panel = new JPanel(new GridLayout(1, 4));
			panel.add(slider);
			panel.add(combo);
			panel.add(barPanel);
			panel.add(oneLine);
			browser.getContentPane().add(panel, BorderLayout.SOUTH);
			browser.validate();
			// Every expected position below assumes the editor starts at its top-left.
			Ide.editorView().setViewPosition(new Point(0, 0));
		});
		view = Ide.editorView();
		// made as initOpenTool makes it
		tool = new WheelTool();
	}

	/**
	 * Hands the move to the tool as the library does, and waits until the event thread has acted on it.
	 */
	private void wheel(int move, Point at, int mask)
		throws Exception
	{
		tool.onWheelMoved(move, at.x, at.y, mask);
		Ide.flush();
	}

	/**
	 * One line's step for the editor's text in the given direction, as Swing's Scrollable gives
	 * it; expected positions are multiples of it.
	 */
	private int unit(int orientation)
	{
		return ((Scrollable)view.getView()).getScrollableUnitIncrement(view.getViewRect(), orientation, 1);
	}

	@Test
	public void startLoadsTheLibraryReadsTheSettingsAndAddsTheMenuItem()
		throws Exception
	{
		Files.write(new File(settings.getRoot(), "jbWheel.properties").toPath(), "scroll.sensitivity=70\n".getBytes());
		int before = JBuilderMenu.GROUP_ToolsOptions.getActions().size();

		WheelTool started = new WheelTool();

		assertEquals(70, started.conf.sensitivity);
		List<Action> actions = JBuilderMenu.GROUP_ToolsOptions.getActions();
		assertEquals(before + 1, actions.size());
		assertEquals("WheelMouse settings...", actions.get(before).toString());
	}

	@Test
	public void lineScrollingMovesTheComponentUnderTheCursor()
		throws Exception
	{
		// With the default settings, a -120 notch moves the editor down three lines and +120 moves
		// it back to 0. With reverse set, +120 moves it down instead.
		int line = unit(SwingConstants.VERTICAL);
		wheel(-120, Ide.centre(view), 0);
		assertEquals(new Point(0, 3 * line), view.getViewPosition());
		wheel(120, Ide.centre(view), 0);
		assertEquals(new Point(0, 0), view.getViewPosition());
		tool.conf.reverse = true;
		wheel(120, Ide.centre(view), 0);
		assertEquals(new Point(0, 3 * line), view.getViewPosition());
		tool.conf.reverse = false;

		wheel(-120, Ide.centre(slider), 0);
		// The slider starts at JSlider's default of 50, and the notch lowers it to 40.
		assertEquals(40, slider.getValue());
		wheel(-120, Ide.centre(combo), 0);
		// The combo box goes from index 0 to 1.
		assertEquals(1, combo.getSelectedIndex());
		// Two pixels into barPanel lands in its empty centre, not on the bar at its east edge, yet
		// the lone bar still moves.
		Point besideBar = barPanel.getLocationOnScreen();
		besideBar.translate(2, 2);
		wheel(-120, besideBar, 0);
		assertEquals(6, loneBar.getValue());
		// a mask bound to None does nothing
		tool.conf.actions.put(new Integer(Config.MK_CONTROL), Config.Action.NONE);
		wheel(-120, Ide.centre(view), Config.MK_CONTROL);
		assertEquals(new Point(0, 3 * line), view.getViewPosition());
		// two half notches scroll what one notch does
		wheel(-60, Ide.centre(view), 0);
		wheel(-60, Ide.centre(view), 0);
		// The view goes from 3 lines down to 6.
		assertEquals(new Point(0, 6 * line), view.getViewPosition());
	}

	@Test
	public void pagingAndTheHorizontalActions()
		throws Exception
	{
		// a page down, or to the end of a short file
		int page = Math.min(view.getExtentSize().height, view.getViewSize().height - view.getExtentSize().height);
		// Control is bound to paging by default, so one notch moves the view by a page.
		wheel(-120, Ide.centre(view), Config.MK_CONTROL);
		assertEquals(new Point(0, page), view.getViewPosition());
		// Binding no modifiers to HSCROLL moves the view three units sideways and leaves the
		// vertical position alone.
		tool.conf.actions.put(new Integer(0), Config.Action.HSCROLL);
		wheel(-120, Ide.centre(view), 0);
		int x = 3 * unit(SwingConstants.HORIZONTAL);
		assertEquals(new Point(x, page), view.getViewPosition());
		tool.conf.actions.put(new Integer(0), Config.Action.PGHSCROLL);
		wheel(-120, Ide.centre(view), 0);
		int width = view.getExtentSize().width;
		// A sideways page is one extent wide, but it stops where the view's right edge meets the
		// text's width.
		assertEquals(new Point(Math.min(x + width, view.getViewSize().width - width), page), view.getViewPosition());

		// one line can't move up or down, so a vertical action moves it sideways
		tool.conf.actions.put(new Integer(0), Config.Action.VSCROLL);
		// With bothDirections off, a vertical action leaves the one-line pane where it is.
		tool.conf.bothDirections = false;
		wheel(-120, Ide.centre(oneLine.getViewport()), 0);
		assertEquals(new Point(0, 0), oneLine.getViewport().getViewPosition());
		tool.conf.bothDirections = true;
		wheel(-120, Ide.centre(oneLine.getViewport()), 0);
		assertEquals(0, oneLine.getViewport().getViewPosition().y);
		assertTrue(oneLine.getViewport().getViewPosition().x > 0);
	}

	/**
	 * Gives the component the focus, then checks that a move over the slider moves the editor alone.
	 */
	private void wheelOverTheSliderMovesTheEditor(Component focused)
		throws Exception
	{
		// Focus is asked for on the event thread, and the flush lets it arrive before the move.
		SwingUtilities.invokeAndWait(() -> focused.requestFocusInWindow());
		Ide.flush();
		wheel(-120, Ide.centre(slider), 0);
		// The slider still has JSlider's default of 50, so it did not move, and the editor took
		// the three lines instead.
		assertEquals(50, slider.getValue());
		assertEquals(new Point(0, 3 * unit(SwingConstants.VERTICAL)), view.getViewPosition());
	}

	@Test
	public void focusedModeMovesTheFocusOwner()
		throws Exception
	{
		tool.conf.mode = Config.MODE_FOCUSED;
		wheelOverTheSliderMovesTheEditor(view.getView());
	}

	@Test
	public void editorModeMovesTheEditorWhereverTheCursorIs()
		throws Exception
	{
		tool.conf.mode = Config.MODE_EDITORONLY;
		// The focus goes to the one-line pane, so this shows that editor mode ignores the focus as
		// well as the cursor.
		wheelOverTheSliderMovesTheEditor(oneLine.getViewport().getView());
	}

	@Test
	public void shiftGoesToTheNextFileForAnUpMoveAndThePreviousForADownMove()
		throws Exception
	{
		Point p = Ide.centre(view);
		// The files open as README.md, pom.xml, jbWheel.c. +120 steps forward to pom.xml. Two -120
		// moves go back to README.md and then wrap round to jbWheel.c. Then +120 wraps forward to
		// README.md.
		wheel(120, p, Config.MK_SHIFT);
		assertEquals("pom.xml", browser.getActiveNode().toString());
		wheel(-120, p, Config.MK_SHIFT);
		wheel(-120, p, Config.MK_SHIFT);
		assertEquals("jbWheel.c", browser.getActiveNode().toString());
		wheel(120, p, Config.MK_SHIFT);
		assertEquals("README.md", browser.getActiveNode().toString());

		// three notches that come while the event thread is busy switch once, as their sum does
		tool.conf.sensitivity = 35;
		CountDownLatch busy = new CountDownLatch(1);
		// Holds the event thread on the latch so all three moves reach the tool before anything
		// they post can run.
		SwingUtilities.invokeLater(() ->
		{
			try
			{
				busy.await();
			}
			catch(InterruptedException e)
			{
			}
		});
		for(int i = 0; i < 3; i++)
		{
			tool.onWheelMoved(120, p.x, p.y, Config.MK_SHIFT);
		}
		busy.countDown();
		Ide.flush();
		// A single step forward from README.md.
		assertEquals("pom.xml", browser.getActiveNode().toString());
	}
}
