/*
 * Holds the wheel settings, loading them from jbWheel.properties in the IDE settings location
 * through VFS and writing them back with save. The no-argument constructor calls read first and
 * fills in the default action bindings only if the file supplied none. The actions map is keyed by
 * a modifier mask and holds an action code. The props object is shared by read and save.
 */
package czerwony.kapturek.jbwheel;

import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.vfs.VFS;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

/**
 * Configuration data object
 */
public class Config
{
	/**
	 * flags passed to us when MW_MOUSEWHEEL received
	 */
	public static final int MK_LBUTTON = 0x0001;
	/**
	 * These are bit flags combined by OR, so the mask for Control plus Shift is 0x0008 | 0x0004 =
	 * 12.
	 */
	public static final int MK_RBUTTON = 0x0002;
	public static final int MK_SHIFT = 0x0004;
	public static final int MK_CONTROL = 0x0008;
	public static final int MK_MBUTTON = 0x0010;
	public static final int MK_ALT = 0x8000;
	
	/**
	 * where to look for the component to scroll
	 */
	public static final int MODE_EDITORONLY= 1;
	public static final int MODE_FOCUSED= 2;
	public static final int MODE_UNDERCURSOR = 3;

	/**
	 * The int codes serve as switch labels, and the matching Integer constants are what the
	 * actions map stores as values.
	 */
	public static interface Action
	{
		/**
		 * possible actions
		 */
		static final int none = 0;
		static final int vscroll = 1;
		static final int hscroll = 2;
		static final int pgvscroll = 3;		
		static final int pghscroll = 5;		
		static final int nextnode = 4;
		
		public static final Integer NONE = new Integer(none);
		public static final Integer VSCROLL = new Integer(vscroll);
		public static final Integer HSCROLL = new Integer(hscroll);
		public static final Integer PGVSCROLL = new Integer(pgvscroll);
		public static final Integer PGHSCROLL = new Integer(pghscroll);
		public static final Integer NEXTNODE = new Integer(nextnode);
		
		/**
		 * Indexed by action code, not by declaration order, so index 3 is paging vertically and
		 * index 5 is paging horizontally.
		 */
		public static final String[] names = {
			"None",
			"Scroll up/down",
			"Scroll left/right",
			"Page up/down",
			"Go to next/previous file",
			"Page left/right"
		};
	}
	
	/**
	 * Property names
	 */
	private static final String KEY_SENSITIVITY = "scroll.sensitivity";
	private static final String KEY_MODE = "scroll.mode";
	private static final String KEY_FOLLOWBAR = "scroll.followscrollbar";
	private static final String KEY_BOTHDIRECTIONS = "scroll.bothdirections";
	private static final String KEY_REVERSE = "reverse";
	private static final String KEY_ACTION = "action";
	private static final String KEY_DEBUG = "debug";
	
	private static final String FNAME = "jbWheel.properties";
	
	/**
	 * Default values
	 */
	private static final int DEF_SENSITIVITY = 30; 
	private static final int DEF_MODE = MODE_UNDERCURSOR;
	private static final boolean DEF_REVERSE = false;
	private static final boolean DEF_FOLLOWBAR = true;
	private static final boolean DEF_DEBUG = false;
	private static final boolean DEF_BOTHDIRECTIONS = true;
	
	/**
	 * So the current values. Set them to default just in case.
	 */
	public int sensitivity = DEF_SENSITIVITY;
	public int mode = DEF_MODE;
	public boolean reverse = DEF_REVERSE;
	public boolean followBar = DEF_FOLLOWBAR;
	/**
	 * Keys and values are Integer objects, so lookups must use new Integer(mask) and not an int.
	 */
	public HashMap actions = new HashMap();
	public boolean debug = DEF_DEBUG;
	public boolean bothDirections = DEF_BOTHDIRECTIONS;
	
	private Properties props = new Properties();
	
	/**
	 * The copy shares the same actions map, so changes to bindings through either object show in
	 * both, and its props starts out empty.
	 */
	public Config(Config c)
	{
		this.sensitivity = c.sensitivity;
		this.mode = c.mode;
		this.reverse = c.reverse;
		this.followBar = c.followBar;
		this.actions = c.actions;
		this.debug = c.debug;
		this.bothDirections = c.bothDirections;
	}
		
