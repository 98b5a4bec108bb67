package czerwony.kapturek.jbwheel;

import com.borland.jbuilder.JBuilderMenu;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.MessageCategory;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.node.Node;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.vfs.Url;

import czerwony.kapturek.jbwheel.Config.Action;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;

/**
 * This is the main class of jbWheel. It's instantiated by JBuilder through
 * initOpenTool. A native library reports the mouse wheel moves, which are
 * turned here into scrolling of the component found.
 */
public class WheelTool
{
	/**
	 * ammount notch move - (win api defines it as 120)
	 */
	private static final int NOTCH_MOVE = 120;

	// current values of configurable parameters
	Config conf = new Config();

	/**
	 * Holds the part of the previous move that scrolled no whole unit, in move units. With
	 * sensitivity 30, a move of 50 leaves 1500 % 1200 / 30 = 10, which is added to the next move
	 * if it goes the same way.
	 */
	private int remainder;

	/**
	 * for all three possible modes the parameters passed along with windows messages
	 * are used to attempt find scroll bar for scrolling.
	 */
	private JScrollBar scrollFound;

	/**
	 * This is to move the processing to the GUI thread, i.e. surround by invokeLater. Once created 
	 * in the constructor there is only one instance of this object - and it's used for communication
	 * between the thread delivering the notifications and the GUI thread where
	 * the GUI changing actions need to be taken.
	 */
	private WheelNotifier notifier;

	/**
	 * Name of the dll we use (or the shared object on other platforms)
	 */
	private static final String DLL_NAME = "jbWheel";

	/**
	 * And this is the real static instance of ours, created by init routine.
	 */
	private static WheelTool instance;
	
	/**
	 * This is the action bound to the modifier mask of the current wheel move.
	 * It selects what kind of scrolling (direction and step) is done.
	 */
	private int action;

	/**
	 * Entry point of the opentool, called by JBuilder. Creates the instance of our plugin.
	 */
	public static void initOpenTool(byte major, byte minor)
	{
		// The static field keeps the instance referenced. finalize() stops the capture once the
		// instance is collected.
		instance = new WheelTool();
	}
	
