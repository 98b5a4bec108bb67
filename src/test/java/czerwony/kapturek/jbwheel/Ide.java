package czerwony.kapturek.jbwheel;

import static org.junit.Assert.assertTrue;

import com.borland.jbuilder.JBuilder;
import com.borland.primetime.ide.Browser;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * The stand-in IDE that the tests share, opened once with three files as the program opens it.
 */
class Ide
{
	private static Browser browser;

	static synchronized Browser browser()
		throws Exception
	{
		if(browser == null)
		{
			JBuilder.main(new String[] {"README.md", "pom.xml", "stubs/jbWheel.c"});
			browser = Browser.getActiveBrowser();
		}
		// The Browser gets the focus a while after it shows, and under Xvfb no window manager gives it
		// back once a dialog closes; the wheel moves only what a focused window holds.
		final CountDownLatch focused = new CountDownLatch(1);
		WindowAdapter listener = new WindowAdapter()
		{
			public void windowGainedFocus(WindowEvent e)
			{
				focused.countDown();
			}
		};
		SwingUtilities.invokeAndWait(() ->
		{
			browser.addWindowFocusListener(listener);
			if(browser.isFocused())
			{
				focused.countDown();
			}
			browser.requestFocus();
		});
		assertTrue("the Browser has the focus", focused.await(20, TimeUnit.SECONDS));
		browser.removeWindowFocusListener(listener);
		return browser;
	}

	/**
	 * Waits until the event thread has handled everything queued so far.
	 */
	static void flush()
		throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {});
	}

	/**
	 * The viewport around the active file's editor.
	 */
	static JViewport editorView()
	{
		return ((JScrollPane)browser.getActiveViewer(browser.getActiveNode()).getViewerComponent()).getViewport();
	}

	/**
	 * The screen position of the component's centre.
	 */
	static Point centre(Component c)
	{
		Point p = c.getLocationOnScreen();
		p.translate(c.getWidth() / 2, c.getHeight() / 2);
		return p;
	}
}