	public Config()
	{		
		// read configuration settings
		read();

		// set defaults if empty
		if(actions.isEmpty())
		{
			actions.put(new Integer(0), Action.VSCROLL);
			actions.put(new Integer(MK_CONTROL), Action.PGVSCROLL);
			actions.put(new Integer(MK_SHIFT), Action.NEXTNODE);
		}
	}
	
	/**
	 * Attempt to restore config parameters values from the settings file
	 * @return Status - did it fail or not.
	 */
	public boolean read()
	{
		try
		{
			// Attempt to read config file, if we cannot all our fields keep their default values.
			//
			BufferedInputStream in =
				new BufferedInputStream(
					VFS.getInputStream(
						PropertyManager.getSettingsUrl( FNAME ) ) );
	
			try 
			{
				props.load(in);
				// A value that is not a number throws NumberFormatException, which is caught
				// below. Fields set before it keep the file values, and the later ones keep their
				// defaults.
				sensitivity = Integer.parseInt(props.getProperty(KEY_SENSITIVITY, String.valueOf(DEF_SENSITIVITY)));
				mode = Integer.parseInt(props.getProperty(KEY_MODE, String.valueOf(DEF_MODE)));
				reverse = Boolean.valueOf(props.getProperty(KEY_REVERSE, String.valueOf(DEF_REVERSE))).booleanValue();
				followBar = Boolean.valueOf(props.getProperty(KEY_FOLLOWBAR, String.valueOf(DEF_FOLLOWBAR))).booleanValue();
				bothDirections = Boolean.valueOf(props.getProperty(KEY_BOTHDIRECTIONS, String.valueOf( DEF_BOTHDIRECTIONS))).booleanValue();
				debug = Boolean.valueOf(props.getProperty(KEY_DEBUG, String.valueOf(DEF_DEBUG))).booleanValue();
				
				for(Enumeration en = props.keys(); en.hasMoreElements(); )
				{
					String key =(String)en.nextElement();
					if(key.startsWith(KEY_ACTION))
					{
						String value = props.getProperty(key);
						// Strips the prefix and its dot, so "action.8" becomes "8". Integer.decode
						// also accepts hex such as "0x8" for both key and value.
						key = key.substring(KEY_ACTION.length() + 1);
						actions.put(Integer.decode(key), Integer.decode(value));
					}
				}
			}
			finally
			{
				// Closing in finally releases the stream even when parsing fails.
				in.close();
			}

			return true;
		}
		catch(Exception ex)
		{
		}
		return false;
	}

	/**
	 * Save current config parameters values into the settings file
	 * @return Status - did it fail or not.
	 */
	public boolean save()
	{
		try
		{
			BufferedOutputStream out = new BufferedOutputStream(
				VFS.getOutputStream(
					PropertyManager.getSettingsUrl(FNAME)));
			
			try 
			{
				// Clearing drops entries left over from read, so unbound masks are not written
				// back.
				props.clear();
				props.setProperty(KEY_SENSITIVITY, String.valueOf(sensitivity));
				props.setProperty(KEY_MODE, String.valueOf(mode));
				props.setProperty(KEY_REVERSE, String.valueOf(reverse));
				props.setProperty(KEY_FOLLOWBAR, String.valueOf(followBar));
				props.setProperty(KEY_BOTHDIRECTIONS, String.valueOf(bothDirections));
				props.setProperty(KEY_DEBUG, String.valueOf(debug));

				for(Iterator i = actions.keySet().iterator(); i.hasNext(); )
				{
					Object key = i.next();
					Object value = actions.get(key);
					// Masks are written in decimal, so Shift alone is saved as "action.4".
					props.setProperty(KEY_ACTION + "." + key.toString(), value.toString());
				}

				props.store(out, "jbWheel settings");
			}
			finally
			{
				out.close();
			}

			return true;
		}
		catch(Exception ex)
		{
		}

		return false;
	}
}