	/**
	 * Construct our object. The config parameters are read when conf is created.
	 * Load the library, start receiving wheel notifications and add the menu item.
	 */
	public WheelTool()
	{
		printWelcomeMessage();
		
		try
		{
			// on JVM 1.3+ the processing is moved to the GUI thread
			// via invokeLater, on JVM 1.2 it's done directly
			if(System.getProperty("java.vm.version", "").indexOf("1.2") == -1)
			{
				notifier = new WheelNotifier();
				trace(" ...running on JVM 1.3+");
			}
		
			// get the libraries loaded and start the hooks and such
			initLibrary();

			// last but not least 
			// adda menu item to edit our properties
			initMenu();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Let's throw something into the log.
	 */
	private void printWelcomeMessage()
	{
		System.out.println(
			"**********************************************************************\n" +
			"**  Initializing: " + Version.NAME + "                                           **\n" +
			"**                by Jan Kowal (jan.kowal@mail.example)             **\n" +
			"**********************************************************************");
	}

	/**
	 * Adds the menu item opening the settings dialog.
	 */
	private void initMenu()
	{
		Icon ico = new ImageIcon(getClass().getResource("mouse.gif"));
		JBuilderMenu.GROUP_ToolsOptions.add(new AbstractAction("WM", ico)
		{
			public void actionPerformed(ActionEvent ev)
			{
				JDialog dlg = new WheelToolDialog(Browser.getActiveBrowser(), WheelTool.this.conf);
				
				// OK, we have nice settings dialog now, lets place it somewhere in the middle 
				Rectangle r = Browser.getActiveBrowser().getBounds();
				Dimension d = dlg.getSize();
			
				// Centres the dialog over the browser. A 1000x800 browser at (100, 50) and a 400x300
				// dialog give the origin (400, 300).
				r.x += (r.width - d.width) / 2;
				r.y += (r.height - d.height) / 2;
				r.width = d.width;
				r.height = d.height;

				dlg.setBounds(r);
				
				// show the dialog modally, and if debug option is changed apply
				// this setting to the dll
				boolean debug = WheelTool.this.conf.debug;
				dlg.setModal(true);
				dlg.show();
				if(debug != WheelTool.this.conf.debug)
				{
					WheelTool.this.setDebug(WheelTool.this.conf.debug);
				}
			}
			
			public String toString()
			{
				return "WheelMouse settings...";
			}
		});
	}

	/**
	 * Loads the shared library - first from "lib/ext" under the install root,
	 * otherwise from java.lib.path - and starts capturing the wheel messages.
	 */
	private void initLibrary()
		throws Exception
	{
		// Maps the name to the platform file name, for example jbWheel.dll on Windows.
		String lib = System.mapLibraryName(DLL_NAME);
		Url url = PropertyManager.getInstallRootUrl().getRelativeUrl("lib/ext");
		File libFile = new File(url.getFileObject(), lib);
		if ( libFile.exists() )
		{	
			// If it's there in the most plausible location, load and run and things..
			trace("loading " + DLL_NAME + ".dll form: " + libFile.getCanonicalPath());
			System.load(libFile.getCanonicalPath());
		}

		// otherwise let's hope it's in the java.lib.path
		else
		{
			trace("loading " + DLL_NAME + ".dll form java.lib.path");
			System.loadLibrary(DLL_NAME);
		}

		// pass the debug flag to the library and start receiving the notifications
		setDebug(conf.debug);
		startCaptureWheelMessages();
	}

	/**
	 * Start hooking WM_MOUSEWHEEL Windows messages.
	 */
	private native void startCaptureWheelMessages();

	/**
	 * Stop hooking messages
	 */
	private native void stopCaptureWheelMessages();
	
	/**
	 * As the name says.
	 */
	final native void setDebug(boolean debug);
	
	/**
	 * Called when the mouse wheel is moved. It is synchronized so that the
	 * notifications are summed up by one thread at a time.
	 *
	 * @param move how much the mouse wheel is turned.
	 *
	 * @param x and y, the screen coordinates of the cursor
	 *
	 * @param mask the modifier keys and buttons pressed
	 */
	public synchronized void onWheelMoved(int move, int x, int y, int mask)
	{
		trace("wheel move notification");
		
		try 
		{
			if(notifier == null)
			{
				// we are on JVM 1.2 so let's go on in this thread + we don't
				// have invokeLater
				wheelMoved(move, x, y, mask);
			}
			else
			{
				// we store all the args passed to run-able object, then
				// pass it to the GUI thread. The moves are summed up until
				// the notifier runs.
				notifier.move += move;
				// Moves arriving before the notifier runs are summed, while the position and mask
				// of the latest one win. invokeLater may queue the same notifier several times,
				// and each run takes whatever sum has built up.
				notifier.x = x;
				notifier.y = y;
				notifier.mask = mask;

				SwingUtilities.invokeLater(notifier);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Performs the action bound to the mask for the given wheel move.
	 */
	public void wheelMoved(int move, int x, int y, int mask) 
	{
		// Reversal comes before the remainder is applied, so the remainder is kept in the reversed
		// direction.
		if(conf.reverse)
		{
			move = -move;
		}
		
		// The product is > 0 only when both are non-zero and their signs match. A zero move, such as
		// a notifier run that finds the sum already taken, or a move in the opposite direction
		// drops the remainder.
		if(move * remainder > 0)
		{
			// add the remainder of the previous move when it goes the same way
			move += remainder;
		}
		
		remainder = conf.sensitivity == 0 ? 0 : (conf.sensitivity * move) % 1200 / conf.sensitivity;

		trace_i(" ...amount to scroll: ", move);
		
		// The remainder has already been updated, so a zero move resets it to 0.
		if(move == 0)
		{
			// no scroll needs to be done
			return;
		}

		// find the action bound to the mask, either a file switch or scrolling
		Integer i = (Integer)conf.actions.get(new Integer(mask));
		if(i == null)
		{
			return;
		}
		else
		{
				// Kept in a field because the search and scroll helpers read it to choose
				// orientation and step.
				action = i.intValue();
				switch (action)
				{
				case Action.none:
					break;
				case Action.nextnode:
					try
					{
						if(move > 0)
						{
							Browser.getActiveBrowser().nextOpenNode(true);
						}
						else
						{
							Browser.getActiveBrowser().previousOpenNode(true);
						}
					}
					catch(Exception e)
					{
						// ignored
					}
					break;
				// Every other code reaches actionScroll, which reads the action field for
				// direction and step.
				default: 
					actionScroll(move, x, y);
				break;
			}
		}
	}
	
	/**
	 * The common caller of different SCROLL actions.
	 * 
	 * @param move: amount the wheel moved
	 * @param x,y the screen position where came from the wheel event
	 */
	private void actionScroll(int move, int x, int y)
	{
		// findComponentAt/Focused can assign it here
		scrollFound = null;
		
		Object o = null;
		if(conf.mode == Config.MODE_EDITORONLY)
		{
			o = findEditorPane();
		}
		else if(conf.mode == Config.MODE_UNDERCURSOR)
		{
			o = findComponentAt(x, y);
		}
		else if(conf.mode == Config.MODE_FOCUSED)
		{
			o = findFocused();
		}

		if(o instanceof Scrollable)
		{
			scrollScrollable((JComponent)o, move);
		}
		else if(o instanceof JScrollPane)
		{
			scrollPanel((JScrollPane)o, move);
		}
		else if(o instanceof JSlider)
		{
			scrollSlider((JSlider)o, move);
		}
		else if(o instanceof JComboBox)
		{
			scrollCombo((JComboBox)o, move);

		}
		else if(scrollFound != null)
		{
			scrollScrollBar(move);
		}
		else
		{
			// nothing suitable to scroll
			trace_o("nothing suitable to scroll: ", o == null ? "null" : o.getClass().getName());
		}
	}

	/**
	 * Gets the editor pane embedded in the component of the active viewer.
	 */
	private EditorPane findEditorPane()
	{
		Browser b = Browser.getActiveBrowser();
		Node n = b.getActiveNode();
		NodeViewer v = b.getActiveViewer(n);
		JComponent c = v.getViewerComponent();
		return findEditorPane(c);
	}

	/**
	 * Recursive helper method 
	 *
	 * @see #findEditorPane()
	 */
	private EditorPane findEditorPane(Component c)
	{
 		// Depth-first, returning the first EditorPane found. Each searched child is cast to
 		// JComponent, so a plain AWT child throws ClassCastException.
 		Component cc[] = ((JComponent)c).getComponents();
		for(int i = 0; i < cc.length; i++)
		{
			if(cc[i] instanceof EditorPane)
			{
				return (EditorPane)cc[i];
			}
			else 
			{
				EditorPane ep = findEditorPane(cc[i]);
				if(ep != null)
				{
					return ep;
				}
			}
		}
		return null;
	}

	/**
	 * Goes up from the focus owner of the top window to the first
	 * Scrollable or JScrollPane.
	 */
	private JComponent findFocused()
	{
		Window w = findTopWindow();
		if(w == null)
		{
			return null;
		}
		
		JComponent c = null;
		Component c1 = w.getFocusOwner();

		// Walks parents until a Scrollable or JScrollPane is found, or the top is passed. Unlike
		// findComponentAt, sliders, combo boxes and scroll bars are not considered.
		while(true)
		{
			if(c1 instanceof Scrollable || c1 instanceof JScrollPane)
			{
				c = (JComponent)c1;
				break;
			}
			else if(c1 == null)
			{
				break;
			}
			else
			{
				c1 = c1.getParent();
			}
		}

		return c;
	}

	/**
	 * Searches for the component to scroll under the cursor:
	 *
	 * 1. Find the top window.
	 *
	 * 2. Get the deepest component at the cursor position.
	 *
	 * 3. Go upwards from it until a scrollable component or a scroll bar
	 *	  among the children is found.
	 */
	private JComponent findComponentAt(int x, int y)
	{
		Point p = new Point(x, y);
		Component cp;
		Component c1;
		JComponent c = null;

		try
		{
			cp = findTopWindow();
			trace_o("top window: ", cp == null ? "null" : cp.getClass().getName());

			if(cp == null)
			{
				return null;
			}
			
			// the get point _relative_ to the window
			SwingUtilities.convertPointFromScreen(p, cp);

	
			// get the component at the point x,y - relative
			// to window
			c1 = SwingUtilities.getDeepestComponentAt(cp, p.x, p.y);

			// Remembered even though the walk continues upward. With followBar set, this bar's
			// orientation then governs scrollScrollable and scrollPanel.
			if(c1 instanceof JScrollBar)
			{
				scrollFound = (JScrollBar)c1;
			}

			while(true)
			{
				trace_o("going up: ", c1 != null ? c1.getClass().getName() : "NULL");
				
				if(c1 instanceof Scrollable || c1 instanceof JScrollPane || c1 instanceof JSlider || c1 instanceof JComboBox)
				{
					c = (JComponent)c1;
					break;
				}
				else if(c1 != null)
				{
					if(c1 instanceof Container)
					{
						// let's try to sniff for scrollbar among the children
						JScrollBar bar = null;
						Component allComp[] = ((Container)c1).getComponents();
						for(int n = 0; n < allComp.length; n++)
						{
							if(allComp[n] instanceof JScrollBar)
							{
								// prefer the scroll bar with the orientation of the action
								bar = (JScrollBar)allComp[n];
								// A bar matching the action's orientation is returned at once.
								// Otherwise bar ends as the last JScrollBar child.
								int orientation = (action == Action.hscroll || action == Action.pghscroll)
									? JScrollBar.HORIZONTAL
									: JScrollBar.VERTICAL;

								if(bar.getOrientation() == orientation)
								{
									// perfect match
									scrollFound = bar;
									trace("JScrollbar (brother) - orientation OK");
									return bar;
								}
							}
						}
						
						// otherwise take the last one found
						if(bar != null)
						{
							scrollFound = bar;
							trace("JScrollbar (brother) - wrong orientation");
							return bar;
						}
					}
					c1 = c1.getParent();
				}
				else
				{
					break;
				}
			}
		}
		catch(ClassCastException ex)
		{
			ex.printStackTrace();
			return null;
		}
		
		return c;
	}

	/**
	 * Attempt to find the top window:
	 * 1. Look through the application frames.
	 * 2. In each, look for a visible owned window with a focus owner.
	 * 3. Otherwise take the frame itself if it has a focus owner.
	 * 
	 * @see #findComponentAt(int, int)
	 */
	private Window findTopWindow()
	{
		Component c = null;
		Frame[] fAll = Frame.getFrames();
		for(int i = 0; i < fAll.length; i++)
		{
			trace_o(fAll[i].isVisible() ? "application frame (visible): ":
					"application frame (hidden): ",
				fAll[i].getTitle());

			// Owned windows are searched before the frame itself, so a focused dialog wins over
			// its owner frame.
			Window w = findTopWindow(fAll[i], 1);
			if(w != null)
			{
				return w;
			}
			
			c = fAll[i].getFocusOwner();
			if(c != null)
			{
				return fAll[i];
			}
		}

		return null;
	}
	

	/**
	 * Helper method
	 *
	 * @see #findTopWindow()
	 */
	private Window findTopWindow(Window w, int level)
	{
		Window w1;
		Window wAll[] = w.getOwnedWindows();
		for(int j = 0; j < wAll.length; j++)
		{
			if(conf.debug)
			{
				trace(
					"window (" + level + "): " + 
						wAll[j].getName() +
						(wAll[j].isVisible() ? "" : "(hidden)")
					);
			}

			// A hidden window is never returned, but its owned windows are still searched.
			if(wAll[j].isVisible())
			{
				Component c = wAll[j].getFocusOwner();
				if(c != null)
				{
					return wAll[j];
				}
			}				

			w1 = findTopWindow(wAll[j], level + 1);
			if(w1 != null)
			{
				return w1;
			}
		}
		return null;
	}

	/**
	 * @see #scrollPanel(JScrollPane, int)
	 */
	private void scrollScrollable(JComponent comp, int move)
	{		
		trace("scrollScrollable()");
		
		// This makes that once a scroll bar is found it's orientation influences 
		// the calculation of the rectangle which has to become visible.
		int orient = scrollFound != null && conf.followBar
			? scrollFound.getOrientation()
			: (action == Action.vscroll || action == Action.pgvscroll)
				? JScrollBar.VERTICAL
				: JScrollBar.HORIZONTAL;

		Rectangle r = calculateScrolledRect(comp, move,	orient);
		// The orientation switches only when neither direction can move. At the end of a range
		// that can still scroll back, nothing happens.
		if(r == null && conf.bothDirections)
		{
			// calculateScrolledRect returns null if there's nothing to scroll
			boolean goBack = calculateScrolledRect(comp, -move, orient) == null;
			if(goBack)
			{
				// can't scroll either way - let's try the other direction
					orient = orient == JScrollBar.VERTICAL
						? JScrollBar.HORIZONTAL
						: JScrollBar.VERTICAL;

					r = calculateScrolledRect(comp, move, orient);
			}
		}

		// Finally scroll to the rectangle
		if(r != null)
		{
			comp.scrollRectToVisible(r);
		}
	}

	/**
	 * helper of scrollScrollable()
	 */
	private Rectangle calculateScrolledRect(JComponent comp, int move, int orient)
	{
		Rectangle r = new Rectangle();
		comp.computeVisibleRect(r);

		// get the increment on the movement along our direction
		int i = 0;
		
		if(action == Action.pgvscroll || action == Action.pghscroll)
		{	
			// Scrollable takes a negative direction as up or left, so a positive move asks for the
			// upward increment. The sign flip gives i the sign of move.
			i = ((Scrollable)comp).getScrollableBlockIncrement(r, orient, -move);
			if(move < 0)
			{
				i = -i;
			}
		}
		else
		{
			// caluclate relative amount of wheel move 
			int incr = ((Scrollable)comp).getScrollableUnitIncrement(r, orient, -move);				

			// Integer division comes first. Sensitivity 30 with a move of 120 gives 3600 / 1200 =
			// 3 units, while a move of 30 gives 0.
			i = (conf.sensitivity * move / 1200) * incr;
		}

		// select on what dimensions we're scolling and thus which rect
		// measure to modify
		if (orient == JScrollBar.VERTICAL)
		{
			int ry = r.y; 
			r.y = calculateNewOrigin(r.y, r.height, comp.getHeight(), i);
			// check if it's not the same not to perform any scrolling
			if(ry == r.y)
			{
				// Null means the origin did not change, and scrollScrollable relies on that.
				return null;
			}
		}
		else
		{
			int rx = r.x;
			r.x = calculateNewOrigin(r.x, r.width, comp.getWidth(), i);
			// check if it's not the same not to perform any scrolling
			if(rx == r.x)
			{
				return null;
			}
		}
		
		return r;
	}

	/**
	 * Calculates sane replacement of the point origin (aka. new scroll) value for
	 * given parameters. 
	 */
	private int calculateNewOrigin(int oldOrig, int rectDim, int compDim, int delta)
	{
		// A positive delta lowers the origin, which is then clamped to at most compDim - rectDim.
		// An origin of 100 with a delta of 48 becomes 52.
		oldOrig -= delta;
		
		// keep the origin within the component
		if(oldOrig < 0)
		{
			oldOrig = 0;
		}
		else
		{
			oldOrig = Math.min(compDim - rectDim, oldOrig);
		}
		
		return oldOrig;
	}
	
	/**
	 * Scrolls the view of the scroll pane if it's Scrollable, otherwise
	 * one of the scroll bars of the pane.
	 */
	private void scrollPanel(JScrollPane comp, int move)
	{
		trace("scrollPanel()");
		
		JViewport vp = comp.getViewport();

		// A Scrollable view goes through scrollScrollable, so a bar in scrollFound still steers
		// the orientation.
		if(vp.getView() instanceof Scrollable)
		{
			scrollScrollable((JComponent)vp.getView(), move);
			return;
		}
		
		JScrollBar sb = scrollFound != null && conf.followBar
			? scrollFound
			: (action == Action.vscroll || action == Action.pgvscroll)
				? comp.getVerticalScrollBar()
				: comp.getHorizontalScrollBar();

		if(sb != null)
		{
			// not visible scrollbar - attempt to scroll the other one
			if(!sb.isVisible() && conf.bothDirections)
			{
				JScrollBar sb1 = sb.getOrientation() == JScrollBar.HORIZONTAL 
					? comp.getVerticalScrollBar() 
					: comp.getHorizontalScrollBar();
				// the pane may have no scrollbar for the other direction
				if(sb1 != null)
				{
					sb = sb1;
				}
			}

			// scrollScrollBar works on this field, so the chosen bar must be stored here.
			scrollFound = sb;
			
			trace(sb.getOrientation() == JScrollBar.HORIZONTAL ? "H" : "V");
			scrollScrollBar(move);
		}
	}

	/**
	 * Scrolls the scroll bar found by a unit or a block increment.
	 */
	private void scrollScrollBar(int move)
	{
		trace("scrollScrollBar()");
		
		int i = 0;

		if(action == Action.pgvscroll || action == Action.pghscroll)
		{
			// Positive moves ask for the decrement direction. After the sign flip, i > 0 for
			// positive moves, and subtracting it lowers the value.
			i = scrollFound.getBlockIncrement(move > 0 ? -1 : 1);
			if(move < 0)
			{
				i = -i;
			}
		}
		else
		{
			// the unit increment scaled by the sensitivity and the move
			i = scrollFound.getUnitIncrement(move > 0 ? -1 : 1);
			// The right side is computed first. Sensitivity 30 with a move of 120 gives 3600 / 600
			// = 6 units, while a move of 10 gives 0.
			i *= conf.sensitivity * move / 600;
		}

		// apply
		i = scrollFound.getValue() - i;
		i = Math.min(i, scrollFound.getMaximum());
		i = Math.max(i, scrollFound.getMinimum());
		
		scrollFound.setValue(i);
	}
	
	/**
	 * do the little shift up/down move on the slider.
	 */
	private void scrollSlider(JSlider comp, int move)
	{
		trace("scrollSlider()");
		
		// the minor tick spacing for plain scrolling, the major one for paging;
		// without ticks a part of the range is used

		int dv = action == Action.hscroll || action == Action.vscroll
			? comp.getMinorTickSpacing()
			: comp.getMajorTickSpacing();
		
		if(dv == 0)
		{
			// Without ticks, a tenth of the range is used for scrolling and a quarter for paging,
			// at least 1. A range of 0..100 gives 10 or 25.
			int d = comp.getMaximum() - comp.getMinimum();
			dv = action == Action.hscroll || action == Action.vscroll
				? Math.max(d / 10, 1)
				: Math.max(d / 4, 1);
		}
		// Unlike scroll bars, a positive move raises the slider value.
		if(move < 0)
		{
			dv = -dv;
		}

		int v = comp.getValue() + dv;
			
		v = Math.min(v, comp.getMaximum());
		v = Math.max(v, comp.getMinimum());

		comp.setValue(v);
	}


	/**
	 * We can only scroll thru list indexes here.
	 */

	private void scrollCombo(JComboBox comp, int move)
	{
		trace("scrollCombo()");
		
		if(comp.getItemCount() == 0)
		{
			return;
		}

		// A negative move selects the next item and a positive one the previous. No selection (-1)
		// with a positive move gives -2, which is clamped to 0.
		int idx = comp.getSelectedIndex() + (move < 0 ? 1 : -1);

		idx = Math.min(idx, comp.getItemCount()-1);
		idx = Math.max(idx, 0);

		comp.setSelectedIndex(idx);
	}


	/**
	 * Stops capturing the messages when the object is collected
	 */
	protected void finalize()
		throws Throwable
	{
		stopCaptureWheelMessages();
		trace("finalize() called - this cannot be true");
	}

	private static final MessageCategory WHEEL_MESSAGES =
		new MessageCategory("wheel");

	/**
	 * General purpose log
	 */
	private void trace(String msg)
	{ 
		if(conf.debug)
		{
			System.out.println("jbWheel: " + msg);
		}
	}

	private void trace_i(String msg, int i)
	{ 
		if(conf.debug)
		{
			System.out.println("jbWheel: " + msg + i);
		}
	}

	private void trace_o(String msg, Object o)
	{ 
		if(conf.debug)
		{
			System.out.println("jbWheel: " + msg + (o == null ? "null" : o.toString()));
		}
	}
	
	/**
	 * Carries the wheel move to the GUI thread.
	 */
	private class WheelNotifier implements Runnable
	{
		int move;
		int x;
		int y;
		int mask;

		long time;

		public void run()
		{
			int sum = move;
			WheelTool.this.wheelMoved(sum, x, y, mask);
			// moved successfully, take the sum off under the lock that onWheelMoved adds under,
			// so that moves added meanwhile stay for the next run
			synchronized(WheelTool.this)
			{
				move -= sum;
			}
		}
	}
}
